/*
 * Maps a home-screen function index from 0 to 6 to the activity it opens, adds any extras that
 * activity needs, and starts it. Indices 5, 6, 0 and 1 are started for a result with request code
 * 101 or 102. That happens only when the context is an Activity; for any other context those
 * indices launch nothing. The remaining indices use plain startActivity, and unknown indices
 * return without launching.
 */
package com.cyvonia.aqfp.android.phone.home.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.FucUtil;
import com.cyvonia.aqfp.android.phone.datacollection.activity.DataCollectionListFragmentActivity;
import com.cyvonia.aqfp.android.phone.division.activity.DivisionInfoActivity;
import com.cyvonia.aqfp.android.phone.division.detailinfo.activity.CountryDetailInfoActivity;
import com.cyvonia.aqfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.aqfp.android.phone.news.activity.NewsActivity;
import com.cyvonia.aqfp.android.phone.news.activity.NotifyActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorActivity;

public class HomeFucTipUtil {

    public static void startFunc(Context mContext, int function) {
		Intent intent = new Intent();
		switch (function) {
		case 0:
			intent.setClass(mContext, NotifyActivity.class);
			break;
		case 1:
			intent.setClass(mContext, NewsActivity.class);
			break;
        case 2:
			// get(0) throws if the root division list is empty, so index 2 needs at least one root
			// code loaded.
			intent.putExtra("code", FPApp.getInstance().getRootAdmDivisionCode().get(0));
			intent.setClass(mContext, DivisionInfoActivity.class);
			break;
		case 3:
			// The same "code" extra key used by index 2 carries FucUtil.getCountryCodes() here,
			// with isDivisionEntry set to false.
			intent.putExtra("isDivisionEntry", false);
			intent.putExtra("code", FucUtil.getCountryCodes());
			intent.setClass(mContext, CountryDetailInfoActivity.class);
			break;
		case 4:
			intent.setClass(mContext, PoorActivity.class);
			break;
		case 5:
			intent.setClass(mContext, SelectPoorActivity.class);
			break;
		case 6:
			intent.setClass(mContext, DataCollectionListFragmentActivity.class);
			break;
        default:
            // Unknown indices leave before any launch, so the bare intent is never started.
            return;
		}
		// Index 5 uses request code 101, and indices 6, 0 and 1 use 102. A non-Activity context
		// skips these silently rather than falling back to startActivity.
		if (function == 5) {
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 101);
			}
		} else if (function == 6 || function == 0 || function == 1) {
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 102);
			}
		} else {
			// Indices 2, 3 and 4 reach here and expect no result back.
			mContext.startActivity(intent);
		}
	}
}
