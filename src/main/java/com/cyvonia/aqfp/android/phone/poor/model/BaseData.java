/*
 * Serializable holder for one option set: an int id, the BaseDataBean entries kept as options, and
 * an isTree flag. All three are plain fields set and read through accessors, with the list stored
 * and returned by reference.
 */
package com.cyvonia.aqfp.android.phone.poor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseData implements Serializable {

    private int id;

    private boolean isTree;
    private ArrayList<BaseDataBean> options;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<BaseDataBean> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<BaseDataBean> options) {
        this.options = options;
    }

    public boolean isTree() {
        return isTree;
    }

    public void setTree(boolean tree) {
        isTree = tree;
    }
}
