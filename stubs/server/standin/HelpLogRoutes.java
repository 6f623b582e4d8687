// Stand-in for the app's backend server, which can't be had: help logs (feed, likes, comments, messages, share link).
package standin;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

import standin.StandInServer.Call;

/**
 * State: "helplogs" {id, userid, role (the author's role bits when writing), type (log category,
 * basedata 17), poorcode, assisttype (help type code), content, fileids[], address, lat, lng,
 * time, ispublish, acceptance}; "helplogcomments" {commentid, logid, userid, content,
 * replycommentid, time, read, deleted}; "helploglikes" {logid, userid, time, read} (read: the
 * log's author has seen it in the messages); "basedata" {basedatatype, code, name} (17 log
 * categories, 19 roles, a role code being a role bit); "measures" {id, poorcode, type} (a measure's
 * logs are its household's logs of its help type); "helplogrules" {dailylimit}.
 * A log belongs to its household's village, or without one to its author's divisions.
 */
class HelpLogRoutes {
    static final int NEAR_METRES = 1000;

    static void register(StandInServer s) {
        s.route("/mobile/assistlog/lookup", HelpLogRoutes::lookup);
        s.route("/mobile/assistlog/modify", HelpLogRoutes::modify);
        s.route("/mobile/assistlog/delete", HelpLogRoutes::delete);
        s.route("/mobile/assistlog/comment", HelpLogRoutes::comment);
        s.route("/mobile/assistlog/deletecomment", HelpLogRoutes::deleteComment);
        s.route("/mobile/assistlog/like", HelpLogRoutes::like);
        s.route("/mobile/assistlog/sharelink", HelpLogRoutes::shareLink);
        s.route("/mobile/assistlog/message", HelpLogRoutes::messages);
        s.route("/mobile/canuploadlog", HelpLogRoutes::canUpload);
        s.route("/mobile/poor/checklocation", HelpLogRoutes::checkLocation);
        s.raw("/share/", ex -> sharePage(s.state(), ex));
    }

    // ---- lookups

    static JSONObject person(State st, String id) {
        JSONObject p = st.find("contacts", "personid", id);
        return p != null ? p : st.find("users", "userid", id);
    }

    static String name(State st, String id) {
        JSONObject p = person(st, id);
        return p == null ? "" : p.optString("name");
    }

    /** The divisions a log belongs to. */
    static List<String> codes(State st, JSONObject log) {
        List<String> l = new ArrayList<>();
        JSONObject h = st.find("households", "poorcode", log.optString("poorcode"));
        if (h != null) {
            l.add(h.optString("code"));
            return l;
        }
        JSONObject p = person(st, log.optString("userid"));
        JSONArray a = p == null ? null : p.has("codelist") ? p.optJSONArray("codelist") : p.optJSONArray("codes");
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.optString(i));
        }
        return l;
    }

    static boolean inAny(List<String> codes, Set<String> area) {
        for (String c : codes) {
            if (area.contains(c)) {
                return true;
            }
        }
        return false;
    }

    /** The help type itself or one below it. */
    static boolean underType(State st, String type, String root) {
        for (int guard = 0; !type.isEmpty() && guard < 20; guard++) {
            if (type.equals(root)) {
                return true;
            }
            JSONObject t = st.find("helptypes", "type", type);
            type = t == null ? "" : t.optString("parenttype");
        }
        return false;
    }

    static List<JSONObject> comments(State st, String logId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : State.items(st.list("helplogcomments"))) {
            if (c.optString("logid").equals(logId) && !c.optBoolean("deleted")) {
                l.add(c);
            }
        }
        l.sort(Comparator.comparingLong(c -> c.optLong("time")));
        return l;
    }

    static List<JSONObject> likes(State st, String logId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject k : State.items(st.list("helploglikes"))) {
            if (k.optString("logid").equals(logId)) {
                l.add(k);
            }
        }
        return l;
    }

    static int helpCount(State st, String poorcode) {
        int n = 0;
        for (JSONObject log : State.items(st.list("helplogs"))) {
            if (poorcode.equals(log.optString("poorcode"))) {
                n++;
            }
        }
        return n;
    }

    /** A log as HelpLogList answers it. */
    static JSONObject view(State st, JSONObject log) throws Exception {
        JSONObject o = new JSONObject();
        String author = log.optString("userid");
        JSONObject p = person(st, author);
        o.put("id", log.optString("id"));
        o.put("userid", author);
        o.put("name", p == null ? "" : p.optString("name"));
        o.put("fileid", p == null ? "" : p.optString("fileid"));
        o.put("type", log.optString("type"));
        o.put("acceptance", log.optBoolean("acceptance"));
        o.put("assisttype", log.optString("assisttype"));
        JSONObject t = st.find("helptypes", "type", log.optString("assisttype"));
        o.put("assistname", t == null ? "" : t.optString("name"));
        o.put("content", log.optString("content"));
        o.put("address", log.optString("address"));
        if (log.has("lat") && log.has("lng")) {
            o.put("lat", log.optDouble("lat"));
            o.put("lng", log.optDouble("lng"));
        }
        o.put("time", log.optLong("time"));
        o.put("ispublish", log.optBoolean("ispublish"));
        JSONObject h = st.find("households", "poorcode", log.optString("poorcode"));
        if (h != null) {
            JSONObject poor = new JSONObject();
            poor.put("poorcode", h.optString("poorcode"));
            poor.put("name", h.optString("name"));
            poor.put("faceid", h.optString("fileid"));
            poor.put("familynumber", h.optInt("familynumber"));
            poor.put("state", h.optInt("state"));
            poor.put("cause", h.optString("cause"));
            poor.put("helpcount", helpCount(st, h.optString("poorcode")));
            poor.put("expecttime", h.optLong("expecttime"));
            poor.put("address", h.optString("address"));
            poor.put("reachstandard", h.optBoolean("reachstandard"));
            o.put("poor", poor);
        }
        o.put("fileids", log.optJSONArray("fileids") == null ? new JSONArray() : log.optJSONArray("fileids"));
        JSONArray likes = new JSONArray();
        for (JSONObject k : likes(st, log.optString("id"))) {
            likes.put(new JSONObject().put("likeduserid", k.optString("userid"))
                    .put("likeusername", name(st, k.optString("userid"))));
        }
        o.put("likes", likes);
        JSONArray comments = new JSONArray();
        for (JSONObject c : comments(st, log.optString("id"))) {
            JSONObject to = st.find("helplogcomments", "commentid", c.optString("replycommentid"));
            comments.put(new JSONObject().put("commentid", c.optString("commentid"))
                    .put("commentuserid", c.optString("userid"))
                    .put("commentusername", name(st, c.optString("userid")))
                    .put("replyusername", to == null ? "" : name(st, to.optString("userid")))
                    .put("content", c.optString("content"))
                    .put("commenttime", c.optLong("time")));
        }
        o.put("comments", comments);
        return o;
    }

    /** Likes and comments by others on the user's logs, newest first. */
    static List<JSONObject> aboutMe(State st, String userId) {
        List<JSONObject> l = new ArrayList<>();
        for (String list : new String[] {"helploglikes", "helplogcomments"}) {
            for (JSONObject m : State.items(st.list(list))) {
                JSONObject log = st.find("helplogs", "id", m.optString("logid"));
                if (log != null && log.optString("userid").equals(userId) && !m.optString("userid").equals(userId)) {
                    l.add(m);
                }
            }
        }
        l.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("time")).reversed());
        return l;
    }

    static JSONObject ownLog(Call c, String id) {
        JSONObject log = c.state.find("helplogs", "id", id);
        return log != null && log.optString("userid").equals(c.userId()) ? log : null;
    }

    // ---- routes

    /**
     * One log (logid), someone's logs (helperid), a measure's (assistid), a household's
     * (poorcode), mine (ismine) or the public ones of the user's area; then by category (type),
     * author role (roletype), division (code) and help type (assisttype); newest first, paged.
     */
    static JSONObject lookup(Call c) throws Exception {
        JSONObject b = c.body;
        String me = c.userId();
        JSONObject measure = b.has("assistid") ? c.state.find("measures", "id", b.optString("assistid")) : null;
        Set<String> area = HomeRoutes.userArea(c);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject log : State.items(c.state.list("helplogs"))) {
            boolean mine = log.optString("userid").equals(me);
            boolean visible = mine || log.optBoolean("ispublish");
            boolean keep;
            if (b.has("logid")) {
                keep = log.optString("id").equals(b.optString("logid")) && visible;
            } else if (b.has("helperid")) {
                keep = log.optString("userid").equals(b.optString("helperid")) && visible;
            } else if (b.has("assistid")) {
                keep = measure != null && visible && log.optString("poorcode").equals(measure.optString("poorcode"))
                        && log.optString("assisttype").equals(measure.optString("type"));
            } else if (b.has("poorcode")) {
                keep = log.optString("poorcode").equals(b.optString("poorcode")) && (b.optBoolean("ismine") ? mine : visible);
            } else if (b.optBoolean("ismine")) {
                keep = mine;
            } else {
                keep = log.optBoolean("ispublish") && inAny(codes(c.state, log), area);
            }
            String type = b.optString("type", "");
            if (!type.isEmpty() && !type.equals(log.optString("type"))) {
                keep = false;
            }
            String role = b.optString("roletype", "");
            if (!role.isEmpty() && (log.optLong("role") & 1L << Integer.parseInt(role)) == 0) {
                keep = false;
            }
            String code = b.optString("code", "");
            if (!code.isEmpty() && !inAny(codes(c.state, log), c.state.subtree(code))) {
                keep = false;
            }
            String assistType = b.optString("assisttype", "");
            if (!assistType.isEmpty() && !underType(c.state, log.optString("assisttype"), assistType)) {
                keep = false;
            }
            if (keep) {
                found.add(log);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject l) -> l.optLong("time")).reversed());
        int offset = Math.max(0, b.optInt("offset"));
        int limit = b.optInt("limit", -1);
        int end = limit < 0 ? found.size() : Math.min(found.size(), offset + limit);
        JSONArray list = new JSONArray();
        for (int i = offset; i < end; i++) {
            list.put(view(c.state, found.get(i)));
        }
        JSONObject o = StandInServer.ok();
        o.put("list", list);
        o.put("hasmore", end < found.size());
        int unread = 0;
        String face = "";
        for (JSONObject m : aboutMe(c.state, me)) {
            if (!m.optBoolean("read")) {
                if (unread++ == 0) {
                    JSONObject p = person(c.state, m.optString("userid"));
                    face = p == null ? "" : p.optString("fileid");
                }
            }
        }
        o.put("messagenumber", unread);
        o.put("messagefid", face);
        return o;
    }

    /** Adds a log (no id) or changes one of the user's own; keys left out are cleared. */
    static JSONObject modify(Call c) throws Exception {
        JSONObject b = c.body;
        if (b.optString("content").trim().isEmpty()) {
            return StandInServer.err(400, "日志内容不能为空");
        }
        if (!b.optString("poorcode").isEmpty() && c.state.find("households", "poorcode", b.optString("poorcode")) == null) {
            return StandInServer.err(404, "帮扶对象不存在：" + b.optString("poorcode"));
        }
        JSONObject log;
        if (b.has("id")) {
            log = ownLog(c, b.optString("id"));
            if (log == null) {
                return StandInServer.err(403, "只能修改自己的日志");
            }
        } else {
            JSONObject gate = canUpload(c);
            if (!gate.optBoolean("canuploadlog")) {
                return StandInServer.err(403, gate.optString("exception"));
            }
            log = new JSONObject();
            log.put("id", c.state.newId("L"));
            log.put("userid", c.userId());
            log.put("role", c.user.optLong("role"));
            log.put("time", System.currentTimeMillis());
            c.state.list("helplogs").put(log);
        }
        log.put("type", b.optString("type"));
        log.put("ispublish", b.optBoolean("ispublish"));
        log.put("poorcode", b.optString("poorcode"));
        log.put("assisttype", b.optString("assisttype"));
        log.put("content", b.optString("content"));
        log.put("fileids", b.optJSONArray("fileids") == null ? new JSONArray() : b.optJSONArray("fileids"));
        log.put("address", b.optString("address"));
        log.remove("lat");
        log.remove("lng");
        if (b.has("lat") && b.has("lng")) {
            log.put("lat", b.optDouble("lat"));
            log.put("lng", b.optDouble("lng"));
        }
        log.put("acceptance", b.optBoolean("acceptance"));
        JSONObject o = StandInServer.ok();
        o.put("id", log.optString("id"));
        o.put("time", log.optLong("time"));
        return o;
    }

    /** Deletes one of the user's own logs with its comments and likes. */
    static JSONObject delete(Call c) throws Exception {
        JSONObject log = ownLog(c, c.body.optString("id"));
        if (log == null) {
            return StandInServer.err(403, "只能删除自己的日志");
        }
        String id = log.optString("id");
        remove(c.state.list("helplogs"), "id", id);
        remove(c.state.list("helplogcomments"), "logid", id);
        remove(c.state.list("helploglikes"), "logid", id);
        return StandInServer.ok();
    }

    static void remove(JSONArray a, String key, String value) {
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value.equals(o.optString(key))) {
                a.remove(i);
            }
        }
    }

    /** A comment on a log the user can see, or a reply to one of its comments. */
    static JSONObject comment(Call c) throws Exception {
        JSONObject log = c.state.find("helplogs", "id", c.body.optString("id"));
        if (log == null || !log.optBoolean("ispublish") && !log.optString("userid").equals(c.userId())) {
            return StandInServer.err(404, "日志不存在或已删除");
        }
        String content = c.body.optString("content").trim();
        if (content.isEmpty()) {
            return StandInServer.err(400, "评论内容不可为空");
        }
        String reply = c.body.optString("replycommentid", "");
        if (!reply.isEmpty() && c.state.find("helplogcomments", "commentid", reply) == null) {
            return StandInServer.err(404, "回复的评论不存在");
        }
        JSONObject m = new JSONObject();
        m.put("commentid", c.state.newId("C"));
        m.put("logid", log.optString("id"));
        m.put("userid", c.userId());
        m.put("content", content);
        m.put("replycommentid", reply);
        m.put("time", System.currentTimeMillis());
        m.put("read", false);
        c.state.list("helplogcomments").put(m);
        JSONObject o = StandInServer.ok();
        o.put("id", m.optString("commentid"));
        return o;
    }

    /** Only its writer deletes a comment; the log's author still sees it, greyed, in the messages. */
    static JSONObject deleteComment(Call c) throws Exception {
        JSONObject m = c.state.find("helplogcomments", "commentid", c.body.optString("id"));
        if (m == null || m.optBoolean("deleted")) {
            return StandInServer.err(404, "评论不存在或已删除");
        }
        if (!m.optString("userid").equals(c.userId())) {
            return StandInServer.err(403, "只能删除自己的评论");
        }
        m.put("deleted", true);
        return StandInServer.ok();
    }

    /** action 1 likes (once), -1 takes the like back; one's own log can't be liked. */
    static JSONObject like(Call c) throws Exception {
        JSONObject log = c.state.find("helplogs", "id", c.body.optString("id"));
        if (log == null) {
            return StandInServer.err(404, "日志不存在或已删除");
        }
        if (log.optString("userid").equals(c.userId())) {
            return StandInServer.err(400, "不能给自己点赞");
        }
        JSONObject mine = null;
        for (JSONObject k : likes(c.state, log.optString("id"))) {
            if (k.optString("userid").equals(c.userId())) {
                mine = k;
            }
        }
        int action = c.body.optInt("action");
        if (action == 1 && mine == null) {
            c.state.list("helploglikes").put(new JSONObject().put("logid", log.optString("id"))
                    .put("userid", c.userId()).put("time", System.currentTimeMillis()).put("read", false));
        } else if (action == -1 && mine != null) {
            JSONArray a = c.state.list("helploglikes");
            for (int i = a.length() - 1; i >= 0; i--) {
                if (a.optJSONObject(i) == mine) {
                    a.remove(i);
                }
            }
        }
        return StandInServer.ok();
    }

    /** A page for a public log on this server. */
    static JSONObject shareLink(Call c) throws Exception {
        JSONObject log = c.state.find("helplogs", "id", c.body.optString("id"));
        if (log == null) {
            return StandInServer.err(404, "日志不存在或已删除");
        }
        if (!log.optBoolean("ispublish")) {
            return StandInServer.err(403, "未公开的日志不能分享");
        }
        JSONObject o = StandInServer.ok();
        o.put("url", "http://" + c.server.address() + "/share/" + log.optString("id"));
        return o;
    }

    /** Likes (type 1) and comments (type 2) on the user's logs; the ones sent are read from now on. */
    static JSONObject messages(Call c) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject m : aboutMe(c.state, c.userId())) {
            if (!c.body.optBoolean("isnews") || !m.optBoolean("read")) {
                all.add(m);
            }
        }
        int offset = Math.max(0, c.body.optInt("offset"));
        int limit = c.body.optInt("limit", -1);
        int end = limit < 0 ? all.size() : Math.min(all.size(), offset + limit);
        JSONArray list = new JSONArray();
        for (int i = offset; i < end; i++) {
            JSONObject m = all.get(i);
            JSONObject log = c.state.find("helplogs", "id", m.optString("logid"));
            boolean comment = m.has("commentid");
            JSONObject o = new JSONObject();
            o.put("logid", m.optString("logid"));
            o.put("userid", m.optString("userid"));
            o.put("username", name(c.state, m.optString("userid")));
            o.put("type", comment ? 2 : 1);
            o.put("content", comment ? m.optString("content") : "");
            o.put("isdeleted", m.optBoolean("deleted"));
            o.put("logcontent", log.optString("content"));
            o.put("fileids", log.optJSONArray("fileids") == null ? new JSONArray() : log.optJSONArray("fileids"));
            o.put("time", m.optLong("time"));
            list.put(o);
            m.put("read", true);
        }
        JSONObject o = StandInServer.ok();
        o.put("list", list);
        o.put("hasmore", end < all.size());
        return o;
    }

    /** A user may write up to the day's limit ("helplogrules".dailylimit) of logs. */
    static JSONObject canUpload(Call c) throws Exception {
        int limit = c.state.object("helplogrules").optInt("dailylimit", Integer.MAX_VALUE);
        LocalDate today = LocalDate.now(HomeRoutes.ZONE);
        int written = 0;
        for (JSONObject log : State.items(c.state.list("helplogs"))) {
            if (log.optString("userid").equals(c.userId()) && HomeRoutes.day(log.optLong("time")).equals(today)) {
                written++;
            }
        }
        JSONObject o = StandInServer.ok();
        o.put("canuploadlog", written < limit);
        o.put("exception", written < limit ? "" : "今天已写" + written + "条日志，已达每日上限");
        return o;
    }

    /** The items of one base-data kind (17 log categories, 19 roles). */
    static JSONObject baseData(Call c) throws Exception {
        int kind = c.body.optInt("basedatatype", -1);
        JSONArray list = new JSONArray();
        for (JSONObject d : State.items(c.state.list("basedata"))) {
            if (d.optInt("basedatatype") == kind) {
                list.put(new JSONObject().put("code", d.optString("code")).put("name", d.optString("name")));
            }
        }
        if (list.length() == 0) {
            return StandInServer.err(404, "基础数据不存在：" + kind);
        }
        JSONObject o = StandInServer.ok();
        o.put("basedata", list);
        o.put("istree", false);
        o.put("familyleadercode", "");
        return o;
    }

    /** Whether the position (with its accuracy) is within reach of the household's village. */
    static JSONObject checkLocation(Call c) throws Exception {
        JSONObject h = c.state.find("households", "poorcode", c.body.optString("poorcode"));
        if (h == null) {
            return StandInServer.err(404, "帮扶对象不存在：" + c.body.optString("poorcode"));
        }
        JSONObject village = c.state.division(h.optString("code"));
        double metres = CheckRoutes.distance(c.body.optDouble("lat"), c.body.optDouble("lng"),
                village.optDouble("lat"), village.optDouble("lng"));
        boolean far = Double.isNaN(metres) || metres > NEAR_METRES + c.body.optInt("accuracy");
        JSONObject o = StandInServer.ok();
        o.put("checkresult", far ? 1 : 0);
        o.put("msg", far ? "当前位置不在" + h.optString("name") + "家所在的" + village.optString("name")
                + "，不能记录监测所在地日志" : "");
        return o;
    }

    /** The page a share link opens: the log's author, date and text. */
    static void sharePage(State st, HttpExchange ex) throws java.io.IOException {
        JSONObject log = st.find("helplogs", "id", ex.getRequestURI().getPath().substring("/share/".length()));
        boolean ok = log != null && log.optBoolean("ispublish");
        String html = ok ? "<html><head><meta charset=\"utf-8\"><title>帮扶日志</title></head><body><h3>"
                + name(st, log.optString("userid")) + " " + HomeRoutes.day(log.optLong("time")) + "</h3><p>"
                + log.optString("content").replace("<", "&lt;") + "</p></body></html>" : "<html><body>404</body></html>";
        byte[] b = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(ok ? 200 : 404, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
