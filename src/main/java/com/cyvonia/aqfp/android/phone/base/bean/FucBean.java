package com.cyvonia.aqfp.android.phone.base.bean;

/**
 * 首页功能项（标识、名称、图标）
 */
public class FucBean {
    private int tag;     // 功能标识
    private String name; // 功能名称
    private int iconID;  // 图标资源id

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }
}
