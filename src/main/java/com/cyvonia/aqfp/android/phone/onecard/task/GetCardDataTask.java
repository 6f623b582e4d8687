/*
 * Fetches one year of card data from the server and turns the JSON reply into a list of Onecard
 * objects for a Handler. post stores the year, sends a JSON body such as {"year": 2} to the
 * NewCardData path, and starts the task on the thread pool. The JSONObject result arrives in
 * onPostExecute, where each entry of "list" becomes an Onecard and its "group" tree is read
 * recursively by getSubs. The list goes out as message what 0; a reply rejected by Helper.check
 * goes out as a logic-error message instead.
 */
package com.cyvonia.aqfp.android.phone.onecard.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.onecard.bean.OneCardSub;
import com.cyvonia.aqfp.android.phone.onecard.bean.Onecard;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCardDataTask extends BaseAsyncTask {

	public GetCardDataTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
		super(context, handler, taskMap);
	}

	/**
	 * The year last passed to post; it is set before the request starts.
	 */
	public int year;

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			JSONArray cardlist = result.optJSONArray("list");
			ArrayList<Onecard> cards = new ArrayList<Onecard>();
			// A missing or empty "list" still sends what 0, with an empty list, so receivers must
			// handle zero cards.
			if (cardlist != null && cardlist.length() > 0) {
				for (int i = 0; i < cardlist.length(); i++) {
					Onecard card = new Onecard();
					JSONObject cardobj = cardlist.optJSONObject(i);
					card.poorCode = cardobj.optString("poorcode");
					card.poorName = cardobj.optString("name");
					card.familynumber = cardobj.optInt("familynumber");
					card.cycle = cardobj.optString("cycle");
					// Income falls back to 0 when the key is missing or not numeric.
					card.income = cardobj.optDouble("income", 0);
					
					
					// Top-level groups get level -1, and each nested level adds one.
					card.subs = getSubs(cardobj.optJSONArray("group"), -1);
					cards.add(card);
				}
			}
			Message message = Message.obtain();
			message.what = 0;
			message.obj = cards;
			mHandler.sendMessage(message);
		} else {
			Message message = createLogicErrorMsg(result);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 递归获取所有子项
	 */
	private ArrayList<OneCardSub> getSubs(JSONArray array, int lv_sub) {
		// Recursion ends when the array is null or empty, and an empty list is returned rather
		// than null, so every node's subs can be iterated without a null check.
		ArrayList<OneCardSub> groupList = new ArrayList<OneCardSub>();
		if (array != null && array.length() > 0) {
			for (int j = 0; j < array.length(); j++) {
				JSONObject groupObj = array.optJSONObject(j);
				OneCardSub group = new OneCardSub();
				group.title = groupObj.optString("title");
				group.money = groupObj.optDouble("money", 0);
				group.money_prefix = groupObj.optString("prefix");
				group.date = groupObj.optLong("date");
				group.source = groupObj.optString("source");
				group.lv_sub = lv_sub;

				// Example: a group at level -1 whose "nextdirectory" holds two entries gives two
				// children at level 0, and their children are at level 1.
				group.subs = getSubs(groupObj.optJSONArray("nextdirectory"), lv_sub + 1);
				groupList.add(group);
			}
		}
		return groupList;
	}

	public void post(int year) {
		this.year = year;

		JSONObject object = new JSONObject();
		try {
			object.put("year", year);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");

			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.NewCardData));
			post.setEntity(entity);

			// The thread-pool executor lets this request run alongside other tasks instead of
			// waiting in a serial queue.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return;
	}

}
