/*
 * Looks up contacts by uuid in the contact map held by the FPApp instance and returns one
 * contact's file id, one contact's name, or several names joined with 、. Each lookup returns null
 * when the uuid or list is missing or the map is null, and uuids with no contact in the map are
 * skipped.
 */
package com.cyvonia.aqfp.android.phone.contact.utils;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactUtil {

	public static String getContactFaceFileid(String uuid) {
		if (!StringUtil.isEmpty(uuid)) {
			HashMap<String, Contact> conMap = FPApp.getInstance().getContactMap();
			if (conMap != null) {
				Contact contact = conMap.get(uuid);
				if (contact != null) {
					return contact.getFileid();
				}
			}
		}
		return null;
	}

	public static String getContactName(String uuid) {
		if (!StringUtil.isEmpty(uuid)) {
			HashMap<String, Contact> conMap = FPApp.getInstance().getContactMap();
			if (conMap != null) {
				Contact contact = conMap.get(uuid);
				if (contact != null) {
					return contact.getName();
				}
			}
		}
		return null;
	}

	public static String getContactNames(ArrayList<String> uuids) {
		if (uuids != null) {
			HashMap<String, Contact> conMap = FPApp.getInstance().getContactMap();
			if (conMap != null) {
				String names = "";
				for (int i = 0; i < uuids.size(); i++) {
					Contact contact = conMap.get(uuids.get(i));
					if (contact != null) {
						// An empty string marks that no name has been added yet, so the first
						// found name gets no separator; e.g. uuids A, B, C where B has no contact
						// give "nameA、nameC".
						if ("".equals(names)) {
							names = contact.getName();
						} else {
							names += "、"+contact.getName();
						}
					}
				}
				return names;
			}
		}
		return null;
	}
}
