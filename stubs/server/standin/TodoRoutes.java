// Stand-in for the app's backend server, which can't be had: data-collection to-dos (the phone's calendar reminders).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Call;

/**
 * "todocollections" {id, name, starttime, endtime (ms), ver} and "deletedtodos" {id, ver}:
 * the app sends the version it has and gets what changed or went since, with the newest version.
 */
class TodoRoutes {

    static void register(StandInServer s) {
        s.route("/mobile/tododatacollection", TodoRoutes::todos);
    }

    static JSONObject todos(Call c) throws Exception {
        long since = c.body.optLong("version");
        long now = 0;
        JSONArray changes = new JSONArray();
        for (JSONObject t : State.items(c.state.list("todocollections"))) {
            now = Math.max(now, t.optLong("ver"));
            if (t.optLong("ver") > since) {
                JSONObject o = new JSONObject();
                o.put("id", t.optString("id"));
                o.put("name", t.optString("name"));
                o.put("starttime", t.optLong("starttime"));
                o.put("endtime", t.optLong("endtime"));
                changes.put(o);
            }
        }
        JSONArray deletes = new JSONArray();
        for (JSONObject d : State.items(c.state.list("deletedtodos"))) {
            now = Math.max(now, d.optLong("ver"));
            if (d.optLong("ver") > since) {
                deletes.put(d.optString("id"));
            }
        }
        JSONObject r = StandInServer.ok();
        r.put("changelist", changes);
        r.put("deletelist", deletes);
        r.put("version", now);
        return r;
    }
}
