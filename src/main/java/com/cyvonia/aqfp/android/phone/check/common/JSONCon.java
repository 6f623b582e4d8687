/*
 * Holds the string keys used by check-record JSON and message bundles. CheckRecordListTask reads
 * the reply's record array under LIST and stores the parsed records under the same key in the
 * bundle it sends to its handler.
 */
package com.cyvonia.aqfp.android.phone.check.common;

/**
 * @description: 核查数据键常量
 */

public class JSONCon {
public static final String CHECK_PEOPLE_ID = "checkpeopleid";

public static final String EXPLANATION = "explanation";

public static final String POOR = "poor";

public static final String CHECK_PEPPLE = "checkpeople";

public static final String ADDRESS = "address";

public static final String TIME = "time";

public static final String LAT = "lat";

public static final String LNG = "lng";

public static final String CHECK_DAY = "checkday";

public static final String LIST = "list";

public static final String CODE = "code";

public static final String LEAVE_PEOPLE = "leavepeople";

public static final String DATE = "date";

public static final String PEOPLE_LIST = "peoplelist";

public static final String DIVISION = "division";

public static final String VALIDNIGHTS = "validnights";
}
