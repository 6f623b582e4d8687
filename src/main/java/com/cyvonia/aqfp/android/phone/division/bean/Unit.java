/*
 * Groups projects under one unit code and name; projects starts null.
 */
package com.cyvonia.aqfp.android.phone.division.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Unit implements Serializable{
    public String unitCode;
    public String unitName;
    public ArrayList<Project> projects;
}
