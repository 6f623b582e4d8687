/*
 * Pairs a stored sum with its units; sum is not computed here.
 */
package com.cyvonia.aqfp.android.phone.division.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UnitSum implements Serializable {
    public double sum;
    public ArrayList<Unit> units;
}
