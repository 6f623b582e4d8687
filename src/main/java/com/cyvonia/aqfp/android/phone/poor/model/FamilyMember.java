package com.cyvonia.aqfp.android.phone.poor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 家庭成员。items 为成员的表单项，name、gender、idcard、relationship 和 leader
 * 是从 items 中取出的显示用值。
 */
public class FamilyMember implements Serializable {

    private String id;
    private String name;
    private String gender;
    private String idcard;
    /** 与户主关系 */
    private String relationship;
    /** 是否户主 */
    private boolean leader;
    private ArrayList<Item> items;
    /** 修改过的项，键为项id */
    private HashMap<String, ItemValue> changes;

    public FamilyMember() {
    }

    public FamilyMember(String id, String name, String gender, String relationship) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.relationship = relationship;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public boolean isLeader() {
        return leader;
    }

    public void setLeader(boolean leader) {
        this.leader = leader;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public void setChanges(HashMap<String, ItemValue> changes) {
        this.changes = changes;
    }
}
