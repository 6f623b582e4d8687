/*
 * Sends a request to remove one measure record by id and reports the outcome to the caller's
 * Handler. post builds the JSON body and starts the request on AsyncTask.THREAD_POOL_EXECUTOR.
 * onPostExecute then sends an empty message with what 0 on success, or the base class's
 * logic-error message when Helper.check rejects the reply.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.task;

import android.content.Context;
import android.os.Handler;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteHelpMeasureTask extends BaseAsyncTask
{

    /**
     * Holds the same Handler that is passed to super, and hides the base-class mHandler of the
     * same name.
     */
    private Handler mHandler;

    public DeleteHelpMeasureTask(Context context,Handler handler,HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map)
    {
        super(context,handler,map);
        mHandler=handler;
    }
    
    @Override
    protected void onPostExecute(JSONObject result)
    {
        super.onPostExecute(result);
        if(!Helper.check(result)){
            mHandler.sendMessage(createLogicErrorMsg(result));
        }else{
            mHandler.sendEmptyMessage(0);
        }
    }

    public void post(String id) {
        JSONObject object = new JSONObject();
        try {
            // The body is {"id": id} encoded as UTF-8; a null id makes org.json's put remove the
            // key, so the body becomes {}.
            object.put("id", id);
            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.RemoveMeasure));
            post.setEntity(entity);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
