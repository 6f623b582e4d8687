/*
 * Computes pinyin for each given Poor in the background, sets its phonetic, whole spell and simple
 * spell fields in place, then writes the whole list back through PoorDBHelper.updatePoor in one
 * call. A null or empty list does nothing, and the result is always null.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.contact.utils.PinYin;
import com.cyvonia.aqfp.android.phone.helperpoor.db.PoorDBHelper;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.cyvonia.aqfp.android.phone.poor.util.SearchUtil;

import java.util.ArrayList;

public class UpdateSpellTask extends AsyncTask<String, Integer, String>
{

	private Context mContext;
	private ArrayList<Poor> list;
	private PoorDBHelper dbHelper;
	private FPApp app;

	public UpdateSpellTask(Context context, ArrayList<Poor> pList, PoorDBHelper db)
	{
		list = pList;
		dbHelper = db;
		mContext = context;
		app = FPApp.getInstance();
	}

	@Override
	protected String doInBackground(String... params)
	{
		/**
		 * 更新拼音
		 */
		if (list != null && list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				Poor poor = list.get(i);
				String pString = PinYin.transform(poor.getName());
				poor.setPhonetic(pString);
				poor.setWholeSpell(SearchUtil.getWholeSpell(pString));
				poor.setSimpleSpell(SearchUtil.getSimpleSpell(pString));
			}
			// 更新数据库拼音
			dbHelper.updatePoor(list);
		}
		return null;
	}
}
