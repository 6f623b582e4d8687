/*
 * Posts a comment on a help log, either at top level or as a reply to another comment, and passes
 * the new comment's id to a Handler. sendComment builds the body and starts the task.
 * onPostExecute sends what 0 with the id string in obj, or a logic-error message when Helper.check
 * rejects the reply.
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
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮扶日志相关任务
 *
 */
public class DoCommentTask extends BaseAsyncTask {

    /**
     * 帮扶日志相关任务
     *
     * @param context   当前上下文信息
     * @param handler   消息handler
     * @param unDoTasks 任务队列
     */
    public DoCommentTask(Context context, Handler handler,
                         HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> unDoTasks) {
        super(context, handler, unDoTasks);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        FPLog.i("CheckRecordMapActivity", "DoCommentTask result=" + result.toString());
        if (Helper.check(result)) {
            // optString gives an empty string when the reply has no "id", so the handler can
            // receive "".
            String id = result.optString("id");
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = id;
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
     * 发送评论
     *
     * @param logId
     * @param content
     * @param replyCommentId
     */
    public void sendComment(String logId, String content, String replyCommentId) {
        JSONObject obj = new JSONObject();
        try {
            // Here "id" carries the id of the log being commented on, not a comment id.
            obj.put("id", logId);
            obj.put("content", content);
            // replycommentid is added only when StringUtil.isEmpty rejects it; otherwise the
            // comment is sent without a reply target.
            if (!StringUtil.isEmpty(replyCommentId)) {
                obj.put("replycommentid", replyCommentId);
            }
            FPLog.d("result", "评论 POST=" + obj.toString());
            StringEntity entity = new StringEntity(obj.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.HelpLogComment));
            post.setEntity(entity);
            // The reply arrives in onPostExecute. If JSON or encoding fails, the exception is only
            // printed and no request is made.
            execute(new HttpJson(post));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
