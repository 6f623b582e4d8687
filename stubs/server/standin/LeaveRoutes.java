// Stand-in for the app's backend server, which can't be had: leave requests (types, apply, lists, audit).
package standin;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Call;

/**
 * "leavetypes" {id, name} and "leaves" {id, userid, state 0 pending / 1 agreed / 2 rejected,
 * type (a type id), reason, starttime, endtime (ms), fileids, rejectreason, auditor, seen}. The
 * list shows a leave's type by name. An approver audits the leaves of the others in his
 * divisions (the same ones RedCount counts); an answer counts for the applicant's red dot until
 * he lists his agreed or rejected leaves ("seen").
 */
class LeaveRoutes {

    static void register(StandInServer s) {
        s.route("/mobile/leavetype", LeaveRoutes::types);
        s.route("/mobile/leavereq", LeaveRoutes::apply);
        s.route("/mobile/leavelist", LeaveRoutes::list);
        s.route("/mobile/leaveaudit", LeaveRoutes::audit);
    }

    static JSONObject types(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject t : State.items(c.state.list("leavetypes"))) {
            list.put(new JSONObject().put("id", t.optString("id")).put("name", t.optString("name")));
        }
        JSONObject o = StandInServer.ok();
        o.put("type", list);
        return o;
    }

    /** A new request of the user, waiting for approval. */
    static JSONObject apply(Call c) throws Exception {
        if (c.state.find("leavetypes", "id", c.body.optString("type")) == null) {
            return StandInServer.err(301, "请选择假别");
        }
        String reason = c.body.optString("reason").trim();
        if (reason.isEmpty()) {
            return StandInServer.err(302, "请填写事由");
        }
        long start = c.body.optLong("starttime", -1);
        long end = c.body.optLong("endtime", -1);
        if (start < 0 || end < start) {
            return StandInServer.err(303, "请假时间不正确");
        }
        JSONObject l = new JSONObject();
        l.put("id", c.state.newId("L"));
        l.put("userid", c.userId());
        l.put("state", 0);
        l.put("type", c.body.optString("type"));
        l.put("reason", reason);
        l.put("starttime", start);
        l.put("endtime", end);
        JSONArray files = c.body.optJSONArray("files");
        l.put("fileids", files == null ? new JSONArray() : files);
        c.state.list("leaves").put(l);
        return StandInServer.ok();
    }

    /** Whether the user may audit the leave: someone else's, in one of the user's divisions. */
    static boolean audits(Call c, Set<String> area, JSONObject l) {
        return !l.optString("userid").equals(c.userId()) && HomeRoutes.inArea(c.state, area, l.optString("userid"));
    }

    /**
     * type 0 the user's own, 1 those the user audits, 2 all in a division (code, else the
     * user's); no type but an id: that one leave, if the user may see it. filter 0..2 is a
     * state, 3 or none all. search matches applicant, type or reason. Newest first; without a
     * limit the whole list.
     */
    static JSONObject list(Call c) throws Exception {
        int type = c.body.optInt("type", -1);
        int filter = c.body.optInt("filter", 3);
        String id = c.body.optString("id", null);
        String search = c.body.optString("search", "").trim();
        Set<String> area = HomeRoutes.userArea(c);
        Set<String> statsArea = type == 2 && c.body.has("code") ? c.state.subtree(c.body.optString("code")) : area;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject l : State.items(c.state.list("leaves"))) {
            boolean mine = l.optString("userid").equals(c.userId());
            boolean shown;
            if (type == 0) {
                shown = mine;
            } else if (type == 1) {
                shown = audits(c, area, l);
            } else if (type == 2) {
                shown = HomeRoutes.inArea(c.state, statsArea, l.optString("userid"));
            } else {
                shown = id != null && (mine || audits(c, area, l));
            }
            if (shown && id != null && !id.equals(l.optString("id"))) {
                shown = false;
            }
            if (shown && filter >= 0 && filter < 3 && l.optInt("state") != filter) {
                shown = false;
            }
            if (shown && !search.isEmpty() && !text(c.state, l).contains(search)) {
                shown = false;
            }
            if (shown) {
                found.add(l);
                if (type == 0 && (filter == 1 || filter == 2)) {
                    l.put("seen", true); // the applicant has now seen the answer: no more red dot
                }
            }
        }
        Collections.reverse(found);
        int offset = Math.max(0, c.body.optInt("offset", 0));
        int limit = c.body.optInt("limit", -1);
        int to = limit < 0 ? found.size() : Math.min(found.size(), offset + limit);
        JSONArray list = new JSONArray();
        for (int i = offset; i < to; i++) {
            list.put(reply(c.state, found.get(i)));
        }
        JSONObject o = StandInServer.ok();
        o.put("list", list);
        o.put("hasmore", to < found.size());
        return o;
    }

    static String typeName(State st, JSONObject l) {
        JSONObject t = st.find("leavetypes", "id", l.optString("type"));
        return t == null ? "" : t.optString("name");
    }

    /** What a search looks in: the applicant's name, the type's name and the reason. */
    static String text(State st, JSONObject l) {
        JSONObject p = st.find("contacts", "personid", l.optString("userid"));
        return (p == null ? "" : p.optString("name")) + " " + typeName(st, l) + " " + l.optString("reason");
    }

    static JSONObject reply(State st, JSONObject l) throws Exception {
        JSONObject o = new JSONObject();
        o.put("id", l.optString("id"));
        o.put("state", l.optInt("state"));
        o.put("type", typeName(st, l));
        o.put("reason", l.optString("reason"));
        o.put("starttime", l.optLong("starttime"));
        o.put("endtime", l.optLong("endtime"));
        o.put("leavedays", days(l));
        o.put("fileids", l.optJSONArray("fileids") == null ? new JSONArray() : l.optJSONArray("fileids"));
        o.put("userid", l.optString("userid"));
        if (l.has("rejectreason")) {
            o.put("rejectreason", l.optString("rejectreason"));
        }
        return o;
    }

    /** Calendar days from the first to the last day, both counted. */
    static int days(JSONObject l) {
        return (int) ChronoUnit.DAYS.between(HomeRoutes.day(l.optLong("starttime")), HomeRoutes.day(l.optLong("endtime"))) + 1;
    }

    /** action 0 agrees, 1 rejects with a reason; only a pending leave the user audits. */
    static JSONObject audit(Call c) throws Exception {
        JSONObject l = c.state.find("leaves", "id", c.body.optString("id"));
        if (l == null || !audits(c, HomeRoutes.userArea(c), l)) {
            return StandInServer.err(304, "请假单不存在或无权审批");
        }
        if (l.optInt("state") != 0) {
            return StandInServer.err(305, "该请假单已审批");
        }
        int action = c.body.optInt("action", -1);
        if (action == 0) {
            l.put("state", 1);
        } else if (action == 1) {
            String reason = c.body.optString("rejectreason").trim();
            if (reason.isEmpty()) {
                return StandInServer.err(306, "驳回理由不能为空");
            }
            l.put("state", 2);
            l.put("rejectreason", reason);
        } else {
            return StandInServer.err(307, "审批操作不正确");
        }
        l.put("auditor", c.userId());
        return StandInServer.ok();
    }

    /** People of the divisions who are on an agreed leave today (the home page's daily leave). */
    static int onLeaveToday(State st, Set<String> area) {
        LocalDate today = LocalDate.now(HomeRoutes.ZONE);
        Set<String> people = new HashSet<>();
        for (JSONObject l : State.items(st.list("leaves"))) {
            if (l.optInt("state") == 1 && HomeRoutes.inArea(st, area, l.optString("userid"))
                    && !HomeRoutes.day(l.optLong("starttime")).isAfter(today)
                    && !HomeRoutes.day(l.optLong("endtime")).isBefore(today)) {
                people.add(l.optString("userid"));
            }
        }
        return people.size();
    }
}
