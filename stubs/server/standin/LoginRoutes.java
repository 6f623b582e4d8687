// Stand-in for the app's backend server, which can't be had: sign-in (SMS code, bind, MobileFwd) and the app's release.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Call;

/**
 * /mobile/vefirication, /mobile/bind and /mobile/mobilefwd (the login, which also starts a new
 * session for the device), and the newest release's package under /release/.
 */
class LoginRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    static final String LOGIN = "/mobile/mobilefwd";

    static void register(StandInServer s) {
        s.open("/mobile/vefirication", LoginRoutes::vefirication);
        s.open("/mobile/bind", LoginRoutes::bind);
        s.route(LOGIN, LoginRoutes::mobileFwd);
        s.raw("/release/", ex -> release(s.state(), ex));
    }

    /** Makes a 6-digit code for a known phone and "sends" it: the log line is the SMS. */
    static JSONObject vefirication(Call c) throws Exception {
        String phone = c.body.optString("cellphone");
        if (c.state.find("users", "phone", phone) == null) {
            return StandInServer.err(100, "该手机号未录入系统，请联系管理员");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        c.state.codes().put(phone, code);
        System.out.println("[standin] SMS to " + phone + ": " + code);
        JSONObject o = StandInServer.ok();
        o.put("verifycode", code);
        o.put("enabletime", 60);
        return o;
    }

    /** Checks phone and code, then binds the app's new device id to the user. */
    static JSONObject bind(Call c) throws Exception {
        String phone = c.body.optString("cellphone");
        JSONObject user = c.state.find("users", "phone", phone);
        if (user == null) {
            return StandInServer.err(100, "该手机号未录入系统，请联系管理员");
        }
        String code = c.state.codes().get(phone);
        if (code == null || !code.equals(c.body.optString("verifycode"))) {
            return StandInServer.err(102, "验证码错误");
        }
        c.state.codes().remove(phone);
        c.state.devices().put(c.body.optString("deviceid"), user.optString("userid"));
        return StandInServer.ok();
    }

    /** The signed-in user's identity, role and permission bits, divisions, banners and version. */
    static JSONObject mobileFwd(Call c) throws Exception {
        JSONObject u = c.user;
        c.state.expiredSessions().remove(c.deviceId);
        JSONObject settings = c.state.object("settings");
        JSONObject o = StandInServer.ok();
        o.put("userid", u.optString("userid"));
        o.put("name", u.optString("name"));
        o.put("cellphone", u.optString("phone"));
        o.put("role", u.optLong("role"));
        o.put("permission", u.optLong("permission"));
        o.put("code", u.optJSONArray("codes"));
        o.put("logvalid", settings.optInt("logvalid", -1));
        o.put("typevalid", settings.optInt("typevalid", -1));
        o.put("selectfamilynum", settings.optInt("selectfamilynum", 20));
        JSONArray pics = new JSONArray();
        for (JSONObject p : State.items(c.state.list("homepics"))) {
            JSONObject pic = new JSONObject();
            pic.put("fileid", p.optString("fileid"));
            String link = p.optString("linkaddress");
            pic.put("linkaddress", link.startsWith("/") ? "http://" + c.server.address() + link : link);
            pic.put("displaymodel", p.optInt("displaymodel"));
            pic.put("background", p.optString("background"));
            pics.put(pic);
        }
        o.put("homepiclist", pics);
        o.put("hasaddpoorentry", u.optBoolean("hasaddpoorentry"));
        // The newest release ("app"): newer than the client's version code, it is offered as a
        // forced (0) or optional (1) update; otherwise none (2).
        JSONObject app = c.state.object("app");
        JSONObject version = new JSONObject();
        boolean newer = app.optInt("versionno") > c.body.optInt("version");
        version.put("immediate", newer ? (app.optBoolean("force") ? 0 : 1) : 2);
        version.put("versionno", app.optInt("versionno"));
        version.put("versionname", app.optString("versionname"));
        String url = app.optString("updateurl");
        version.put("updateurl", url.startsWith("/") ? "http://" + c.server.address() + url : url);
        version.put("des", app.optJSONArray("des") == null ? new JSONArray() : app.optJSONArray("des"));
        o.put("version", version);
        return o;
    }

    /** GET of the newest release's package (the path "app" names in updateurl); others are 404. */
    static void release(State st, HttpExchange ex) throws IOException {
        JSONObject app = st.object("app");
        if (!ex.getRequestURI().getPath().equals(app.optString("updateurl"))) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] b = releasePackage(app);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** The package's bytes: a zip (as an apk is) naming the release's version. */
    static byte[] releasePackage(JSONObject app) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(b)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((app.optInt("versionno") + " " + app.optString("versionname")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return b.toByteArray();
    }
}
