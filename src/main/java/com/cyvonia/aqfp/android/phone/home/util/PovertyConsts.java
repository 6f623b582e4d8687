/*
 * Gathers the string keys for poverty statistics fields in one place, so every reader and writer
 * spells them the same way. They cover family and people counts, planned and actual counts,
 * reduction figures, year, daily check-in, check-out and leave, village and daily checks, leader
 * and year counts, ratio, code, country, start, end, status and description. The values are
 * lowercase and must match the field names exactly wherever they are looked up.
 */
package com.cyvonia.aqfp.android.phone.home.util;

public class PovertyConsts {
    
    /**
     * The p-prefixed family and people keys form a pair, like the actualcount and plancount pairs
     * below: one key for families and one for people.
     */
    public static final String POVERTY_PFAMILY = "pfamily";
    
    public static final String POVERTY_PPEOPLE = "ppeople";
    
    public static final String POVERTY_ACTUALCOUNTFAMILY = "actualcountfamily";
    
    public static final String POVERTY_ACTUALCOUNTPEOPLE = "actualcountpeople";
    
    public static final String POVERTY_PLANCOUNTFAMILY = "plancountfamily";
    
    public static final String POVERTY_PLANCOUNTPEOPLE = "plancountpeople";
    
    public static final String POVERTY_POVERTYREDUCE = "povertyreduce";
    
    public static final String POVERTY_POVERTYREDUCEPEOPLE = "povertyreducepeople";
    
    public static final String POVERTY_YEAR = "year";
    
    public static final String POVERTY_DAILYCHECKOUT = "dailycheckout";
    
    public static final String POVERTY_DAILYCHECKIN = "dailycheckin";

    public static final String POVERTY_DAILYLEAVE = "dailyleave";
    
    public static final String POVERTY_VILLAGECHECK = "villagecheck";
    
    public static final String POVERTY_DAILYCHECK = "dailycheck";
    
    public static final String POVERTY_LEADERCOUNT = "leadercount";
    
    public static final String POVERTY_YEARCOUNT = "yearcount";
    
    public static final String POVERTY_PRATIO = "pratio";
    
    public static final String POVERTY_CODE = "code";
    
    public static final String POVERTY_PCOUNTRY = "pcountry";
    
    public static final String POVERTY_START = "start";
    
    public static final String POVERTY_END = "end";
    
    public static final String POVERTY_CPSTATUS = "cpstatus";
    
    public static final String POVERTY_PDESCRIPTION = "pdescription";
    
}
