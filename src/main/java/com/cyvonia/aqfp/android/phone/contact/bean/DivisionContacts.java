/*
 * Pairs one administrative division with the contacts listed under it. The contact list starts
 * empty, and its accessors hand out and replace the list object itself rather than a copy.
 */
package com.cyvonia.aqfp.android.phone.contact.bean;

import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;

import java.util.ArrayList;

/**
 * 县局下的联系人
 */
public class DivisionContacts {
    private AdmDivision         admDivision;
    private ArrayList<Contact>  childContacts   = new ArrayList<>();

    public AdmDivision getAdmDivision() {
        return admDivision;
    }

    public void setAdmDivision(AdmDivision admDivision) {
        this.admDivision = admDivision;
    }

    public ArrayList<Contact> getChildContacts() {
        return childContacts;
    }

    public void setChildContacts(ArrayList<Contact> childContacts) {
        this.childContacts = childContacts;
    }

    /**
     * Counts whichever list is currently held, so it follows a list passed to setChildContacts and
     * any later changes made to it.
     */
    public int getChildCount() {
        return childContacts.size();
    }

}
