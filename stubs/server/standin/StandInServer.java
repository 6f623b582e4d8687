// Stand-in for the app's backend server, which can't be had: HTTP, dispatch and device identity.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every app request is a POST of a JSON object to a path of ReqUrl.Path with
 * ?verifycontent=&lt;device id&gt;; the reply is a JSON object whose retcode is 0 on success or
 * {retcode, explanation} on error. Bind and Vefirication are the only routes without a device id;
 * an unknown device id answers 101, a device whose session expired 106 until it logs in again.
 * File URLs handed out by GetUrl and PutUrl are plain GET/PUT targets (raw handlers).
 */
public class StandInServer {

    /** One JSON route: answers the request body for the signed-in user. */
    public interface Route {
        JSONObject answer(Call call) throws Exception;
    }

    /** A JSON request: its body, the device id from the URL and the user bound to it. */
    public static class Call {
        public final JSONObject body;
        public final String deviceId;
        public final JSONObject user;
        public final State state;
        public final StandInServer server;

        Call(JSONObject body, String deviceId, JSONObject user, State state, StandInServer server) {
            this.body = body;
            this.deviceId = deviceId;
            this.user = user;
            this.state = state;
            this.server = server;
        }

        public String userId() {
            return user.optString("userid");
        }
    }

    private final HttpServer http;
    private final State state;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, HttpHandler> raw = new HashMap<>();

    private volatile long lastCall;

    private StandInServer(State state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        LoginRoutes.register(this);
        BaseRoutes.register(this);
        HomeRoutes.register(this);
        FileRoutes.register(this);
        NewsRoutes.register(this);
        CardRoutes.register(this);
        DivisionRoutes.register(this);
        PoorRoutes.register(this);
        TodoRoutes.register(this);
        CheckRoutes.register(this);
        MeasureRoutes.register(this);
        StorardRoutes.register(this);
        LeaveRoutes.register(this);
        FeedbackRoutes.register(this);
        HelpLogRoutes.register(this);
    }

    /** Loads the seed, binds 127.0.0.1 on a free port and starts serving. */
    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer(State.load());
            s.http.start();
            System.out.println("[standin] serving on " + s.address());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:PORT", the form the app keeps in ReqUrl.homeUrl and the url_pref setting. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public State state() {
        return state;
    }

    /** A route that needs a bound device. */
    void route(String path, Route r) {
        routes.put(path, r);
    }

    /** A route reached before binding (no device id). */
    void open(String path, Route r) {
        routes.put(path, r);
        open.add(path);
    }

    /** A plain HTTP handler for every path under prefix (file and page URLs). */
    void raw(String prefix, HttpHandler h) {
        raw.put(prefix, h);
    }

    public static JSONObject ok() {
        JSONObject o = new JSONObject();
        try {
            o.put("retcode", 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public static JSONObject err(int retcode, String explanation) {
        JSONObject o = new JSONObject();
        try {
            o.put("retcode", retcode);
            o.put("explanation", explanation);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** When the last request came in or was answered (for a host waiting until the app is quiet). */
    public long lastCall() {
        return lastCall;
    }

    private void handle(HttpExchange ex) throws IOException {
        lastCall = System.currentTimeMillis();
        try {
            synchronized (state) {
                dispatch(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, err(500, "服务器内部错误：" + e));
        } finally {
            ex.close();
            lastCall = System.currentTimeMillis();
        }
    }

    private void dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        for (Map.Entry<String, HttpHandler> e : raw.entrySet()) {
            if (path.startsWith(e.getKey())) {
                e.getValue().handle(ex);
                return;
            }
        }
        Route r = routes.get(path);
        if (r == null) {
            System.out.println("[standin] no route for " + path);
            reply(ex, err(404, "接口不存在：" + path));
            return;
        }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        String deviceId = query(ex, "verifycontent");
        JSONObject user = null;
        if (!open.contains(path)) {
            String userId = deviceId == null ? null : state.devices().get(deviceId);
            user = userId == null ? null : state.find("users", "userid", userId);
            if (user == null) {
                reply(ex, err(101, "设备未绑定，请重新绑定手机号"));
                return;
            }
            if (state.expiredSessions().contains(deviceId) && !path.equals(LoginRoutes.LOGIN)) {
                reply(ex, err(106, "登录已过期，请重新登录"));
                return;
            }
        }
        reply(ex, r.answer(new Call(body, deviceId, user, state, this)));
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) {
            return null;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                String v = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                return v.isEmpty() ? null : v;
            }
        }
        return null;
    }

    private static void reply(HttpExchange ex, JSONObject o) throws IOException {
        byte[] bytes = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cam-Charset", "utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
