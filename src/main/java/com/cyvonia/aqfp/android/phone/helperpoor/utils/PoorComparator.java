/*
 * Orders selected Poors before unselected ones. Two selected or two unselected Poors compare as 0,
 * so a stable sort keeps their order.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.utils;

import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.Comparator;

/**
 * 扶贫信息排序（用于扶贫信息处理）
 * 
 */
public class PoorComparator implements Comparator<Poor>
{

	/**
	 * 已选择 > 未选择
	 */
	@Override
	public int compare(Poor lhs, Poor rhs)
	{
		int flag = 0;
		if (lhs.isSelect())
		{
			if (!rhs.isSelect())
			{
				flag = -1;
			}
		}
		else
		{
			if (!lhs.isSelect() && rhs.isSelect())
			{
				flag = 1;
			}
		}
		return flag;

	}

}
