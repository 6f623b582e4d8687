/*
 * Builds a JSON query for news items, posts it as a UTF-8 body to the NewsAndNotify path through
 * an HttpJson-wrapped POST, and turns the JSON reply into a list of NewsOrNotifyEntity objects. A
 * caller creates the task with a Handler and calls post, and the reply comes back as one message.
 * That message has what 0 with the ArrayList of entities when Helper.check accepts the reply, and
 * is otherwise the message built by createLogicErrorMsg. onPostExecute runs the BaseAsyncTask
 * version before it parses anything.
 */
package com.cyvonia.aqfp.android.phone.news.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.news.bean.NewsOrNotifyEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询新闻列表任务
 *
 */
public class QueryNewsListTask extends BaseAsyncTask
{
	/**
	 * Keeps the handler given to the constructor; onPostExecute sends every outcome to it.
	 */
	private Handler mHandler;

	public QueryNewsListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks)
	{
		super(context, handler, tasks);
		mHandler = handler;
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		
		// Only a reply accepted by Helper.check has its newslist array read; any other reply goes
		// to the handler as a logic error message.
		if (Helper.check(result))
		{
			JSONArray newslist = result.optJSONArray("newslist");
			ArrayList<NewsOrNotifyEntity> entities = new ArrayList<NewsOrNotifyEntity>();
			// Each array item becomes one entity, in array order; the opt getters return an empty
			// string, 0 or false for a missing key, so an absent field does not throw.
			for (int i = 0; i < newslist.length(); i++) 
			{
				JSONObject jsonObject = newslist.optJSONObject(i);
				NewsOrNotifyEntity newsOrNotifyEntity = new NewsOrNotifyEntity();
				newsOrNotifyEntity.setTitle(jsonObject.optString("title"));
				newsOrNotifyEntity.setReadCount(jsonObject.optInt("readcount"));
				newsOrNotifyEntity.setFrom(jsonObject.optString("source"));
				newsOrNotifyEntity.setLink(jsonObject.optString("linkurl"));
				newsOrNotifyEntity.setId(jsonObject.optString("id"));
				newsOrNotifyEntity.setReaded(jsonObject.optBoolean("isreaded"));
				newsOrNotifyEntity.setPicUrl(jsonObject.optString("picurl"));
				newsOrNotifyEntity.setPublishTime(jsonObject.optLong("publishtime")); 
				entities.add(newsOrNotifyEntity);
			}
			// A what of 0 marks success and obj carries the entity list.
			Message msg = Message.obtain();
			msg.obj = entities;
			msg.what = 0;
			mHandler.sendMessage(msg);
		}else
		
		{
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
		
	}
	
	/**
	 * 发送请求 
	 * @param limit
	 * 		为0时不传。
	 * @param range
	 * 		作为type传送。
	 * @param publishtime
	 * 		大于0时传送。
	 * @param category
	 * 		新闻类别，为空或为all_code时不传。
	 */
	public void post( int limit, int range, long publishtime, String category )
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			// Example: post(0, 1, 0, "all_code") sends only {"type":1}, because a limit of 0, a
			// publishtime of 0 and the all_code category are each left out.
			if( limit != 0 )
			{
				jsonObject.put("limit", limit);
			}
			jsonObject.put("type", range);
			if( publishtime >0 )
			{
				jsonObject.put("publishtime", publishtime);
			}
			if( !TextUtils.isEmpty( category )&& !category.equals("all_code") )
			{
				jsonObject.put("category", category);
			}
			// The body is the JSON text encoded as UTF-8, and naming the encoding is why
			// UnsupportedEncodingException must be caught.
			StringEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			
			FPLog.d("NewsAndNotify",jsonObject.toString());
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.NewsAndNotify));
			httpPost.setEntity(entity);

			// 发送请求，调用onPostExecute
			HttpJson httpJson = new HttpJson(httpPost);
			// Runs on the thread pool executor, and the reply arrives in onPostExecute on
			// completion.
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,httpJson);
		} catch (JSONException e)
		{
			// A failure while building the request is only printed, so the handler gets no message
			// for that call.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
	
}
