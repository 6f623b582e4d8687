// Stand-in for the app's backend server, which can't be had: attainment statistics (attendance and home visits).
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Call;

/**
 * Who is measured: the contacts posted to a village (a division without children). The period is
 * this month up to today. Attendance (type 0) counts the days with a check ("checks": userid,
 * type 0 in / 1 out / 2 village stay, time) and the nights of a village stay; home visits (type 1)
 * count the person's help logs ("helplogs": userid, poorcode, time). A person reaches the standard
 * with at least "storardrules" checkdays and villagenights, or homevisits.
 */
class StorardRoutes {

    static void register(StandInServer s) {
        s.route("/mobile/att/qzstatistics", StorardRoutes::areaStatistics);
        s.route("/mobile/att/cstatistics", StorardRoutes::personStatistics);
        s.route("/mobile/att/detail", StorardRoutes::checkDetail);
        s.route("/mobile/att/helplogdetail", StorardRoutes::helpLogDetail);
    }

    static LocalDate monthStart() {
        return LocalDate.now(HomeRoutes.ZONE).withDayOfMonth(1);
    }

    static boolean inPeriod(long time) {
        LocalDate d = HomeRoutes.day(time);
        return !d.isBefore(monthStart()) && !d.isAfter(LocalDate.now(HomeRoutes.ZONE));
    }

    static String period() {
        LocalDate from = monthStart();
        LocalDate to = LocalDate.now(HomeRoutes.ZONE);
        return "统计时间：" + from.getYear() + "年" + from.getMonthValue() + "月" + from.getDayOfMonth() + "日-"
                + to.getMonthValue() + "月" + to.getDayOfMonth() + "日";
    }

    /** The contacts posted to a village of the area, in address-book order. */
    static List<JSONObject> people(State st, Set<String> area) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : State.items(st.list("contacts"))) {
            if (!villages(st, p, area).isEmpty()) {
                l.add(p);
            }
        }
        return l;
    }

    static List<JSONObject> villages(State st, JSONObject person, Set<String> area) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray codes = person.optJSONArray("codelist");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            JSONObject d = st.division(codes.optString(i));
            if (d != null && area.contains(d.optString("code")) && st.children(d.optString("code")).isEmpty()) {
                l.add(d);
            }
        }
        return l;
    }

    static List<JSONObject> checks(State st, String userId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject k : State.items(st.list("checks"))) {
            if (k.optString("userid").equals(userId) && inPeriod(k.optLong("time"))) {
                l.add(k);
            }
        }
        l.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return l;
    }

    static List<JSONObject> logs(State st, String userId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject h : State.items(st.list("helplogs"))) {
            if (h.optString("userid").equals(userId) && inPeriod(h.optLong("time"))) {
                l.add(h);
            }
        }
        l.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return l;
    }

    /** One person's figures for a type: {state, lefttext, righttext, lack, lacknight}. */
    static JSONObject figures(State st, JSONObject person, int type) throws Exception {
        JSONObject rules = st.object("storardrules");
        String id = person.optString("personid");
        JSONObject o = new JSONObject();
        if (type == 0) {
            Set<LocalDate> days = new LinkedHashSet<>();
            Set<LocalDate> nights = new LinkedHashSet<>();
            for (JSONObject k : checks(st, id)) {
                days.add(HomeRoutes.day(k.optLong("time")));
                if (k.optInt("type") == 2) {
                    nights.add(HomeRoutes.day(k.optLong("time")));
                }
            }
            int lackDays = rules.optInt("checkdays") - days.size();
            int lackNights = rules.optInt("villagenights") - nights.size();
            o.put("state", lackDays <= 0 && lackNights <= 0 ? 1 : 0);
            o.put("lefttext", "考勤" + days.size() + "天");
            o.put("righttext", "驻村" + nights.size() + "宿");
            o.put("lack", lackDays > 0 ? "缺勤" + lackDays + "天" : "");
            o.put("lacknight", lackNights > 0 ? "缺宿" + lackNights + "宿" : "");
        } else {
            List<JSONObject> logs = logs(st, id);
            Set<String> households = new LinkedHashSet<>();
            for (JSONObject h : logs) {
                households.add(h.optString("poorcode"));
            }
            int lack = rules.optInt("homevisits") - logs.size();
            o.put("state", lack <= 0 ? 1 : 0);
            o.put("lefttext", "家访" + logs.size() + "次");
            o.put("righttext", "走访" + households.size() + "户");
            o.put("lack", lack > 0 ? "还差" + lack + "次" : "");
            o.put("lacknight", "");
        }
        return o;
    }

    static String percent(int reached, int total) {
        return total == 0 ? "0%" : Math.round(reached * 100.0 / total) + "%";
    }

    static String kind(int type) {
        return type == 0 ? "考勤" : "家访";
    }

    /** {areacode?, type}: each child division's people reaching the standard. */
    static JSONObject areaStatistics(Call c) throws Exception {
        String code = c.body.optString("areacode", HomeRoutes.userCodes(c).get(0));
        JSONObject div = c.state.division(code);
        if (div == null) {
            return StandInServer.err(404, "区划不存在：" + code);
        }
        int type = c.body.optInt("type");
        JSONArray children = new JSONArray();
        int reached = 0;
        int total = 0;
        for (JSONObject child : c.state.children(code)) {
            int r = 0;
            List<JSONObject> people = people(c.state, c.state.subtree(child.optString("code")));
            for (JSONObject p : people) {
                r += figures(c.state, p, type).optInt("state");
            }
            reached += r;
            total += people.size();
            children.put(new JSONObject().put("areacode", child.optString("code")).put("reachpeople", r)
                    .put("totalpeople", people.size()).put("percentum", percent(r, people.size())));
        }
        JSONObject o = StandInServer.ok();
        o.put("date", period());
        o.put("title", div.optString("name") + kind(type) + "达标");
        o.put("percentum", "达标率" + percent(reached, total));
        o.put("childdata", children);
        return o;
    }

    /** {areacode?, userid?, type}: one person, an area's people, or the user's area's people. */
    static JSONObject personStatistics(Call c) throws Exception {
        int type = c.body.optInt("type");
        List<JSONObject> people;
        String title;
        if (c.body.has("userid")) {
            JSONObject p = c.state.find("contacts", "personid", c.body.optString("userid"));
            people = new ArrayList<>();
            if (p != null) {
                people.add(p);
            }
            title = (p == null ? "" : p.optString("name")) + kind(type) + "达标";
        } else if (c.body.has("areacode")) {
            JSONObject div = c.state.division(c.body.optString("areacode"));
            if (div == null) {
                return StandInServer.err(404, "区划不存在：" + c.body.optString("areacode"));
            }
            people = people(c.state, c.state.subtree(div.optString("code")));
            title = div.optString("name") + kind(type) + "达标";
        } else {
            people = people(c.state, HomeRoutes.userArea(c));
            title = "负责人员" + kind(type) + "达标";
        }
        JSONArray rows = new JSONArray();
        int reached = 0;
        Set<String> all = new LinkedHashSet<>();
        for (JSONObject d : State.items(c.state.list("divisions"))) {
            all.add(d.optString("code"));
        }
        for (JSONObject p : people) {
            JSONObject o = figures(c.state, p, type);
            reached += o.optInt("state");
            o.put("userid", p.optString("personid"));
            o.put("fileid", p.optString("fileid"));
            o.put("name", p.optString("name"));
            StringBuilder where = new StringBuilder();
            for (JSONObject v : villages(c.state, p, all)) {
                where.append(where.length() == 0 ? "" : "、").append(v.optString("name"));
            }
            o.put("lowerlefttext", where.toString());
            rows.put(o);
        }
        JSONObject o = StandInServer.ok();
        o.put("date", period());
        o.put("title", title);
        o.put("percentum", "达标率" + percent(reached, people.size()));
        o.put("persondata", rows);
        return o;
    }

    /** A person's role (a user's role bits, else a village team member), unit and phone. */
    static JSONObject person(Call c, String userId) throws Exception {
        JSONObject p = c.state.find("contacts", "personid", userId);
        JSONObject user = c.state.find("users", "userid", userId);
        JSONObject unit = p == null ? null : c.state.find("units", "code", p.optString("unit"));
        String role = "驻村工作队员";
        long bits = user == null ? 0 : user.optLong("role");
        if ((bits & (1 << 4 | 1 << 5 | 1 << 6)) != 0) {
            role = "扶贫办负责人";
        } else if ((bits & 1 << 2) != 0) {
            role = "驻村工作队长";
        } else if ((bits & 1) != 0) {
            role = "村党支部书记";
        }
        JSONObject o = StandInServer.ok();
        o.put("role", role);
        o.put("unitname", unit == null ? "" : unit.optString("name"));
        o.put("cellphone", p == null ? "" : p.optString("phone"));
        return o;
    }

    /** {userid}: the person's checks of the period, newest first. */
    static JSONObject checkDetail(Call c) throws Exception {
        String userId = c.body.optString("userid");
        JSONObject o = person(c, userId);
        JSONObject p = c.state.find("contacts", "personid", userId);
        JSONArray list = new JSONArray();
        for (JSONObject k : checks(c.state, userId)) {
            JSONObject row = new JSONObject();
            row.put("name", p == null ? "" : p.optString("name"));
            row.put("checkpeopleid", userId);
            row.put("time", k.optLong("time"));
            row.put("address", k.optString("address"));
            row.put("lat", k.optDouble("lat", 0));
            row.put("lng", k.optDouble("lng", 0));
            row.put("type", k.optInt("type"));
            row.put("reason", k.optString("reason"));
            row.put("resulttype", k.optInt("result", -1));
            row.put("efficientcheckdays", 1);
            JSONArray files = k.optJSONArray("fileids");
            row.put("fileids", files == null ? new JSONArray() : files);
            list.put(row);
        }
        return o.put("checklist", list);
    }

    /** {userid}: the person's help logs of the period, newest first. */
    static JSONObject helpLogDetail(Call c) throws Exception {
        String userId = c.body.optString("userid");
        JSONObject o = person(c, userId);
        JSONObject author = c.state.find("contacts", "personid", userId);
        JSONArray list = new JSONArray();
        for (JSONObject l : logs(c.state, userId)) {
            JSONObject row = new JSONObject();
            for (String k : new String[] {"id", "userid", "content", "address", "type"}) {
                row.put(k, l.optString(k));
            }
            row.put("name", author == null ? "" : author.optString("name"));
            row.put("fileid", author == null ? "" : author.optString("fileid"));
            row.put("time", l.optLong("time"));
            row.put("acceptance", l.optBoolean("acceptance"));
            row.put("ispublish", l.optBoolean("ispublish", true));
            row.put("lat", l.optDouble("lat", 0));
            row.put("lng", l.optDouble("lng", 0));
            JSONObject h = c.state.find("households", "poorcode", l.optString("poorcode"));
            JSONObject poor = new JSONObject();
            if (h != null) {
                for (String k : new String[] {"poorcode", "name", "cause", "address"}) {
                    poor.put(k, h.optString(k));
                }
                poor.put("familynumber", h.optInt("familynumber"));
                poor.put("state", h.optInt("state"));
                poor.put("faceid", h.optString("fileid"));
            }
            row.put("poor", poor);
            row.put("fileids", new JSONArray());
            row.put("likes", new JSONArray());
            row.put("comments", new JSONArray());
            list.put(row);
        }
        return o.put("helploglist", list);
    }
}
