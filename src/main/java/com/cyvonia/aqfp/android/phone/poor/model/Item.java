/*
 * One form field: its id, name, input type code, rule and value, plus a hint, a not-null flag,
 * visibility and edit flags, btnText and groupInputType. Sub-fields hang off it as lists:
 * itemDetail and itemDetail3 as flat lists, itemDetail2 as rows of fields, and parentItems as a
 * further list. The constructors fill progressively more of these, with the rest coming from
 * setters, and clone gives a shallow copy.
 */
package com.cyvonia.aqfp.android.phone.poor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Item implements Serializable, Cloneable {

    public Item() {
    }

    public Item(String id, ItemValue value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Leaves notNull false, hint null and every list null, just as the two shorter constructors
     * do.
     */
    public Item(String id, String name, int inputType, ItemValue value, ItemRule rule) {
        this.id = id;
        this.name = name;
        this.inputType = inputType;
        this.value = value;
        this.rule = rule;
    }

    public Item(String id, String name, int inputType, ItemValue value, ItemRule rule, boolean notNull, String hint) {
        this.id = id;
        this.name = name;
        this.inputType = inputType;
        this.value = value;
        this.rule = rule;
        this.notNull = notNull;
        this.hint = hint;
    }

    private String id;


    private boolean notNull;
    private String name;
    private int inputType;//1、文本 2、日期 3、数字 4、单选、5、保留两位小数点的 6、保留四位小数点的
    private ItemRule rule;
    private ItemValue value;


    /**
     * An int flag, not a boolean, so a new Item has 0 here and counts as not visible until
     * setIsvisible(1) is called.
     */
    private int isvisible;//1、可见 0、不可见
    private ArrayList<Item> itemDetail;
    /**
     * Each inner list is one row of fields, so a two-row group with three fields each is a list of
     * two lists of three Items.
     */
    private ArrayList<ArrayList<Item>> itemDetail2;
    /**
     * Defaults to false, so fields are editable unless a caller disables them.
     */
    private boolean isEditDisable = false;

    private ArrayList<Item> itemDetail3;

    private ArrayList<Item> parentItems;

    public ArrayList<Item> getItemDetail3() {
        return itemDetail3;
    }

    public void setItemDetail3(ArrayList<Item> itemDetail3) {
        this.itemDetail3 = itemDetail3;
    }

    public ArrayList<ArrayList<Item>> getItemDetail2() {
        return itemDetail2;
    }

    public void setItemDetail2(ArrayList<ArrayList<Item>> itemDetail2) {
        this.itemDetail2 = itemDetail2;
    }

    private String btnText;

    private int groupInputType;

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public int getGroupInputType() {
        return groupInputType;
    }

    public void setGroupInputType(int groupInputType) {
        this.groupInputType = groupInputType;
    }

    public boolean isEditDisable() {
        return isEditDisable;
    }

    public void setEditDisable(boolean editDisable) {
        isEditDisable = editDisable;
    }

    public ArrayList<Item> getParentItems() {
        return parentItems;
    }

    public void setParentItems(ArrayList<Item> parentItems) {
        this.parentItems = parentItems;
    }

    public ArrayList<Item> getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(ArrayList<Item> itemDetail) {
        this.itemDetail = itemDetail;
    }

    public int getIsvisible() {
        return isvisible;
    }

    public void setIsvisible(int isvisible) {
        this.isvisible = isvisible;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Its own hint, separate from ItemRule's hint; in this class only the seven-argument
     * constructor or setHint fills it.
     */
    private String hint;

    public boolean isNotNull() {
        return notNull;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public ItemRule getRule() {
        return rule;
    }

    public void setRule(ItemRule rule) {
        this.rule = rule;
    }

    public ItemValue getValue() {
        return value;
    }

    public void setValue(ItemValue value) {
        this.value = value;
    }

    /**
     * A field of its own with the same definition, so that a detail row can take its value
     * without changing another row's.
     */
    @Override
    public Item clone() {
        try {
            // Object.clone copies each field as it is, so the copy shares value, rule and every
            // list with the original. Calling setValue on the copy leaves the original alone, but
            // changing the shared ItemValue changes both.
            return (Item) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because Item implements Cloneable; the AssertionError marks that
            // branch as unreachable.
            throw new AssertionError(e);
        }
    }
}
