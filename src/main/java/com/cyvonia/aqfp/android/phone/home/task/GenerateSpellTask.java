/*
 * Computes phonetic, whole-spell and simple-spell forms for each contact name in the background,
 * saves the list to the contact database, then records the contact version and hides FPActivity's
 * progress cover. Progress shown while working starts at 10%; the handler receives SAVESUCCESS at
 * the end.
 */
package com.cyvonia.aqfp.android.phone.home.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.contact.utils.PinYin;
import com.cyvonia.aqfp.android.phone.contact.utils.SearchUtil;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.common.PrefConst;

import java.util.ArrayList;

public class GenerateSpellTask extends AsyncTask<ArrayList<Contact>, Void, Boolean> {
	public static final int SAVESUCCESS = 100;
	private Context mContext;
	private Handler mHandler;
	private long version;
	/**
	 * Time of the last progress-text update, starting at construction; read and written only
	 * inside runOnUiThread runnables.
	 */
	private long updateui = System.currentTimeMillis();

	public GenerateSpellTask(Context context, Handler handler, long version) {
		mContext = context;
		mHandler = handler;
		this.version = version;
	}

	@Override
	protected Boolean doInBackground(ArrayList<Contact>... params) {
		ArrayList<Contact> list = params[0];
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				final int p;
				String phonetic = PinYin.transform(list.get(i).getName());
				list.get(i).setPhonetic(phonetic);
				list.get(i).setWholeSpell(SearchUtil.getWholeSpell(phonetic));
				list.get(i).setSimpleSpell(SearchUtil.getSimpleSpell(phonetic));
				final long currtime = System.currentTimeMillis();
				// Progress maps to 10 to 98 percent: for 200 contacts at i = 100, percent is 0.5,
				// p is (int)44.5 = 44, and the text shows 54%.
				float percent = (float)i / list.size();
				p = (int)(percent * 0.89 * 100);
				if (mContext instanceof FPActivity) {
					((FPActivity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Updates at most once per 500 ms, using the time captured when this
							// contact was processed.
							if (currtime - updateui > 500) {
								((FPActivity) mContext).baffleView.setProgressText(p + 10 + "%");
								updateui = currtime;
							}
						}
					});
				}
			}
			// Runs only for a non-null list; with null the task still returns true and the version
			// is still saved.
			FPApp.getInstance().getContactListDbHelperMap().updateContactList(list);
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		super.onPostExecute(aBoolean);
		SharedPreferences share = mContext.getSharedPreferences(PrefConst.CONTACT_PREF, 0);
		SharedPreferences.Editor editor = share.edit();
		// The version is keyed by the current user id, so each user keeps a separate stored
		// version; commit writes synchronously.
		editor.putLong(FPApp.getInstance().getUserId_2(), version);
		editor.commit();
		if (mContext instanceof FPActivity) {
			((FPActivity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					((FPActivity) mContext).baffleView.setProgressText("100%");
					((FPActivity) mContext).baffleLayout.setVisibility(View.GONE);
				}
			});
		}
		if (mHandler != null) {
			mHandler.sendEmptyMessage(SAVESUCCESS);
		}
	}
}
