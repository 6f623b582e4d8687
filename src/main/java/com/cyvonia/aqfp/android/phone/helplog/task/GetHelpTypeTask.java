/*
 * Fetches the full list of help types from the server and turns it into cached state plus a
 * handler message. A caller constructs the task with a handler and then calls getHelpTypeList,
 * which posts an empty JSON body on the thread pool executor. When the reply passes Helper.check,
 * onPostExecute parses its "list" array with buildHelpTypeBeans, rebuilds the HelpTypeCache bean
 * set and lookup map, saves the raw array per user in the "help_type_pref" preferences file, and
 * sends the flat list as message 0. Any other reply reaches the handler as a logic error message.
 */
package com.cyvonia.aqfp.android.phone.helplog.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetHelpTypeTask extends BaseAsyncTask {

    public GetHelpTypeTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(context, handler, map);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // On a failed check nothing is cached, and the copy already stored in preferences is left
        // as it was.
        if(Helper.check(result)) {
            JSONArray typeArray = result.optJSONArray("list");
            ArrayList<HelpTypeBean> typeBeanArrayList = buildHelpTypeBeans(typeArray);
            // Order matters here: the cache beans must be set first, because the map on the next
            // line is built from getHelpTypeBeans rather than from the local list.
            HelpTypeCache.setHelpTypeBeans(HelpTypeCache.buildHelpType(typeBeanArrayList));
            HelpTypeCache.setHelpTypeMap(HelpTypeCache.buildHelpTypeMap(HelpTypeCache.getHelpTypeBeans()));

            FPApp app = FPApp.getInstance();
            SharedPreferences pref = app.getSharedPreferences("help_type_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Only a reply that carries a "list" array overwrites the stored copy; without one,
            // commit still runs but writes no change. Entries are keyed by the current user id, so
            // each user keeps a separate copy.
            if(typeArray != null) {
                editor.putString(FPApp.getInstance().getUserId_2(), typeArray.toString());
            }
            editor.commit();

            if(mHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                // The handler gets the flat list as parsed from the server, not the structure that
                // HelpTypeCache.buildHelpType produced.
                msg.obj = typeBeanArrayList;
                mHandler.sendMessage(msg);
            }
        } else {
            if(mHandler != null) {
                Message msg = createLogicErrorMsg(result);
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * 请求获取所有帮扶类型
     */
    public void getHelpTypeList() {
        JSONObject object = new JSONObject();
        try {
            // The request body is always the empty object "{}"; if the entity cannot be built, the
            // exception is only printed, the task never starts and the handler gets no message.
            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogType));
            post.setEntity(entity);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据json解析出所有帮扶类型
     */
    public static ArrayList<HelpTypeBean> buildHelpTypeBeans(JSONArray typeArray) {
        // A null array gives an empty list, and array elements that are not JSON objects are
        // skipped, so the result can be shorter than the array.
        ArrayList<HelpTypeBean> typeBeanArrayList = new ArrayList<HelpTypeBean>();
        if(typeArray != null) {
            for(int i = 0; i < typeArray.length(); i++) {
                JSONObject typeObject = typeArray.optJSONObject(i);
                if(typeObject != null) {
                    // The server's "type" field becomes the bean code and "parenttype" its parent
                    // code, and missing strings come back empty from optString. For example
                    // {"type":"11","name":"A","parenttype":"1"} gives a bean named A with code
                    // "11", parent "1", unit "" and isshow true.
                    String code = typeObject.optString("type");
                    String name = typeObject.optString("name");
                    String unit = typeObject.optString("unit");
                    String parentcode = typeObject.optString("parenttype");
                    // A type is shown unless the server explicitly sends isshow as false.
                    boolean isShow = typeObject.optBoolean("isshow", true);
                    HelpTypeBean typebean = new HelpTypeBean(name, code, parentcode);
                    typebean.isshow = isShow;
                    typebean.unit = unit;
                    typeBeanArrayList.add(typebean);
                }
            }
        }
        return typeBeanArrayList;
    }

    private ArrayList<HelpTypeBean> buildTest() {
        ArrayList<HelpTypeBean> helpTypeBeans = new ArrayList<HelpTypeBean>();
        for(int i = 0; i < 10; i++) {
            HelpTypeBean typeBean = new HelpTypeBean(HelpLogUtil.types[i], String.valueOf(i+1), null);
            helpTypeBeans.add(typeBean);
        }
        HelpTypeBean typeBean = new HelpTypeBean("托管式", String.valueOf(11), String.valueOf(1));
        helpTypeBeans.add(typeBean);
        typeBean = new HelpTypeBean("菜单式", String.valueOf(12), String.valueOf(1));
        helpTypeBeans.add(typeBean);

        typeBean = new HelpTypeBean("养殖业", String.valueOf(13), String.valueOf(12));
        helpTypeBeans.add(typeBean);
        typeBean = new HelpTypeBean("种菜", String.valueOf(14), String.valueOf(13));
        helpTypeBeans.add(typeBean);
        typeBean = new HelpTypeBean("种田", String.valueOf(15), String.valueOf(13));
        helpTypeBeans.add(typeBean);
        typeBean = new HelpTypeBean("加工业", String.valueOf(16), String.valueOf(12));
        helpTypeBeans.add(typeBean);
        typeBean = new HelpTypeBean("食品", String.valueOf(17), String.valueOf(16));
        helpTypeBeans.add(typeBean);
        return helpTypeBeans;
    }
}
