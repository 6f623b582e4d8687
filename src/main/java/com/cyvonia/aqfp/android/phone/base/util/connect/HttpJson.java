/*
 * Sends a single HTTP request whose response body is JSON and turns every failure into one of a
 * set of shared JSON error objects instead of an exception. create builds a UTF-8 JSON POST, and
 * the constructor adds the session cookie and charset headers. con(timeout) then runs exe to send
 * the request and getJSONObject to decode the body, using the charset named in the response
 * header. The session cookie lives in a static field shared by all instances; it is set through
 * setCookie, or loaded from the properties config whenever none is set.
 */
package com.cyvonia.aqfp.android.phone.base.util.connect;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.config.PropertiesConfig;
import com.cyvonia.aqfp.android.phone.base.https.HttpsUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJson {
    /**
     * Sent on the request to name the UTF-8 body encoding, and read back from the response to pick
     * the decoding charset.
     */
    public static final String HEADER_CHARSET = "Cam-Charset";
    public static final Charset CHARSET_GBK = Charset.forName("GBK");
    public static final Charset CHARSET_UTF8 = Charset.forName("utf-8");
    /** 20秒超时 */
    public static final int TIMEOUT = 20 * 1000;

    public static final String GBK = "GBK";
    public static final String UTF8 = "utf-8";

    /**
     * 默认返回结果 型如下{retcode:xxxx, explanation:xxxxx}
     */
    public static final JSONObject err_IO = new JSONObject();
    /**
     * These error objects are shared static instances. con returns the same object to every
     * caller, so a caller that modifies a returned error changes it for all later failures.
     */
    public static final JSONObject err_noConnect = new JSONObject();
    public static final JSONObject err_clientProtocol = new JSONObject();
    public static final JSONObject err_Json = new JSONObject();
    public static final JSONObject err_OutOfTime = new JSONObject();
    public static final JSONObject err_Parse = new JSONObject();
    public static final JSONObject err_NoResponse = new JSONObject();
    public static final JSONObject err_OutOfTimeSocket = new JSONObject();
    public static final JSONObject err_uriEmpty = new JSONObject();

    /** 记录网络session */
    private static String inst = null;
    /** 网络请求 */
    private HttpUriRequest uri;
    /** 响应 */
    private HttpResponse respone = null;
    /** 网络访问对象 */
    private HttpClient client;

    /**
     * 初始化默认返回结果、网络请求和请求头
     */
    public HttpJson(HttpUriRequest uri) {
        // put overwrites existing keys, so filling the shared error objects again on every
        // construction leaves them with the same content.
        try {
            err_clientProtocol.put("retcode", 1001).put("explanation",
                    "连接失败，请检查网络并尝试切换网络");
            err_Json.put("retcode", 1002).put("explanation", "连接失败，请检查网络并尝试切换网络");
            err_IO.put("retcode", 1003).put("explanation", "连接失败，请检查网络并尝试切换网络");
            err_OutOfTime.put("retcode", 1100).put("explanation", "网络连接较慢，请检查网络并尝试切换网络");
            err_OutOfTimeSocket.put("retcode", 1009).put("explanation", "网络连接较慢，请检查网络并尝试切换网络");
            err_Parse.put("retcode", 1101).put("explanation", "连接失败，请检查网络并尝试切换网络");
            err_NoResponse.put("retcode", 1005).put("explanation",
                    "连接失败，请检查网络并尝试切换网络");
            err_noConnect.put("retcode", 1004).put("explanation", "请打开网络连接");
            err_uriEmpty.put("retcode", 1102).put("explanation", "网络链接访问不到");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When no cookie is set yet, the properties config is checked for a "cookie" entry and
        // stored through setCookie so later instances reuse it. The Cookie header is added in both
        // branches.
        if (hasInst()) {
            uri.addHeader("Cookie", "inst=" + inst);
        } else {
            Properties props = new PropertiesConfig().loadConfig(FPApp.getInstance());
            if (props.containsKey("cookie")) {
                setCookie(props.getProperty("cookie", ""));
            }
            uri.addHeader("Cookie", "inst=" + inst);
        }
        uri.addHeader(HEADER_CHARSET, UTF8);
        this.uri = uri;
    }

    public static void setCookie(String cookie) {
        HttpJson.inst = cookie;
    }

    public static boolean hasInst() {
        // Null, empty and whitespace-only values all count as having no session.
        return null != inst && inst.trim().length() != 0;
    }
    
    /**
     * Chooses the HTTP client on each call from the FPApp SSL flag, executes the request and keeps
     * the response for getRespone. The timeout argument is applied only in the plain-client
     * branch.
     */
    private HttpResponse exe(int timeout) throws ClientProtocolException,
            ConnectTimeoutException, SocketTimeoutException,
            NoHttpResponseException, IOException, IllegalArgumentException,
            IllegalStateException {
      
        // 使用自定义的SSL请求客户端
        if (FPApp.getInstance().isRequestBySSLClient()) {
            // Any failure while creating the SSL client is rethrown as IOException, which con
            // reports as err_IO with retcode 1003.
            try {
                HttpsUtil httpsUtil = new HttpsUtil();
                client = httpsUtil.getSSLHttpClient(FPApp.getInstance(), "dakahrhttps.bks", "KEYSTORE_PASSWORD", "dakahrhttps.bks", "KEYSTORE_PASSWORD");
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException(e.toString());
            }
        } else {
            HttpParams httpParams = new BasicHttpParams(); // 使用http的默认实现
            // 移除先前的代理设置，没有的话不用移除
            if (httpParams.getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
                httpParams.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
            // 设置代理，为空即无需代理
            httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    ConnRouteParams.NO_HOST);
            
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            // The same value bounds both connection setup and each wait for data, for example
            // 20000 ms when TIMEOUT is passed.
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
            // 实例化客户端
            client = new DefaultHttpClient(httpParams);
        }
        // The response is stored in a field so getRespone can return it after con finishes.
        respone = client.execute(uri);
        return respone;
    }

    /**
     * Example: a response carrying the header Cam-Charset: GBK is decoded as GBK, and one without
     * the header is decoded as UTF-8. A body that is not a JSON object throws JSONException, which
     * con maps to err_Json.
     */
    private JSONObject getJSONObject(HttpResponse resp) throws ParseException,
            IOException, JSONException {
        String charset = UTF8;

        // 获取响应头中的字符集
        Header[] headers = resp.getHeaders(HEADER_CHARSET);
        if (null != headers && headers.length > 0) {
            charset = headers[0].getValue();
        }
        try {
            // 读入 getEntity
            String strcontent = EntityUtils.toString(resp.getEntity(), charset);
            FPLog.v("respone", "httpjson getJsonobject:" + strcontent);
            // 返回json数据
            return new JSONObject(strcontent);
        } catch (IOException ioException) {//添加异常的捕捉，保证此函数正常结束
            ioException.printStackTrace();
            FPLog.e("respone", "getjsonobject" + ioException.toString());
            return err_OutOfTime;
        } finally {
            // By this point EntityUtils.toString has consumed the entity, and the connection
            // manager is shut down here.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Never throws. Each exception is mapped to an error object: a connection attempt that exceeds
     * the timeout gives ConnectTimeoutException and err_OutOfTime (retcode 1100), while a stalled
     * read gives SocketTimeoutException and err_OutOfTimeSocket (retcode 1009).
     */
    public JSONObject con(int timeout) {
        try {
            return getJSONObject(exe(timeout));
        } catch (ClientProtocolException exception) {
            FPLog.e("httpjson", "ClientProtocolException="
                    + exception.toString());
            return err_clientProtocol;
        } catch (ParseException exception) {
            FPLog.e("httpjson", "ParseException=" + exception.toString());
            return err_Parse;
        } catch (NoHttpResponseException exception) {
            FPLog.e("httpjson",
                    "NoHttpResponseException=" + exception.toString());
            return err_NoResponse;
        } catch (ConnectTimeoutException exception) {
            FPLog.e("httpjson",
                    "ConnectTimeoutException=" + exception.toString());
            return err_OutOfTime;
        } catch (SocketTimeoutException exception) {
            FPLog.e("httpjson",
                    "SocketTimeoutException="
                            + exception.toString());
            return err_OutOfTimeSocket;
        } catch (IOException exception) {
            FPLog.e("httpjson", "IOException=" + exception.toString());
            return err_IO;
        } catch (JSONException exception) {
            FPLog.e("httpjson", "JSONException=" + exception.toString());
            return err_Json;
        } catch (IllegalArgumentException exception) {
            FPLog.e("httpjson", "IllegalArgumentException=" + exception.toString());
            return err_uriEmpty;
       } catch (IllegalStateException exception) {
           FPLog.e("httpjson", "IllegalStateException=" + exception.toString());
           return err_uriEmpty;
       }
        finally {
            // client is still null when exe fails before assigning it, for example when building
            // the SSL client throws.
            if (null != client) {
                client.getConnectionManager().shutdown();
            }
        }

    }

    /**
     * The JSON body is always encoded as UTF-8, matching the Cam-Charset header the constructor
     * adds. Every Java platform must support UTF-8, so the catch branch does not run in practice.
     */
    public static HttpJson create(JSONObject jobj, String url) {
        StringEntity param = null;
        try {
            // 网络请求编码为utf8
            param = new StringEntity(jobj.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(param);
        return new HttpJson(httpPost);
    }
    
    
    /**
     * Description： 获取响应
     *@return HttpResponse
     */
    public HttpResponse getRespone(){
        // Null until con has executed the request. Each execution replaces it.
        return respone;
    }
}
