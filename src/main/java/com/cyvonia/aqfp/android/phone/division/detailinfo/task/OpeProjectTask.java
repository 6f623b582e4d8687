/*
 * Sends one add, edit or delete of a help project to the server and reports the result through the
 * handler. request builds a JSON body whose fields depend on the operation code and starts the
 * task with execute. onPostExecute then sends what 0 when Helper.check accepts the result, or the
 * message from createLogicErrorMsg otherwise.
 */
package com.cyvonia.aqfp.android.phone.division.detailinfo.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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

/**
 * @Description 项目增加、修改、删除
 */

public class OpeProjectTask extends BaseAsyncTask
    {

        public int year;

        public OpeProjectTask(Context c, Handler handler,
                HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasksHashMap)
        {
            super(c, handler, tasksHashMap);
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            super.onPostExecute(result);
            if (Helper.check(result))
            {
                // The message is taken from the Message pool and carries only what 0 with no data,
                // so the receiver learns success but gets nothing back from the server.
                Message msg = Message.obtain();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } else
            {
                mHandler.sendMessage(createLogicErrorMsg(result));
            }
        }

        /**
         * @Description:向后台服务器提交项目操作
         * 
         * @param operation
         *            :0增加；1修改；2删除
         * @param id
         *            新增时传递空值；修改、删除时必传
         * @param areaCode
         *            行政区划编号
         * @param unitCode
         *            单位编码
         * @param helpProject
         *            帮扶项目
         * @param cost
         *            花费
         * @param date
         *            帮扶时间
         */
        public void request(int operation, String id, String areaCode,
                String unitCode, String helpProject, double cost, long date)
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                // The operation code picks the fields: for 0 the body has operation plus the five
                // project fields but no id; for 1 it has all seven; for 2 it has only operation
                // and id.
                jsonObject.put("operation", operation);
                if (operation != 0)// 非新增操作传递id
                    jsonObject.put("id", id);
                if (operation != 2)// 非刪除操作传递以下参数
                {
                    jsonObject.put("areacode", areaCode);
                    jsonObject.put("unitcode", unitCode);
                    jsonObject.put("helpproject", helpProject);
                    jsonObject.put("cost", cost);
                    jsonObject.put("date", date);
                }

                StringEntity entity = new StringEntity(
                        jsonObject.toString(), "utf-8");
                HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.OpePro));
                post.setEntity(entity);
                HttpJson httpJson = new HttpJson(post);
                // Runs through execute rather than executeOnExecutor, as used by the other two
                // tasks.
                execute(httpJson);

            } catch (JSONException e)
            {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
    }
