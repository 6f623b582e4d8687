/*
 * Links a flat list of divisions into a tree in place: a node whose parentCode matches another
 * node's code gets that node as its parent division, and nodes with an empty parentCode (per
 * StringUtil.isEmpty) move to the front. A null or empty list yields a new empty list.
 */
package com.cyvonia.aqfp.android.phone.division.util;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;

import java.util.ArrayList;

/**
 * 获取行政区划
 *
 */
public class GetDivisionInfo {

	public static ArrayList<AdmDivision> buildChildsTree(ArrayList<AdmDivision> buildChilds) {
		if (buildChilds != null && buildChilds.size() > 0) {
			for (int i = 0; i < buildChilds.size(); i++) {//构建树关系，并过滤出父级权限区域节点
				AdmDivision node = buildChilds.get(i);
				if (StringUtil.isEmpty(node.getParentCode())) {
					// remove(i) followed by add(0) shifts the earlier items right by one, so the
					// next unvisited item stays at i+1 and the loop still reaches it.
					buildChilds.remove(i);
					buildChilds.add(0, node);
				} else {
					for (int j = 0; j < buildChilds.size(); j++) {
						if (node.getParentCode().equals(buildChilds.get(j).getCode())) {
							node.setParentDivision(buildChilds.get(j));
						}
					}
				}
			}
		} else
			buildChilds = new ArrayList<AdmDivision>();
		return buildChilds;
	}

}
