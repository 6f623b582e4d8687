/*
 * Fetches every poor household assigned to the current user and delivers them to a handler as
 * SimplePoorBean objects. getMyPoorList posts {"ismine":true,"limit":-1} and starts the task with
 * execute, while the other tasks here use the thread pool executor. onPostExecute copies the
 * fields of each object in the reply's "poorlist" array into a bean and sends the whole list as
 * message 0. When Helper.check fails, the handler gets a logic error message instead.
 */
package com.cyvonia.aqfp.android.phone.helplog.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;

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
 * 获取我的贫困户列表
 */
public class GetMyPoorListTask extends BaseAsyncTask {

    public GetMyPoorListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(context, handler, map);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if(Helper.check(result)) {
            // The list is created before the array is read, so a successful reply with no
            // "poorlist" array still sends an empty list rather than null.
            ArrayList<SimplePoorBean> simplePoorBeanList = new ArrayList<SimplePoorBean>();
            JSONArray poolistArray = result.optJSONArray("poorlist");
            if(poolistArray != null) {
                for(int i = 0; i < poolistArray.length(); i++) {
                    // Non-object elements are skipped, so the list sent can be shorter than the
                    // array.
                    JSONObject poorObject = poolistArray.optJSONObject(i);
                    if(poorObject != null) {
                        SimplePoorBean simplepoor = new SimplePoorBean();
                        // The server's "poorcode" is stored as poorid. Missing strings become
                        // empty, missing numbers 0 and missing booleans false, so a bare {}
                        // element still gives a bean holding only default values.
                        simplepoor.poorid = poorObject.optString("poorcode");
                        simplepoor.name = poorObject.optString("name");
                        simplepoor.fileid = poorObject.optString("fileid");
                        simplepoor.familynumber = poorObject.optInt("familynumber");
                        simplepoor.state = poorObject.optInt("state");
                        simplepoor.cause = poorObject.optString("cause");

                        simplepoor.helpcount = poorObject.optInt("helpcount");
                        // Read as a long, so values too wide for an int are kept whole.
                        simplepoor.expecttime = poorObject.optLong("expecttime");
                        simplepoor.address = poorObject.optString("address");
                        simplepoor.modifyEnable = poorObject.optBoolean("modifyenable");
                        simplepoor.delEnable = poorObject.optBoolean("delenable");

                        // These two flags pass an explicit false default, which matches what
                        // optBoolean returns for absent keys anyway.
                        simplepoor.needDel = poorObject.optBoolean("needdel", false);
                        simplepoor.reachStandard = poorObject.optBoolean("reachstandard", false);

                        // Both years are plain ints and read as 0 when the key is absent.
                        simplepoor.recognitionyear = poorObject.optInt("recognitionyear");
                        simplepoor.removepooryear = poorObject.optInt("removepooryear");

                        simplePoorBeanList.add(simplepoor);
                    }
                }
            }

            // When no handler was given, the parsed list is simply dropped.
            if(mHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = simplePoorBeanList;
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
     * 获取当前用户负责的所有贫困户
     */
    public void getMyPoorList() {
        JSONObject object = new JSONObject();
        try {
            object.put("ismine", true);
            object.put("limit", -1); // 不分页
            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            // If building the body fails, the exception is only printed and the task never starts,
            // so the handler gets no message.
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PoorList));
            post.setEntity(entity);
            execute(new HttpJson(post));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<SimplePoorBean> buildTest() {
        ArrayList<SimplePoorBean> poolist = new ArrayList<SimplePoorBean>();
        for(int i = 0; i < 6; i++) {
            SimplePoorBean simplepoor = new SimplePoorBean();
            simplepoor.poorid = "0123456789" + i;
            simplepoor.name = "张三" + i;
            simplepoor.fileid = "0123456789abcdef" + i;
            simplepoor.familynumber = i;
            simplepoor.state = 1;
            simplepoor.cause = "有病，从上次上传从从上次上传撒" + i;
            switch (i) {
                case 0:
                    simplepoor.helpcount = 3;
                    break;
                case 1:
                    simplepoor.helpcount = 33;
                    break;
                case 2:
                    simplepoor.helpcount = 333;
                    break;
                case 3:
                    simplepoor.helpcount = 3333;
                    break;
                case 4:
                    simplepoor.helpcount = 33333;
                    break;
                case 5:
                    simplepoor.helpcount = 33;
                    break;
                default:
                    simplepoor.helpcount = 33;
                    break;
            }
            simplepoor.expecttime = System.currentTimeMillis();
            simplepoor.address = "次四川省从上次上传撒从是";
            poolist.add(simplepoor);
        }
        return poolist;
    }
}
