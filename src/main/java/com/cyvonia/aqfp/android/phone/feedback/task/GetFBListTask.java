/*
 * Fetches one page of message-board entries that match a state and an optional search text, and
 * hands them to the caller's Handler as FeedBackBean objects. exe builds the JSON query, posts it
 * to the ViewList path and starts the task. onPostExecute then parses the response's "list" array,
 * attaching a simple poor record and file ids to each entry when present. On success the Handler
 * gets what 0 with the ArrayList in obj and the server's "hasmore" flag in the data Bundle under
 * that key. A cancelled task sends what 2, and other failures send the message from
 * createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.feedback.task;

import android.content.Context;
import android.os.Bundle;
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
import com.cyvonia.aqfp.android.phone.feedback.bean.FeedBackBean;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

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
 * 留言板列表
 */
public class GetFBListTask extends BaseAsyncTask {

    public GetFBListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(context, handler, tasks);
        mHandler = handler;
        mContext = context;
    }


    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Cancellation is checked before the result is read, so a cancelled request never delivers
        // entries.
        if (isCancelled()) {
            if (null != mHandler) {
                mHandler.sendEmptyMessage(2);
            }
            return;
        }

        if (Helper.check(result)) {
            ArrayList<FeedBackBean> list = new ArrayList<FeedBackBean>();
            // A missing or empty "list" still yields a success message, carrying an empty
            // ArrayList rather than null.
            JSONArray array = result.optJSONArray("list");
            if (null != array && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Array slots that are not JSON objects are skipped, so the output can be
                    // shorter than the array.
                    if (null != item) {
                        FeedBackBean bean = new FeedBackBean();
                        // optString and optInt fill missing fields with "" and 0 instead of
                        // throwing.
                        bean.id = item.optString("id");
                        bean.state = item.optInt("state");
                        bean.username = item.optString("username");
                        bean.cellphone = item.optString("cellphone");
                        bean.typename = item.optString("typename");
                        bean.content = item.optString("content");
                        bean.createtime = item.optString("createtime");
                        bean.handletime = item.optString("handletime");
                        bean.handlecontent = item.optString("handlecontent");

                        // poorBean stays unset when the entry has no "poor" object; otherwise a
                        // Poor is filled from the nested fields and reduced to its simple form.
                        JSONObject poorObj = item.optJSONObject("poor");
                        if (null != poorObj) {
                            Poor poor = new Poor();
                            poor.setPoorId(poorObj.optString("poorcode"));
                            poor.setName(poorObj.optString("name"), false);
                            poor.setFaceId(poorObj.optString("fileid"));
                            poor.setFamilyNumber(poorObj.optInt("familynumber"));
                            poor.setState(poorObj.optInt("state"));
                            poor.setCause(poorObj.optString("cause"));
                            poor.setHelpCount(poorObj.optInt("helpcount"));
                            poor.setExpecttime(poorObj.optLong("expecttime"));
                            poor.setNumner(poorObj.optString("idcode"));
                            bean.poorBean = poor.getSimplePoor();
                        }

                        ArrayList<String> fids = new ArrayList<String>();
                        JSONArray fidArr = item.optJSONArray("filelist");
                        if (null != fidArr && fidArr.length() > 0) {
                            for (int j = 0; j < fidArr.length(); j++) {
                                // Empty ids are dropped, so ["a","","b"] gives the two ids "a" and
                                // "b".
                                if (!TextUtils.isEmpty(fidArr.optString(j)))
                                    fids.add(fidArr.optString(j));
                            }
                        }
                        // Every entry gets a list, which is empty when there are no files.
                        bean.fildids = fids;

                        list.add(bean);
                    }
                }
            }
            Message msg = new Message();
            msg.what = 0;
            msg.obj = list;
            Bundle bundle = new Bundle();
            // optBoolean yields false when "hasmore" is absent.
            bundle.putBoolean("hasmore", result.optBoolean("hasmore"));
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(result));
        }
    }

    /**
     * Builds the query from state, an optional search, ismine, offset and a fixed limit of 20, so
     * the caller moves through results by changing offset. search is sent only when snumber is
     * non-empty: exe(1, "", true, 0) posts state 1, ismine true, offset 0 and limit 20 with no
     * search key.
     */
    public void exe(int state, String snumber, boolean isSelf, int offset) {
        JSONObject object = new JSONObject();
        try {
            object.put("state", state);
            if (!TextUtils.isEmpty(snumber))
                object.put("search", snumber);
            object.put("ismine", isSelf);
            object.put("offset", offset);
            object.put("limit", 20);
            FPLog.d("ViewList", object.toString());
            StringEntity reEntity = new StringEntity(object.toString(), "utf-8");
            HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.ViewList));
            httpPost.setEntity(reEntity);
            this.execute(new HttpJson(httpPost));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
