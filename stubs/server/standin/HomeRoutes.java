// Stand-in for the app's backend server, which can't be had: main frame (statistics, red dots, tips, feedback).
package standin;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

import standin.StandInServer.Call;

/**
 * Figures are counted from the state: households (recognitionyear, removepooryear, reachstandard,
 * familynumber), village population and poorvillage, contacts, and the lists later areas fill:
 * "checks" {userid, code, type 0 in/1 out/2 village, time}, "leaves" {userid, state},
 * "views" {userid, state 1 pending}, "news" {type, title, publishtime, readers[]}.
 */
class HomeRoutes {
    static final ZoneId ZONE = ZoneId.of("GMT+8");

    static void register(StandInServer s) {
        s.route("/mobile/poverty/pstatus", HomeRoutes::povertyStatus);
        s.route("/mobile/poverty/childstatus", HomeRoutes::childStatus);
        s.route("/mobile/functionarea", HomeRoutes::areaPermission);
        s.route("/mobile/functionred", HomeRoutes::functionRed);
        s.route("/mobile/function", HomeRoutes::homeTip);
        s.route("/mobile/validcheck", HomeRoutes::validCheck);
        s.route("/mobile/feedback", HomeRoutes::feedback);
        s.route("/mobile/redcount", HomeRoutes::redCount);
        s.route("/mobile/att/selectpage", HomeRoutes::selectPage);
        s.raw("/page/", ex -> bannerPage(s.state(), ex));
    }

    static List<String> userCodes(Call c) {
        List<String> l = new ArrayList<>();
        JSONArray a = c.user.optJSONArray("codes");
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.optString(i));
        }
        return l;
    }

    /** The user's divisions and everything below them. */
    static Set<String> userArea(Call c) {
        Set<String> area = new HashSet<>();
        for (String code : userCodes(c)) {
            area.addAll(c.state.subtree(code));
        }
        return area;
    }

    /** The households of the user's area, in seed order. */
    static List<JSONObject> userHouseholds(Call c) {
        Set<String> area = userArea(c);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject h : State.items(c.state.list("households"))) {
            if (area.contains(h.optString("code"))) {
                l.add(h);
            }
        }
        return l;
    }

    static List<JSONObject> households(State st, String code) {
        Set<String> sub = st.subtree(code);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject h : State.items(st.list("households"))) {
            if (sub.contains(h.optString("code"))) {
                l.add(h);
            }
        }
        return l;
    }

    /** Whether a person (contact id) works in one of the given divisions. */
    static boolean inArea(State st, Set<String> area, String personId) {
        JSONObject p = st.find("contacts", "personid", personId);
        JSONArray codes = p == null ? null : p.optJSONArray("codelist");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            if (area.contains(codes.optString(i))) {
                return true;
            }
        }
        return false;
    }

    static int year(Call c) {
        return LocalDate.now(ZONE).getYear() - c.body.optInt("year", 0);
    }

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    /** Share of poor people in the population of a division, for a year (0..1). */
    static double ratio(State st, String code, int year) {
        int people = 0;
        for (JSONObject h : households(st, code)) {
            if (poorIn(h, year)) {
                people += h.optInt("familynumber");
            }
        }
        int population = 0;
        for (String d : st.subtree(code)) {
            population += st.division(d).optInt("population");
        }
        return population == 0 ? 0 : (double) people / population;
    }

    /** Poor in a year: recognised by then and not out before it (the exit year still counts). */
    static boolean poorIn(JSONObject h, int year) {
        int out = h.optInt("removepooryear");
        return h.optInt("recognitionyear") <= year && (out == 0 || out >= year);
    }

    /** The figures both statistics replies share, for one division and year. */
    static JSONObject figures(State st, String code, int year) throws Exception {
        int families = 0, people = 0, plan = 0, actual = 0, planPeople = 0, actualPeople = 0;
        for (JSONObject h : households(st, code)) {
            int n = h.optInt("familynumber");
            if (poorIn(h, year)) {
                families++;
                people += n;
            }
            if (h.optInt("removepooryear") == year) {
                plan++;
                planPeople += n;
                if (h.optBoolean("reachstandard")) {
                    actual++;
                    actualPeople += n;
                }
            }
        }
        int poorVillages = 0;
        for (String d : st.subtree(code)) {
            if (st.children(d).isEmpty() && st.division(d).optBoolean("poorvillage")) {
                poorVillages++;
            }
        }
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("pfamily", families);
        // a village answers 2 (poor village) or 1; a town or county the number of poor villages
        o.put("pcountry", st.children(code).isEmpty() ? (st.division(code).optBoolean("poorvillage") ? 2 : 1) : poorVillages);
        o.put("pratio", ratio(st, code, year));
        Set<String> sub = st.subtree(code);
        Set<String> checked = new HashSet<>();
        int[] byType = new int[3];
        LocalDate today = LocalDate.now(ZONE);
        for (JSONObject k : State.items(st.list("checks"))) {
            int type = k.optInt("type");
            if (sub.contains(k.optString("code")) && day(k.optLong("time")).equals(today) && type >= 0 && type < 3) {
                checked.add(k.optString("userid"));
                byType[type]++;
            }
        }
        o.put("dailycheck", checked.size());
        o.put("dailycheckin", byType[0]);
        o.put("dailycheckout", byType[1]);
        o.put("villagecheck", byType[2]);
        o.put("dailyleave", LeaveRoutes.onLeaveToday(st, sub));
        JSONObject reduce = new JSONObject();
        reduce.put("plancountfamily", plan);
        reduce.put("actualcountfamily", actual);
        o.put("povertyreduce", reduce);
        JSONObject reducePeople = new JSONObject();
        reducePeople.put("plancountpeople", planPeople);
        reducePeople.put("actualcountpeople", actualPeople);
        o.put("povertyreducepeople", reducePeople);
        o.put("ppeople", people);
        return o;
    }

    /** One division's figures, with its survey line (rank among its siblings) and cadre count. */
    static JSONObject povertyStatus(Call c) throws Exception {
        String code = c.body.optString("code", "");
        if (code.isEmpty()) {
            code = userCodes(c).get(0);
        }
        JSONObject div = c.state.division(code);
        if (div == null) {
            return StandInServer.err(404, "区划不存在：" + code);
        }
        int year = year(c);
        JSONObject o = figures(c.state, code, year);
        o.put("retcode", 0);
        o.remove("code");
        o.remove("ppeople");
        double ratio = ratio(c.state, code, year);
        String text;
        int start;
        int end;
        JSONObject parent = c.state.division(div.optString("parent"));
        if (parent == null) {
            text = div.optString("name") + "的贫困发生率为" + String.format("%.2f%%", ratio * 100);
            start = text.indexOf("为") + 1;
            end = text.length() + 1; // the view colours [start, end - 1)
        } else {
            int rank = 1;
            for (JSONObject sibling : c.state.children(parent.optString("code"))) {
                if (ratio(c.state, sibling.optString("code"), year) > ratio) {
                    rank++;
                }
            }
            text = div.optString("name") + "的贫困发生率在" + parent.optString("name") + "排名第" + rank + "位";
            start = text.lastIndexOf("第");
            end = text.length() + 1;
        }
        o.put("pdescription", text);
        o.put("start", start);
        o.put("end", end);
        int first = LocalDate.now(ZONE).getYear();
        for (JSONObject h : State.items(c.state.list("households"))) {
            first = Math.min(first, h.optInt("recognitionyear", first));
        }
        o.put("yearcount", LocalDate.now(ZONE).getYear() - first + 1);
        Set<String> sub = c.state.subtree(code);
        int cadres = 0;
        for (JSONObject p : State.items(c.state.list("contacts"))) {
            if (inArea(c.state, sub, p.optString("personid"))) {
                cadres++;
            }
        }
        o.put("leadercount", cadres);
        return o;
    }

    /** The figures of each child division. */
    static JSONObject childStatus(Call c) throws Exception {
        String code = c.body.optString("code", "");
        if (c.state.division(code) == null) {
            return StandInServer.err(404, "区划不存在：" + code);
        }
        JSONArray list = new JSONArray();
        for (JSONObject child : c.state.children(code)) {
            list.put(figures(c.state, child.optString("code"), year(c)));
        }
        JSONObject o = StandInServer.ok();
        o.put("cpstatus", list);
        return o;
    }

    /**
     * The divisions a function may show: the user's own; for the village pages (3 view, 4 edit)
     * the villages of the user's area, when permission bit 8 (view) or 9 (edit) allows.
     */
    static JSONObject areaPermission(Call c) throws Exception {
        int function = c.body.optInt("functioncode");
        List<String> codes = userCodes(c);
        if (function == 3 || function == 4) {
            codes = new ArrayList<>();
            if ((c.user.optLong("permission") & 1L << (function == 3 ? 8 : 9)) != 0) {
                for (String code : userArea(c)) {
                    if (c.state.children(code).isEmpty()) {
                        codes.add(code);
                    }
                }
                java.util.Collections.sort(codes);
            }
        }
        JSONObject o = StandInServer.ok();
        o.put("code", new JSONArray(codes));
        return o;
    }

    /** Leaves the user's requests got answered (state 1 agreed, 2 rejected) and not yet listed. */
    static int myLeaves(Call c, int state) {
        int n = 0;
        for (JSONObject l : State.items(c.state.list("leaves"))) {
            if (l.optString("userid").equals(c.userId()) && l.optInt("state") == state && !l.optBoolean("seen")) {
                n++;
            }
        }
        return n;
    }

    /** Others' leave requests in the user's area waiting for approval, for a user who may approve (bit 18). */
    static int leavesToAudit(Call c) {
        if ((c.user.optLong("permission") & 1L << 18) == 0) {
            return 0;
        }
        Set<String> area = userArea(c);
        int n = 0;
        for (JSONObject l : State.items(c.state.list("leaves"))) {
            if (l.optInt("state") == 0 && !l.optString("userid").equals(c.userId())
                    && inArea(c.state, area, l.optString("userid"))) {
                n++;
            }
        }
        return n;
    }

    static int unreadNews(Call c, int type) {
        int n = 0;
        for (JSONObject item : State.items(c.state.list("news"))) {
            if (item.optInt("type") == type && !readBy(item, c.userId())) {
                n++;
            }
        }
        return n;
    }

    static boolean readBy(JSONObject item, String userId) {
        JSONArray readers = item.optJSONArray("readers");
        for (int i = 0; readers != null && i < readers.length(); i++) {
            if (userId.equals(readers.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Feedback ("views"): the user's handled ones not yet listed, or those pending in the user's area. */
    static int views(Call c, boolean mineHandled) {
        Set<String> area = userArea(c);
        int n = 0;
        for (JSONObject v : State.items(c.state.list("views"))) {
            boolean pending = v.optInt("state") == 1;
            if (mineHandled ? v.optString("userid").equals(c.userId()) && !pending && !v.optBoolean("seen")
                    : pending && inArea(c.state, area, v.optString("userid"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Red-dot index: 0 my answered leaves, 1 leaves to audit, 2 news, 3 notices, 4 one-card,
     * 5 stories, 6 deeds, 7 party building, 8 my handled feedback, 9 feedback to handle.
     * News kinds show a dot (isshowred), the others a count.
     */
    static JSONObject functionRed(Call c) throws Exception {
        List<Integer> functions = new ArrayList<>();
        JSONArray asked = c.body.optJSONArray("function");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            functions.add(asked.optInt(i));
        }
        if (functions.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                functions.add(i);
            }
        }
        int[] newsType = {-1, -1, 1, 0, -1, 2, 3, 4, -1, -1};
        JSONArray list = new JSONArray();
        for (int f : functions) {
            int count = 0;
            boolean dot = false;
            if (f == 0) {
                count = myLeaves(c, 1) + myLeaves(c, 2);
            } else if (f == 1) {
                count = leavesToAudit(c);
            } else if (f == 8) {
                count = views(c, true);
            } else if (f == 9) {
                count = views(c, false);
            } else if (f >= 0 && f < 10 && newsType[f] >= 0) {
                count = unreadNews(c, newsType[f]);
                dot = count > 0;
            }
            JSONObject o = new JSONObject();
            o.put("function", f);
            o.put("isshowred", dot);
            o.put("count", count);
            list.put(o);
        }
        JSONObject o = StandInServer.ok();
        o.put("redcount", list);
        return o;
    }

    /**
     * The newest unread notice as the home tip (function 0 opens the notices); without one, a
     * helper with no confirmed households is asked to choose them; otherwise no tip.
     */
    static JSONObject homeTip(Call c) throws Exception {
        JSONObject newest = null;
        for (JSONObject item : State.items(c.state.list("news"))) {
            if (item.optInt("type") == 0 && !readBy(item, c.userId())
                    && (newest == null || item.optLong("publishtime") > newest.optLong("publishtime"))) {
                newest = item;
            }
        }
        if (newest == null && (c.user.optLong("role") & 1) != 0 && DivisionRoutes.mine(c.state, c.userId()).isEmpty()) {
            // a helper who has confirmed no households yet is sent to choose them (function 5)
            JSONObject o = StandInServer.ok();
            o.put("title", "确认帮扶对象");
            o.put("content", "您还没有确认帮扶对象，请选择您帮扶的贫困户");
            o.put("funcname", "去确认");
            o.put("layout", 1);
            o.put("function", 5);
            return o;
        }
        JSONObject o = StandInServer.ok();
        o.put("title", newest == null ? "" : "通知公告");
        o.put("content", newest == null ? "" : newest.optString("title"));
        o.put("funcname", newest == null ? "" : "查看通知");
        o.put("layout", 0);
        o.put("function", 0);
        return o;
    }

    /** This year's days with a check and nights with a village stay (type 2) of the user. */
    static JSONObject validCheck(Call c) throws Exception {
        Set<LocalDate> days = new LinkedHashSet<>();
        Set<LocalDate> nights = new LinkedHashSet<>();
        int year = LocalDate.now(ZONE).getYear();
        for (JSONObject k : State.items(c.state.list("checks"))) {
            LocalDate d = day(k.optLong("time"));
            if (k.optString("userid").equals(c.userId()) && d.getYear() == year) {
                days.add(d);
                if (k.optInt("type") == 2) {
                    nights.add(d);
                }
            }
        }
        JSONObject o = StandInServer.ok();
        o.put("validdays", days.size());
        o.put("validnights", nights.size());
        return o;
    }

    /** App feedback is kept in "appfeedbacks" with the sender and time. */
    static JSONObject feedback(Call c) throws Exception {
        JSONObject f = new JSONObject(c.body.toString());
        f.put("userid", c.userId());
        f.put("time", System.currentTimeMillis());
        c.state.list("appfeedbacks").put(f);
        return StandInServer.ok();
    }

    /** function 0: my leaves agreed/rejected; 1: leaves waiting for my approval. */
    static JSONObject redCount(Call c) throws Exception {
        JSONObject o = StandInServer.ok();
        if (c.body.optInt("function") == 0) {
            o.put("agree", myLeaves(c, 1));
            o.put("reject", myLeaves(c, 2));
        } else {
            o.put("unaudit", leavesToAudit(c));
        }
        return o;
    }

    /**
     * The attainment page by role: county, town or organisation 1 (area chart) or 2 (a village's
     * people), team leader 3, secretary, team member or helper 4 (5 with the check-in bit 4 but
     * not the help-log bit 2: attendance only; 6 the other way round: home visits only), no role
     * 7 (no data).
     */
    static JSONObject selectPage(Call c) throws Exception {
        long role = c.user.optLong("role");
        int page;
        if ((role & (1 << 4 | 1 << 5 | 1 << 6)) != 0) {
            page = 2;
            for (String code : userCodes(c)) {
                if (!c.state.children(code).isEmpty()) {
                    page = 1;
                }
            }
        } else if ((role & 1 << 2) != 0) {
            page = 3;
        } else if ((role & (1 | 1 << 1 | 1 << 3)) != 0) {
            long bits = c.user.optLong("permission");
            boolean checks = (bits & 1 << 4) != 0;
            boolean logs = (bits & 1 << 2) != 0;
            page = checks == logs ? 4 : checks ? 5 : 6;
        } else {
            page = 7;
        }
        JSONObject o = StandInServer.ok();
        o.put("showpage", page);
        o.put("areacodes", new JSONArray(userCodes(c)));
        o.put("date", LocalDate.now(ZONE).toString());
        return o;
    }

    /** The web page a home banner links to (its "page" in the seed). */
    static void bannerPage(State st, HttpExchange ex) throws java.io.IOException {
        JSONObject pic = st.find("homepics", "linkaddress", ex.getRequestURI().getPath());
        byte[] b = (pic == null ? "<html><body>404</body></html>" : pic.optString("page")).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(pic == null ? 404 : 200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
