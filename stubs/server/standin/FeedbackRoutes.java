// Stand-in for the app's backend server, which can't be had: feedback on the work ("views": types, add, list, handle).
package standin;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Call;

/**
 * "viewtypes" {code, title} and "views" {id, userid, state 1 pending / 2 handled, type (a code),
 * content, filelist, poorcode, createtime, handlecontent, handletime, handler, seen} (times in
 * ms). A handler sees the feedback of the people in his divisions, as the red dot counts it; a
 * reply counts for the sender's red dot until he lists it ("seen").
 */
class FeedbackRoutes {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(StandInServer s) {
        s.route("/mobile/view/type", FeedbackRoutes::types);
        s.route("/mobile/view/add", FeedbackRoutes::add);
        s.route("/mobile/view/list", FeedbackRoutes::list);
        s.route("/mobile/view/handle", FeedbackRoutes::handle);
    }

    static JSONObject types(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject t : State.items(c.state.list("viewtypes"))) {
            list.put(new JSONObject().put("code", t.optInt("code")).put("title", t.optString("title")));
        }
        JSONObject o = StandInServer.ok();
        o.put("list", list);
        return o;
    }

    static JSONObject type(State st, int code) {
        return st.find("viewtypes", "code", String.valueOf(code));
    }

    /** A new feedback of the user, pending; a household, if named, must exist. */
    static JSONObject add(Call c) throws Exception {
        if (type(c.state, c.body.optInt("type", -1)) == null) {
            return StandInServer.err(401, "请选择意见类型");
        }
        String content = c.body.optString("content").trim();
        if (content.isEmpty()) {
            return StandInServer.err(402, "请填写意见");
        }
        String poorCode = c.body.optString("poorcode", "");
        if (!poorCode.isEmpty() && c.state.find("households", "poorcode", poorCode) == null) {
            return StandInServer.err(403, "贫困户不存在：" + poorCode);
        }
        JSONObject v = new JSONObject();
        v.put("id", c.state.newId("V"));
        v.put("userid", c.userId());
        v.put("state", 1);
        v.put("type", c.body.optInt("type"));
        v.put("content", content);
        JSONArray files = c.body.optJSONArray("filelist");
        v.put("filelist", files == null ? new JSONArray() : files);
        if (!poorCode.isEmpty()) {
            v.put("poorcode", poorCode);
        }
        v.put("createtime", System.currentTimeMillis());
        c.state.list("views").put(v);
        return StandInServer.ok();
    }

    /**
     * ismine: the user's own, else those of the people in the user's divisions; state 1 pending,
     * 2 handled, 0 all; search matches sender, type, content or household. Newest first, paged.
     */
    static JSONObject list(Call c) throws Exception {
        boolean mine = c.body.optBoolean("ismine");
        int state = c.body.optInt("state", 0);
        String search = c.body.optString("search", "").trim();
        Set<String> area = HomeRoutes.userArea(c);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : State.items(c.state.list("views"))) {
            boolean shown = mine ? v.optString("userid").equals(c.userId())
                    : HomeRoutes.inArea(c.state, area, v.optString("userid"));
            boolean pending = v.optInt("state") == 1;
            if (shown && (state == 1 && !pending || state == 2 && pending)) {
                shown = false;
            }
            if (shown && !search.isEmpty() && !text(c.state, v).contains(search)) {
                shown = false;
            }
            if (shown) {
                found.add(v);
                if (mine && !pending) {
                    v.put("seen", true); // the sender has now seen the reply: no more red dot
                }
            }
        }
        Collections.reverse(found);
        int offset = Math.max(0, c.body.optInt("offset", 0));
        int to = Math.min(found.size(), offset + c.body.optInt("limit", 20));
        JSONArray list = new JSONArray();
        for (int i = offset; i < to; i++) {
            list.put(reply(c.state, found.get(i)));
        }
        JSONObject o = StandInServer.ok();
        o.put("list", list);
        o.put("hasmore", to < found.size());
        return o;
    }

    static String text(State st, JSONObject v) {
        JSONObject p = st.find("contacts", "personid", v.optString("userid"));
        JSONObject t = type(st, v.optInt("type"));
        JSONObject h = st.find("households", "poorcode", v.optString("poorcode", ""));
        return (p == null ? "" : p.optString("name")) + " " + (t == null ? "" : t.optString("title")) + " "
                + v.optString("content") + " " + (h == null ? "" : h.optString("name"));
    }

    static String time(long ms) {
        return ms <= 0 ? "" : TIME.format(Instant.ofEpochMilli(ms).atZone(HomeRoutes.ZONE));
    }

    static JSONObject reply(State st, JSONObject v) throws Exception {
        JSONObject p = st.find("contacts", "personid", v.optString("userid"));
        JSONObject t = type(st, v.optInt("type"));
        JSONObject o = new JSONObject();
        o.put("id", v.optString("id"));
        o.put("state", v.optInt("state"));
        o.put("username", p == null ? "" : p.optString("name"));
        o.put("cellphone", p == null ? "" : p.optString("phone"));
        o.put("typename", t == null ? "" : t.optString("title"));
        o.put("content", v.optString("content"));
        o.put("createtime", time(v.optLong("createtime")));
        o.put("handletime", time(v.optLong("handletime")));
        o.put("handlecontent", v.optString("handlecontent"));
        JSONObject h = st.find("households", "poorcode", v.optString("poorcode", ""));
        if (h != null) {
            JSONObject poor = new JSONObject();
            poor.put("poorcode", h.optString("poorcode"));
            poor.put("name", h.optString("name"));
            poor.put("fileid", h.optString("fileid"));
            poor.put("familynumber", h.optInt("familynumber"));
            poor.put("state", h.optInt("state"));
            poor.put("cause", h.optString("cause"));
            poor.put("helpcount", h.optInt("helpcount"));
            poor.put("expecttime", h.optLong("expecttime"));
            poor.put("idcode", h.optString("idcode"));
            o.put("poor", poor);
        }
        o.put("filelist", v.optJSONArray("filelist") == null ? new JSONArray() : v.optJSONArray("filelist"));
        return o;
    }

    /** The reply to a pending feedback of someone in the user's divisions. */
    static JSONObject handle(Call c) throws Exception {
        JSONObject v = c.state.find("views", "id", c.body.optString("id"));
        if (v == null || !HomeRoutes.inArea(c.state, HomeRoutes.userArea(c), v.optString("userid"))) {
            return StandInServer.err(404, "意见不存在或无权处理");
        }
        if (v.optInt("state") != 1) {
            return StandInServer.err(405, "该意见已处理");
        }
        String content = c.body.optString("content").trim();
        if (content.isEmpty()) {
            return StandInServer.err(406, "请填写处理意见");
        }
        v.put("state", 2);
        v.put("handlecontent", content);
        v.put("handletime", System.currentTimeMillis());
        v.put("handler", c.userId());
        return StandInServer.ok();
    }
}
