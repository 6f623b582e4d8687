/*
 * Shows news categories in an inflated ListView and forwards row clicks to an
 * OnCountryClickListener. The category list and a code-to-bean map are taken from FPApp when the
 * view is constructed. setCode builds the rows: the chosen category first, then its sibling
 * categories, each followed by its children. setData hands those rows to SlideNewsTypeAdapter.
 * setListener must be called before any row is clicked, because the click callback calls the
 * listener directly.
 */
package com.cyvonia.aqfp.android.phone.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.news.adapter.SlideNewsTypeAdapter;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻类别选择列表
 *
 */
public class SlideNewTypeView extends RelativeLayout
{
	private ArrayList<BaseDataBean> beanList;
	private ListView slideList;
	private Context mContext;
	/**
	 * Used to look up the code passed to setCode; a code missing from the map makes setCode do
	 * nothing.
	 */
	private HashMap<String, BaseDataBean> newsTypeMap;
	
	private SlideNewsTypeAdapter adapter;
	private OnCountryClickListener listener;
	
	public SlideNewTypeView(Context context)
	{
		this(context, null);
	}

	public SlideNewTypeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		newsTypeMap = FPApp.getInstance().getNewsTypeMap();
		beanList = FPApp.getInstance().getNewsTypes();
		
		View view = LayoutInflater.from(context).inflate(R.layout.slide_area_layout, this, false);
		slideList = (ListView) view.findViewById(R.id.area_list);
		slideList.setFadingEdgeLength(0);
		slideList.setCacheColorHint(0);
		addView(view);
	}
	
	/**
	 * Replaces the list that later setCode calls search; the rows already shown do not change.
	 */
	public void setList( ArrayList<BaseDataBean> baseDataBeans )
	{
		this.beanList = baseDataBeans;
	}
	
	/**
	 * Example: with top-level A, top-level B whose children are b1 and b2, and C whose parentcode
	 * is A, setCode("A") shows A, B, b1, b2, while setCode("C") shows only C because no other bean
	 * has parentcode A.
	 */
	public void setCode( String code )
	{
		BaseDataBean baseDataBean = newsTypeMap.get(code);
		if( baseDataBean != null )
		{
			ArrayList<BaseDataBean> divisions = new ArrayList<BaseDataBean>();
			divisions.add( baseDataBean );
			for (int i = 0; i < beanList.size(); i++) 
			{
				// Skips the chosen bean because it is already first in the list.
				if( !baseDataBean.code.equals( beanList.get(i).code ) )
				{
					if( TextUtils.isEmpty( baseDataBean.parentcode ) )
					{
						if( TextUtils.isEmpty(beanList.get(i).parentcode) )
						{
							divisions.add( beanList.get(i) );
							if( beanList.get(i).childdatas != null )
							{
								for (int j = 0; j < beanList.get(i).childdatas.size(); j++) 
								{
									BaseDataBean villageDivision = beanList.get(i).childdatas.get(j);
									divisions.add( villageDivision );
								}
							}
						}
					}else
					{
						if( !TextUtils.isEmpty( beanList.get(i).parentcode ) && baseDataBean.parentcode.equals( beanList.get(i).parentcode ) )
						{
							divisions.add( beanList.get(i) );
							if( beanList.get(i).childdatas != null )
							{
								for (int j = 0; j < beanList.get(i).childdatas.size(); j++) 
								{
									BaseDataBean villageDivision = beanList.get(i).childdatas.get(j);
									divisions.add( villageDivision );
								}
							}
						}
					}
				}
			}
			setData(divisions);
		}
	}
	
	private void setData( ArrayList<BaseDataBean> divisions )
	{
		// The first call creates the adapter, and later calls swap its list and notify. Either way
		// the click wrapper is set again and the adapter is reattached to the list.
		if( adapter == null )
		{
			adapter = new SlideNewsTypeAdapter(divisions, mContext);
		}else
		{
			adapter.setDivisions(divisions);
			adapter.notifyDataSetChanged();
		}
		adapter.setOnCountryClickListener(new SlideNewsTypeAdapter.OnCountryClickListener() {
			
			@Override
			public void onItemClick(String code, String name , boolean hasChild) {
				// The adapter's hasChild becomes the interface's third argument, named isClicked
				// there.
				listener.onClick(code,name,hasChild);
				
			}
		});
		slideList.setAdapter(adapter);
	}
	
	public interface OnCountryClickListener
	{
		void onClick( String code, String name ,boolean isClicked );
	}
	
	public void setListener( OnCountryClickListener listener )
	{
		this.listener = listener;
	}
	
	/**
	 * Does nothing until the first setCode has created the adapter.
	 */
	public void setSelectCode( String code )
	{
		if( adapter != null )
			adapter.updateSelect(code);
	}
	
	public int getViewHeight()
	{
		ListAdapter listAdapter = slideList.getAdapter();
		if (listAdapter == null) 
		{
			return 0;
		}
 
		int totalHeight = 0;
		// Each row is measured at most the screen width wide with an unspecified height (spec 0),
		// so the sum is the unscrolled height of all rows; dividers and padding are not added.
		// Example: three rows of 40px return 120.
		int widthSpec = MeasureSpec.makeMeasureSpec(DensityUtil.getScreenWidth(mContext), MeasureSpec.AT_MOST);
		for (int i = 0; i < listAdapter.getCount(); i++) 
		{
			// Passing null as the convertView asks the adapter for a row with no recycled view to
			// reuse.
			View listItem = listAdapter.getView(i, null, slideList);
			listItem.measure(widthSpec, 0);
			int height = listItem.getMeasuredHeight();
			totalHeight += height;
		}
		return totalHeight;
	}
	
	public ArrayList<BaseDataBean> getBeanList()
	{
		return beanList;
	}
}
