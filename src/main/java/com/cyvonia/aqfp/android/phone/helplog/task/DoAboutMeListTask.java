/*
 * Fetches a page of "about me" help-log entries from the server and hands them to a Handler as
 * AboutMeBean objects. getAboutMeList posts the paging fields and starts the task. onPostExecute
 * then either parses "list" and "hasmore" into one message with what 0, or sends a logic-error
 * message when Helper.check rejects the reply. With no handler set, nothing is sent.
 */
package com.cyvonia.aqfp.android.phone.helplog.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.contact.utils.ContactUtil;
import com.cyvonia.aqfp.android.phone.helplog.bean.AboutMeBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;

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
 * 帮扶日志相关任务
 *
 */
public class DoAboutMeListTask extends BaseAsyncTask {

    /**
     * 帮扶日志相关任务
     *
     * @param context   当前上下文信息
     * @param handler   消息handler
     * @param unDoTasks 任务队列
     */
    public DoAboutMeListTask(Context context, Handler handler,
                             HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> unDoTasks) {
        super(context, handler, unDoTasks);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Only replies accepted by Helper.check are parsed; every other reply goes through
        // createLogicErrorMsg.
        if (Helper.check(result)) {
            ArrayList<AboutMeBean> helpLogs = new ArrayList<AboutMeBean>();
            // optJSONArray gives null when "list" is missing or is not an array, and then an empty
            // list is still sent. optBoolean gives false when "hasmore" is missing.
            JSONArray loglistarray = result.optJSONArray("list");
            boolean hasmore = result.optBoolean("hasmore");

            if (loglistarray != null) {
                for (int index = 0; index < loglistarray.length(); index++) {
                    // Entries that are not JSON objects come back null and are skipped, so the
                    // list can be shorter than the array.
                    JSONObject logObject = loglistarray.optJSONObject(index);

                    if (logObject != null) {
                        AboutMeBean helpLog = new AboutMeBean();
                        helpLog.logId = logObject.optString("logid");
                        helpLog.userid = logObject.optString("userid");
                        helpLog.username = logObject.optString("username");
                        helpLog.type = logObject.optInt("type");
                        helpLog.content = logObject.optString("content");
                        helpLog.logContent = logObject.optString("logcontent");
                        helpLog.isDeleted = logObject.optBoolean("isdeleted");

                        // Picture file ids are turned into FileBean objects by HelpLogUtil; "time"
                        // is read as a long and is 0 when missing.
                        helpLog.logPics = HelpLogUtil
                                .convertJsonArray2FileList(logObject
                                        .optJSONArray("fileids"));
                        helpLog.date = logObject.optLong("time");
                        // 取联系人头像
                        String picId = ContactUtil
                                .getContactFaceFileid(helpLog.userid);
                        helpLog.userFileid = picId;
                        helpLogs.add(helpLog);
                    }
                }
            }

            if (mHandler != null) {
                // The handler gets the ArrayList from obj and the paging flag from the bundle key
                // "hasmore".
                Message msg = new Message();
                msg.what = 0;
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasmore", hasmore);
                msg.setData(bundle);
                msg.obj = helpLogs;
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
     * 请求帮扶日志列表
     *
     * @param limit
     * @param offset
     * @param isnews
     */
    public void getAboutMeList(int limit, int offset, boolean isnews) {
        // The body carries the paging window and the isnews flag exactly as passed in.
        JSONObject obj = new JSONObject();
        try {
            obj.put("offset", offset);
            obj.put("limit", limit);
            obj.put("isnews", isnews);
            FPLog.i("CheckRecordMapActivity", "getAboutMeList post="
                    + obj.toString());
            // If JSON building or encoding fails, the exception is only printed, no request runs,
            // and the handler never gets a message.
            StringEntity entity = new StringEntity(obj.toString(), "utf-8");
            HttpPost get = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.HelpLogAboutMe));
            get.setEntity(entity);
            // The reply comes back through onPostExecute.
            execute(new HttpJson(get));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds 20 sample entries: the first five have type 2 with comment text and the rest type 1.
     * Entries 5 and 8 each get three picture FileBeans of type 1.
     */
    private ArrayList<AboutMeBean> buildTest() {
        ArrayList<AboutMeBean> helpLogs = new ArrayList<AboutMeBean>();
        for (int index = 0; index < 20; index++) {
            AboutMeBean helpLog = new AboutMeBean();
            helpLog.id = "0123456789" + index;
            helpLog.userid = "0123456789" + index;
            if (index < 5) {
                helpLog.type = 2;
                helpLog.content = "工作细致点";
            } else {
                helpLog.type = 1;
            }
            helpLog.logContent = "给他家送山羊、送奶牛";
            if (index == 5 || index == 8) {
                ArrayList<FileBean> pics = new ArrayList<FileBean>();
                for (int i = 0; i < 3; i++) {
                    FileBean filebean = new FileBean();
                    filebean.setId("0123456789" + i);
                    filebean.setType(1);
                    pics.add(filebean);
                }
                helpLog.logPics = pics;
            }
            helpLog.username = "张三";
            helpLog.date = System.currentTimeMillis();
            helpLogs.add(helpLog);
        }
        return helpLogs;
    }
}
