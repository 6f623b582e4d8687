// Stand-in for the app's backend server, which can't be had: base data (divisions, contacts, units, help types, push id).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Call;

/** The base data the app syncs at start into its per-user databases. */
class BaseRoutes {

    static void register(StandInServer s) {
        s.route("/mobile/division", BaseRoutes::divisions);
        s.route("/mobile/addressbook", BaseRoutes::contacts);
        s.route("/mobile/helpunit", BaseRoutes::units);
        s.route("/mobile/assistlog/type", BaseRoutes::helpTypes);
        s.route("/mobile/push", BaseRoutes::pushId);
    }

    /** The whole division tree with its version (the app replaces its table when it differs). */
    static JSONObject divisions(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject d : State.items(c.state.list("divisions"))) {
            JSONObject o = new JSONObject();
            o.put("code", d.optString("code"));
            o.put("name", d.optString("name"));
            o.put("parent", d.optString("parent"));
            o.put("lat", d.optDouble("lat"));
            o.put("lng", d.optDouble("lng"));
            list.put(o);
        }
        JSONObject r = StandInServer.ok();
        r.put("version", c.state.number("divisionversion"));
        r.put("divisionlist", list);
        return r;
    }

    /** Contacts changed or deleted since the client's version (all of them for a newer or unknown one). */
    static JSONObject contacts(Call c) throws Exception {
        long since = c.body.optLong("version");
        long now = c.state.number("contactversion");
        if (since > now) {
            since = 0;
        }
        JSONArray changes = new JSONArray();
        for (JSONObject p : State.items(c.state.list("contacts"))) {
            if (p.optLong("ver") > since) {
                JSONObject o = new JSONObject();
                o.put("personid", p.optString("personid"));
                o.put("name", p.optString("name"));
                o.put("fileid", p.optString("fileid"));
                o.put("unit", p.optString("unit"));
                o.put("codelist", p.optJSONArray("codelist") == null ? new JSONArray() : p.optJSONArray("codelist"));
                o.put("phone", p.optString("phone"));
                changes.put(o);
            }
        }
        JSONArray deletes = new JSONArray();
        for (JSONObject d : State.items(c.state.list("deletedcontacts"))) {
            if (d.optLong("ver") > since) {
                deletes.put(d.optString("personid"));
            }
        }
        JSONObject r = StandInServer.ok();
        r.put("version", now);
        r.put("changelist", changes);
        r.put("deletelist", deletes);
        return r;
    }

    static JSONObject units(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject u : State.items(c.state.list("units"))) {
            JSONObject o = new JSONObject();
            o.put("code", u.optString("code"));
            o.put("name", u.optString("name"));
            o.put("parent", u.optString("parent"));
            list.put(o);
        }
        JSONObject r = StandInServer.ok();
        r.put("version", c.state.number("unitversion"));
        r.put("unitlist", list);
        return r;
    }

    static JSONObject helpTypes(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject t : State.items(c.state.list("helptypes"))) {
            JSONObject o = new JSONObject();
            o.put("type", t.optString("type"));
            o.put("name", t.optString("name"));
            o.put("unit", t.optString("unit"));
            o.put("parenttype", t.optString("parenttype"));
            o.put("isshow", t.optBoolean("isshow", true));
            list.put(o);
        }
        JSONObject r = StandInServer.ok();
        r.put("list", list);
        return r;
    }

    /** Keeps the push channel (0 Baidu, 1 Xiaomi, 2 Meizu) and push id on the user. */
    static JSONObject pushId(Call c) throws Exception {
        c.user.put("pushmodel", c.body.optInt("model"));
        c.user.put("pushid", c.body.optString("deviceid"));
        return StandInServer.ok();
    }
}
