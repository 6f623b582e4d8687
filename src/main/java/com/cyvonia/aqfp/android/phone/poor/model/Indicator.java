/*
 * Serializable bundle of field definitions, entered values and family data, kept as plain fields
 * with accessors and no logic of its own. Definitions sit in items and itemsMap, entered values in
 * changes and changed2, and nested Indicators of the same type in subArr, so one Indicator can
 * hold a tree of them. Family members, photo lists, counts and leader details are stored
 * alongside. Every collection is stored and returned by reference, so a change made through a
 * getter's result changes this object, and each collection stays null until its setter runs.
 */
package com.cyvonia.aqfp.android.phone.poor.model;

import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Indicator implements Serializable {

    private String id;
    private String name;
    private boolean isBase;
    /**
     * One ItemValue per String key; no code in this class ties these keys to the ids in items or
     * itemsMap.
     */
    private HashMap<String, ItemValue> changes;
    /**
     * Package-private rather than private, so classes in this package can read or replace it
     * without the accessors. Each key maps to rows, and each row is a list of Items.
     */
    HashMap<String, ArrayList<ArrayList<Item>>> changed2;
    /**
     * Set separately from items, and no code here keeps the two in step, so a change to one is not
     * seen in the other unless the same Item objects are shared.
     */
    private HashMap<String,Item> itemsMap;

    private boolean isQuit;

    public HashMap<String, ArrayList<ArrayList<Item>>> getChanged2() {
        return changed2;
    }

    public void setChanged2(HashMap<String, ArrayList<ArrayList<Item>>> changed2) {
        this.changed2 = changed2;
    }

    public boolean isQuit() {
        return isQuit;
    }

    public void setQuit(boolean quit) {
        isQuit = quit;
    }

    private ArrayList<Item> items;
    private ArrayList<FamilyMember> familyMembers;
    private HashMap<String, Integer> inputTypeMap;
    private boolean isFamilyMember;

    /**
     * These counts default to 0 when never set, which reads the same as a real zero.
     */
    private int familyNumber;
    private int helpCount;
    private int poorState;

    private String leaderIdcard;
    private String leaderName;

    private ArrayList<FileBean> photoPoors;
    private ArrayList<FileBean> photoHouses;

    private ArrayList<FileBean> facePicCompressData;

    /**
     * Nested Indicators of this same type; serializing the parent also writes every one of them,
     * down to any depth.
     */
    private ArrayList<Indicator> subArr;


    private String faceId;

    /**
     * Strings listed separately from familyMembers; removing an entry from one list does not touch
     * the other.
     */
    private ArrayList<String> delFammilyMembers;

    public ArrayList<Indicator> getSubArr() {
        return subArr;
    }

    public void setSubArr(ArrayList<Indicator> subArr) {
        this.subArr = subArr;
    }



    /**
     * Independent of isBase and isFamilyMember; nothing here stops more than one of these flags
     * being true at once.
     */
    private boolean isIncome;

    public boolean isIncome() {
        return isIncome;
    }

    public void setIncome(boolean income) {
        isIncome = income;
    }

    private String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public ArrayList<String> getDelFammilyMembers() {
        return delFammilyMembers;
    }

    public void setDelFammilyMembers(ArrayList<String> delFammilyMembers) {
        this.delFammilyMembers = delFammilyMembers;
    }

    public ArrayList<FileBean> getFacePicCompressData() {
        return facePicCompressData;
    }

    public void setFacePicCompressData(ArrayList<FileBean> facePicCompressData) {
        this.facePicCompressData = facePicCompressData;
    }

    public HashMap<String, Item> getItemsMap() {
        return itemsMap;
    }

    public void setItemsMap(HashMap<String, Item> itemsMap) {
        this.itemsMap = itemsMap;
    }

    public String getLeaderIdcard() {
        return leaderIdcard;
    }

    public void setLeaderIdcard(String leaderIdcard) {
        this.leaderIdcard = leaderIdcard;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public int getFamilyNumber() {
        return familyNumber;
    }

    public void setFamilyNumber(int familyNumber) {
        this.familyNumber = familyNumber;
    }

    public int getHelpCount() {
        return helpCount;
    }

    public void setHelpCount(int helpCount) {
        this.helpCount = helpCount;
    }

    public int getPoorState() {
        return poorState;
    }

    public void setPoorState(int poorState) {
        this.poorState = poorState;
    }

    public boolean isBase() {
        return isBase;
    }

    public void setBase(boolean base) {
        isBase = base;
    }

    public boolean isFamilyMember() {
        return isFamilyMember;
    }

    public void setFamilyMember(boolean familyMember) {
        isFamilyMember = familyMember;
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

    public HashMap<String, Integer> getInputTypeMap() {
        return inputTypeMap;
    }

    public void setInputTypeMap(HashMap<String, Integer> inputTypeMap) {
        this.inputTypeMap = inputTypeMap;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public ArrayList<FamilyMember> getFamilyMembers() {
        return familyMembers;
    }

    public void setFamilyMembers(ArrayList<FamilyMember> familyMembers) {
        this.familyMembers = familyMembers;
    }

    public HashMap<String, ItemValue> getChanges() {
        return changes;
    }

    public void setChanges(HashMap<String, ItemValue> changes) {
        this.changes = changes;
    }

    public ArrayList<FileBean> getPhotoPoors() {
        return photoPoors;
    }

    public void setPhotoPoors(ArrayList<FileBean> photoPoors) {
        this.photoPoors = photoPoors;
    }

    public ArrayList<FileBean> getPhotoHouses() {
        return photoHouses;
    }

    public void setPhotoHouses(ArrayList<FileBean> photoHouses) {
        this.photoHouses = photoHouses;
    }


}
