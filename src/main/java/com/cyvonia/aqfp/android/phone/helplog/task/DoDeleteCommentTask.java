/*
 * Deletes one comment on the server by its id and tells a Handler whether this worked. delComment
 * posts {"id": commentId} and starts the task. onPostExecute sends an empty what-0 message on
 * success, or a logic-error message when Helper.check rejects the reply.
 */
package com.cyvonia.aqfp.android.phone.helplog.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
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

/**
 * 删除评论
 *
 */
public class DoDeleteCommentTask extends BaseAsyncTask {

    /**
     * 删除评论
     *
     * @param context   当前上下文信息
     * @param handler   消息handler
     * @param unDoTasks 任务队列
     */
    public DoDeleteCommentTask(Context context, Handler handler,
                               HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> unDoTasks) {
        super(context, handler, unDoTasks);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        FPLog.i("CheckRecordMapActivity", "DoDeleteCommentTask result=" + result.toString());
        if (Helper.check(result)) {
            if (mHandler != null) {
                Message msg = new Message();
                // The success message carries no data, so the caller must remember which comment
                // it asked to delete.
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        } else {
            if (mHandler != null) {
                Message msg = createLogicErrorMsg(result);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 删除评论
     *
     * @param commentId
     */
    public void delComment(String commentId) {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null commentId sends "{}".
            obj.put("id", commentId);
            StringEntity entity = new StringEntity(obj.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.HelpLogCommentDel));
            post.setEntity(entity);
            // If JSON or encoding fails, the exception is only printed and the handler gets no
            // message.
            execute(new HttpJson(post));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
