/*
 * Asks the server for contact changes since a version number and turns the reply into a Handler
 * message. post sends the version and starts the request on the thread pool. onPostExecute then
 * compares the server version with the one stored per user in the "contact_version" preferences
 * and, if they differ, sends the changed contacts and the ids to delete. This task reads the
 * stored version but never writes it, so saving it falls to whoever handles the message.
 */
package com.cyvonia.aqfp.android.phone.contact.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryContactListTask extends BaseAsyncTask {
    private static final String CONTACT_CODES  = "codelist"; // 联系人所属县局代码列表
    private Context             mContext;
    private Handler             mHandler;
    /**
     * Sent when no JSON came back at all. The other outcomes use what 0 or the base class's
     * logic-error message.
     */
    public static final int     NO_DATA        = 3;
    public static final String  UPDATELIST     = "changelist"; // 更新内容
    public static final String  DELETELIST     = "deletelist"; // 需要删除的内容

    public QueryContactListTask(Context context, Handler mHandler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> httpTaskMap) {
        super(context, mHandler, httpTaskMap);
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (result != null) {
            if (Helper.check(result)) {
                ArrayList<Contact> changeList = new ArrayList<>();
                JSONArray jsonArray = result.optJSONArray(UPDATELIST);
                JSONArray deleteList = result.optJSONArray(DELETELIST);
                long version = result.optLong("version");
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("contact_version", Context.MODE_PRIVATE);
                // A user with nothing stored reads 0, so a server version of 0 on first use counts
                // as unchanged and no contact lists are sent.
                long oldversion = sharedPreferences.getLong(FPApp.getInstance().getUserId_2(), 0);
                // For example, stored 5 and server 7 builds the full payload. Stored 7 and server
                // 7 sends only the version.
                if(version != oldversion) {
                    // The reply must carry both changelist and deletelist here, because their
                    // lengths are read directly, and each contact must carry a codelist array.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Contact contact = new Contact();
                        JSONObject jsonobj = jsonArray.optJSONObject(i);
                        contact.setId(jsonobj.optString("personid"));
                        String name = jsonobj.optString("name");
                        contact.setName(name);
                        contact.setFileid(jsonobj.optString("fileid"));
                        contact.setUnit(jsonobj.optString("unit"));
                        JSONArray codesArray = jsonobj.optJSONArray(CONTACT_CODES);
                        // The raw JSON text is kept for the database column, while the parsed list
                        // is kept for use in memory.
                        contact.setCodesString(codesArray.toString());
                        final ArrayList<String> endList = new ArrayList<>();
                        for (int j = 0; j < codesArray.length(); j++) {
                            endList.add(codesArray.optString(j));
                        }
                        contact.setCodes(endList);
                        contact.setPhone(jsonobj.optString("phone"));
                        changeList.add(contact);
                    }

                    Bundle data = new Bundle();
                    ArrayList<String> deleteContacts = new ArrayList<>();
                    for (int k = 0; k < deleteList.length(); k++) {
                        String deletecontact = deleteList.optString(k);
                        deleteContacts.add(deletecontact);
                    }

                    data.putLong("version", version);
                    // Both lists go into the Bundle as Serializable ArrayLists under the same keys
                    // as the JSON fields, so the handler can read them back with those names.
                    data.putSerializable("changelist", changeList);
                    data.putSerializable("deletelist", deleteContacts);
                    Message message = Message.obtain();
                    message.setData(data);
                    message.what = 0;
                    mHandler.sendMessage(message);
                } else{
                    // In the unchanged case, what is still 0 but the Bundle has no lists, so a
                    // handler must check for their absence.
                    Bundle data = new Bundle();
                    data.putLong("version", version);
                    Message message = Message.obtain();
                    message.setData(data);
                    message.what = 0;
                    mHandler.sendMessage(message);
                }
            } else {
                mHandler.sendMessage(createLogicErrorMsg(result));
            }
        } else {
            mHandler.sendEmptyMessage(NO_DATA);
        }
    }

    /**
     * The body is a JSON object such as {"version":5}, encoded as UTF-8. If building it throws,
     * the task is never executed and no message reaches the Handler.
     */
    public void post(long version) {
        JSONObject para = new JSONObject();
        try {
            para.put("version", version);
            StringEntity entity = new StringEntity(para.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetContacts));
            post.setEntity(entity);

            HttpJson httpjson = new HttpJson(post);
            // Running on the shared thread pool lets this request run alongside other tasks
            // instead of waiting behind them on the default serial executor.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpjson);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

}
