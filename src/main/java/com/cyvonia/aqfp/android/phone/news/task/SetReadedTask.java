/*
 * Marks news as read by posting a JSON body with a type and an optional id to the SetReaded path.
 * It reports the outcome to the handler held by BaseAsyncTask: an empty message with what 0 on
 * success, or the message from createLogicErrorMsg when Helper.check rejects the reply.
 */
package com.cyvonia.aqfp.android.phone.news.task;

import android.content.Context;
import android.os.Handler;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 添加到已阅
 *
 */
public class SetReadedTask extends BaseAsyncTask
{

	public SetReadedTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks)
	{
		super(context, handler, tasks);
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		// mHandler is the field inherited from BaseAsyncTask; when it is null the reply is
		// ignored.
		if( mHandler != null )
		{
			if ( !Helper.check( result ))
			{
				mHandler.sendMessage(createLogicErrorMsg(result)); 
				return;
			}
			mHandler.sendEmptyMessage( 0 );
		}
	}

	public void sendRequest ( int type, String id )
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", type);
			// A null id leaves the key out, so only type is sent.
			if( id != null )
			{
				jsonObject.put("id", id);
			}
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.SetReaded));
			httpPost.setEntity(stringEntity);
			// Uses execute rather than naming an executor as QueryNewsListTask does; any exception
			// while building the request is only printed and the handler hears nothing.
			execute( new HttpJson( httpPost ) );
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
