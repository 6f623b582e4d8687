/*
 * Links each unit to its parent by matching parent codes to codes in the same list, and moves
 * units without a parent code to the front.
 */
package com.cyvonia.aqfp.android.phone.contact.utils;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.contact.bean.UnitBean;

import java.util.ArrayList;

public class GetUnitsInfo {
	public static ArrayList<UnitBean> buildChildsTree(ArrayList<UnitBean> unitList){
		// A null or empty input returns a new empty list, not the argument.
		if(unitList==null||unitList.size()==0){
			unitList=new ArrayList<UnitBean>();
		}else{
			UnitBean temp = null;
			for(int i =0 ;i<unitList.size();i++){
				temp = unitList.get(i);
				if(StringUtil.isEmpty(temp.getParentCode())){
					// Removing at i and inserting at 0 leaves later positions unchanged, so the
					// scan still reaches them. Roots end up in reverse of the order they were
					// found.
					unitList.remove(i);
					unitList.add(0,temp);
				}else{
					for(int j=0;j<unitList.size();j++){
						if(temp.getParentCode().equals(unitList.get(j).getCode())){
							temp.setParentUnitBean(unitList.get(j));
						}
					}
				}
			}
		}
		return unitList;
	}
}
