// Stand-in for the app's backend server, which can't be had: sign-in (SMS code, bind, MobileFwd).
package standin;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Call;

/** /mobile/vefirication, /mobile/bind and /mobile/mobilefwd. */
class LoginRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StandInServer s) {
        s.open("/mobile/vefirication", LoginRoutes::vefirication);
        s.open("/mobile/bind", LoginRoutes::bind);
        s.route("/mobile/mobilefwd", LoginRoutes::mobileFwd);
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
        JSONObject settings = c.state.object("settings");
        JSONObject o = StandInServer.ok();
        o.put("userid", u.optString("userid"));
        o.put("name", u.optString("name"));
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
        JSONObject app = c.state.object("app");
        JSONObject version = new JSONObject();
        version.put("immediate", 2);
        version.put("versionno", app.optInt("versionno"));
        version.put("versionname", app.optString("versionname"));
        version.put("updateurl", app.optString("updateurl"));
        version.put("des", new JSONArray());
        o.put("version", version);
        return o;
    }
}
