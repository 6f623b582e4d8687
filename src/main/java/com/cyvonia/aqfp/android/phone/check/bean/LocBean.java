/*
 * Serializable location fix with coordinates, accuracy and the method code that produced it, all
 * set once by the constructor.
 */
package com.cyvonia.aqfp.android.phone.check.bean;

import java.io.Serializable;

public class LocBean implements Serializable{
    public float accuracy;
    public int method;
    public double lat;
    public double lng;
    public LocBean(float accuracy, double lat, double lng,int method){
        this.accuracy=accuracy;
        this.lat =lat;
        this.lng = lng;
        this.method = method;
    }
}
