/*
 * Fetches a single tip for the home screen and delivers it to the handler as a HomeFucTipBean.
 * exe() posts an empty JSON object to the HomeFucTip path on the thread-pool executor.
 * onPostExecute reads title, content, funcname, layout and function from the top level of the
 * reply. Nothing is sent once the task has been cancelled, and nothing is sent when no handler is
 * set.
 */
package com.cyvonia.aqfp.android.phone.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.home.bean.HomeFucTipBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HomeFucTipTask extends BaseAsyncTask{

    public HomeFucTipTask(Context context, Handler handler,HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
        super(context,handler,taskList);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // A cancelled task sends neither a success message nor an error message.
        if (!isCancelled()) {
            Message msg = new Message();
            if (Helper.check(result)) {
                if(mHandler != null){
                    String title = result.optString("title");
                    String content = result.optString("content");
                    String funcname = result.optString("funcname");
                    // optInt yields 0 for a missing or non-numeric layout or function, so the bean
                    // gets 0 instead of the call failing.
                    int layout = result.optInt("layout");
                    int function = result.optInt("function");

                    // The constructor takes layout before funcname, which is not the order in
                    // which the values are read above.
                    HomeFucTipBean homeFucTipBean = new HomeFucTipBean(title, content,layout,funcname,function);


                    msg.what = 0;
                    msg.obj = homeFucTipBean;
                    mHandler.sendMessage(msg);
                }
            } else {
                if(mHandler != null){
                    mHandler.sendMessage(createLogicErrorMsg(result));
                }
            }
        }
    }

    public void exe(){
        JSONObject object = new JSONObject();
        try {
            // No fields are put into the object, so the body sent is the two-character string {}.
            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HomeFucTip));
            post.setEntity(entity);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
