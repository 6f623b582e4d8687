/*
 * A serializable tree of administrative divisions: each node holds a code, a name, coordinates, a
 * parent link and a child list. setParentDivision is the only method that links both ways, by
 * adding the node to its parent's child list. The full constructor and setChilds set one side
 * only. parentCode and the two boolean flags are stored on their own and do not follow the tree.
 */
package com.cyvonia.aqfp.android.phone.division.bean;

import java.io.Serializable;
import java.util.ArrayList;

//行政区划，定义树形结构
public class AdmDivision implements Serializable{

    String code;//本地区唯一标识
    String name;//行政区名称
    AdmDivision parentDivision;//父级行政区
    double lat;//纬度
    double lng;//经度
    /**
     * Starts empty for the first two constructors; the full constructor and setChilds replace it
     * with the list passed in.
     */
    ArrayList<AdmDivision> childs = new ArrayList<>();//下辖行政区集合
    String parentCode;

    boolean isSlide = false;

    boolean showChilds = false;

    public boolean isShowChilds() {
        return showChilds;
    }

    public void setShowChilds(boolean showChilds) {
        this.showChilds = showChilds;
    }

    public boolean isSlide() {
        return isSlide;
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public AdmDivision()
    {
    }

    public AdmDivision(String code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public AdmDivision(String code, String name, AdmDivision parent, double lat, double lng, ArrayList<AdmDivision> childs)
    {
        this.code = code;
        this.name = name;
        this.lat = lat;
        this.parentDivision = parent;
        this.lng = lng;
        this.childs = childs;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AdmDivision getParentDivision() {
        return parentDivision;
    }

    /**
     * A null parent throws NullPointerException at the contains check. contains uses equals, which
     * this class does not override, so only the same object counts as present. The node stays in
     * any earlier parent's list.
     */
    public void setParentDivision(AdmDivision parentDivision) {
        this.parentDivision = parentDivision;
        if (!this.parentDivision.getChilds().contains(this))
        {
            this.parentDivision.getChilds().add(this);
        }
    }

    public ArrayList<AdmDivision> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<AdmDivision> childs) {
        this.childs = childs;
    }
}
