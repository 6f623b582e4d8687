// Stand-in for the app's backend server, which can't be had: help measures, help plans, help costs and the ten measures.
package standin;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Call;

/**
 * A measure ("measures") is one help given to a household (poorcode), either to one member
 * (memberid, from "poormembers") or to the whole family (memberid ""): a help type, cost, count,
 * fund source (a code of the PoorBaseData list 16 in "poorbasedata"), executing unit and a time
 * span. In the seed a span is a month-day pair of a year counted back from this one ("yearsago",
 * "start", "end"); at start it becomes starttime/endtime. Only its creator may change or delete a
 * measure, within settings.typevalid hours of its creation. A help plan ("helpplans") is a year's
 * planned measure of a household. Help costs and the ten-measure list are sums over the measures.
 * The app's household ids: "familyid" is the household's poorcode; a measure's row "poorcode" is
 * the member's id ("" for the whole family).
 */
class MeasureRoutes {
    static final String FAMILY_PEOPLE = "/mobile/helper/familypeople";
    private static final DecimalFormat MONEY = new DecimalFormat("#,##0.00");

    static void register(StandInServer s) {
        s.route("/mobile/assisttype/lookup", MeasureRoutes::lookup);
        s.route("/mobile/assisttype/modify", MeasureRoutes::modify);
        s.route("/mobile/assisttype/delete", MeasureRoutes::delete);
        s.route("/mobile/assisttype/tenassistlist", MeasureRoutes::tenMeasures);
        s.route(FAMILY_PEOPLE, MeasureRoutes::familyPeople);
        s.route("/mobile/poor/basedata", MeasureRoutes::poorBaseData);
        s.route("/mobile/helpplan/list", MeasureRoutes::plans);
        s.route("/mobile/helpplan/modify", MeasureRoutes::editPlan);
        s.route("/mobile/helpcostyear", MeasureRoutes::costYears);
        s.route("/mobile/helpcost", MeasureRoutes::costs);
        s.route("/mobile/helpfamilylist", MeasureRoutes::costFamilies);
        // The plan editor's household picker (GetMyPoorListTask) asks PoorList; that path is the
        // households area's (PoorRoutes), which serves it in full once registered after this.
        dates(s.state());
    }

    // ---- seed dates: relative to this year

    static void dates(State st) {
        int year = LocalDate.now(HomeRoutes.ZONE).getYear();
        for (JSONObject m : State.items(st.list("measures"))) {
            if (!m.has("starttime")) {
                int y = year - m.optInt("yearsago");
                long start = millis(MonthDay.parse("--" + m.optString("start")).atYear(y));
                State.put(m, "starttime", start);
                State.put(m, "endtime", millis(MonthDay.parse("--" + m.optString("end")).atYear(y)));
                State.put(m, "createtime", start);
            }
        }
        for (JSONObject p : State.items(st.list("helpplans"))) {
            if (!p.has("year")) {
                State.put(p, "year", year - p.optInt("yearsago"));
            }
        }
    }

    static long millis(LocalDate d) {
        return d.atStartOfDay(HomeRoutes.ZONE).toInstant().toEpochMilli();
    }

    // ---- households and members

    static List<JSONObject> members(State st, String poorcode) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : State.items(st.list("poormembers"))) {
            if (m.optString("poorcode").equals(poorcode)) {
                l.add(m);
            }
        }
        return l;
    }

    /** The household's head: the member whose role is 户主, else the first one. */
    static JSONObject householder(State st, String poorcode) {
        List<JSONObject> l = members(st, poorcode);
        for (JSONObject m : l) {
            if ("户主".equals(m.optString("role"))) {
                return m;
            }
        }
        return l.isEmpty() ? null : l.get(0);
    }

    /** The households of the user's area, by poorcode. */
    static List<JSONObject> areaHouseholds(Call c) {
        List<JSONObject> l = HomeRoutes.userHouseholds(c);
        l.sort(Comparator.comparing(h -> h.optString("poorcode")));
        return l;
    }

    static JSONObject areaHousehold(Call c, String poorcode) {
        for (JSONObject h : areaHouseholds(c)) {
            if (h.optString("poorcode").equals(poorcode)) {
                return h;
            }
        }
        return null;
    }

    // ---- help types

    static JSONObject helpType(State st, String type) {
        return st.find("helptypes", "type", type);
    }

    static List<JSONObject> childTypes(State st, String type) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : State.items(st.list("helptypes"))) {
            if (t.optString("parenttype").equals(type) && t.optBoolean("isshow", true)) {
                l.add(t);
            }
        }
        return l;
    }

    /** Whether a type is the given one or below it. */
    static boolean under(State st, String type, String top) {
        for (JSONObject t = helpType(st, type); t != null; t = helpType(st, t.optString("parenttype"))) {
            if (t.optString("type").equals(top)) {
                return true;
            }
            if (t.optString("parenttype").isEmpty()) {
                break;
            }
        }
        return false;
    }

    // ---- measures

    /** Whether a measure's span touches the year. */
    static boolean inYear(JSONObject m, int year) {
        int from = HomeRoutes.day(m.optLong("starttime")).getYear();
        int to = HomeRoutes.day(m.optLong("endtime")).getYear();
        return from <= year && year <= to;
    }

    static String fundName(State st, String code) {
        JSONObject list = baseData(st, 16);
        for (JSONObject o : State.items(list == null ? new JSONArray() : list.optJSONArray("list"))) {
            if (o.optString("code").equals(code)) {
                return o.optString("name");
            }
        }
        return "";
    }

    static JSONObject typeRow(Call c, JSONObject m) throws Exception {
        JSONObject t = helpType(c.state, m.optString("type"));
        JSONObject o = new JSONObject();
        o.put("id", m.optString("id"));
        o.put("type", m.optString("type"));
        o.put("cost", m.optDouble("cost"));
        o.put("starttime", m.optLong("starttime"));
        o.put("endtime", m.optLong("endtime"));
        o.put("createtime", m.optLong("createtime"));
        o.put("caneditor", m.optString("userid").equals(c.userId()));
        o.put("unit", t == null ? "" : t.optString("unit"));
        o.put("count", m.optInt("count"));
        o.put("exeunit", m.optString("exeunit"));
        o.put("fundfrom", new JSONObject().put("code", m.optString("fundfrom")).put("name", fundName(c.state, m.optString("fundfrom"))));
        o.put("remark", m.optString("remark"));
        return o;
    }

    /**
     * {year?, helpid?, tag}: the user's area; with id, one person or household: querytohouse the
     * household of id as its head's row shows it (the family's own measures and the head's),
     * querytomember every measure of the household id, otherwise the member id's (or, for a
     * household id, all the household's). Rows: one per household member, whole family first.
     */
    static JSONObject lookup(Call c) throws Exception {
        JSONObject b = c.body;
        List<JSONObject> found = new ArrayList<>();
        String id = b.optString("id");
        JSONObject member = id.isEmpty() ? null : c.state.find("poormembers", "id", id);
        String household = member != null ? member.optString("poorcode") : id;
        for (JSONObject m : State.items(c.state.list("measures"))) {
            boolean in;
            if (id.isEmpty()) {
                in = areaHousehold(c, m.optString("poorcode")) != null;
            } else if (!m.optString("poorcode").equals(household)) {
                in = false;
            } else if (b.optBoolean("querytohouse")) {
                JSONObject head = householder(c.state, household);
                String who = m.optString("memberid");
                in = who.isEmpty() || head != null && who.equals(head.optString("id"));
            } else if (member != null && !b.optBoolean("querytomember")) {
                in = m.optString("memberid").equals(id);
            } else {
                in = true;
            }
            if (in && b.has("helpid") && !under(c.state, m.optString("type"), b.optString("helpid"))) {
                in = false;
            }
            if (in && b.has("year") && !inYear(m, b.optInt("year"))) {
                in = false;
            }
            if (in) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparing((JSONObject m) -> m.optString("poorcode"))
                .thenComparing(m -> memberOrder(c.state, m))
                .thenComparingLong(m -> m.optLong("createtime")));
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (JSONObject m : found) {
            String key = m.optString("poorcode") + "/" + m.optString("memberid");
            JSONObject row = rows.get(key);
            if (row == null) {
                JSONObject h = c.state.find("households", "poorcode", m.optString("poorcode"));
                JSONObject who = c.state.find("poormembers", "id", m.optString("memberid"));
                row = new JSONObject();
                row.put("poorcode", m.optString("memberid"));
                row.put("name", who == null ? h.optString("name") : who.optString("name"));
                row.put("rolename", who == null ? "全户" : who.optString("role"));
                row.put("familyid", h.optString("poorcode"));
                row.put("householder", h.optString("name"));
                row.put("typelist", new JSONArray());
                rows.put(key, row);
            }
            row.getJSONArray("typelist").put(typeRow(c, m));
        }
        JSONObject r = StandInServer.ok();
        r.put("list", new JSONArray(rows.values()));
        return r;
    }

    /** Whole family first (-1), then the members in the household's order. */
    static int memberOrder(State st, JSONObject m) {
        List<JSONObject> l = members(st, m.optString("poorcode"));
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).optString("id").equals(m.optString("memberid"))) {
                return i;
            }
        }
        return -1;
    }

    /** Why the user may not change the measure now (an error reply), or null. */
    static JSONObject refusal(Call c, JSONObject m) {
        if (m == null) {
            return StandInServer.err(404, "该帮扶措施已被删除");
        }
        if (!m.optString("userid").equals(c.userId())) {
            return StandInServer.err(403, "只能修改自己添加的帮扶措施");
        }
        long hours = c.state.object("settings").optLong("typevalid", -1);
        if (hours > 0 && System.currentTimeMillis() - m.optLong("createtime") > hours * 3600 * 1000) {
            return StandInServer.err(403, "已超过可修改时间");
        }
        return null;
    }

    /** {id?, familyid, poorcode? (member), type, cost, count, fundfrom, starttime, endtime, exeunit, remark}: the id. */
    static JSONObject modify(Call c) throws Exception {
        JSONObject b = c.body;
        if (helpType(c.state, b.optString("type")) == null) {
            return StandInServer.err(400, "帮扶措施类型不存在");
        }
        JSONObject m;
        if (b.has("id")) {
            m = c.state.find("measures", "id", b.optString("id"));
            JSONObject refused = refusal(c, m);
            if (refused != null) {
                return refused;
            }
        } else {
            if (areaHousehold(c, b.optString("familyid")) == null) {
                return StandInServer.err(404, "帮扶对象不存在");
            }
            JSONObject who = b.has("poorcode") ? c.state.find("poormembers", "id", b.optString("poorcode")) : null;
            if (b.has("poorcode") && (who == null || !who.optString("poorcode").equals(b.optString("familyid")))) {
                return StandInServer.err(404, "帮扶对象不存在");
            }
            m = new JSONObject();
            m.put("id", c.state.newId("M"));
            m.put("poorcode", b.optString("familyid"));
            m.put("memberid", b.optString("poorcode"));
            m.put("userid", c.userId());
            m.put("createtime", System.currentTimeMillis());
            c.state.list("measures").put(m);
        }
        for (String k : new String[] {"type", "fundfrom", "exeunit", "remark"}) {
            m.put(k, b.optString(k));
        }
        m.put("cost", b.optDouble("cost"));
        m.put("count", b.optInt("count"));
        m.put("starttime", b.optLong("starttime"));
        m.put("endtime", b.optLong("endtime"));
        return StandInServer.ok().put("id", m.optString("id"));
    }

    /** {id} */
    static JSONObject delete(Call c) throws Exception {
        JSONObject m = c.state.find("measures", "id", c.body.optString("id"));
        JSONObject refused = refusal(c, m);
        if (refused != null) {
            return refused;
        }
        JSONArray all = c.state.list("measures");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i) == m) {
                all.remove(i);
                break;
            }
        }
        return StandInServer.ok();
    }

    /** No body: the families of the user's area with their members. */
    static JSONObject familyPeople(Call c) throws Exception {
        JSONArray families = new JSONArray();
        for (JSONObject h : areaHouseholds(c)) {
            JSONArray people = new JSONArray();
            for (JSONObject m : members(c.state, h.optString("poorcode"))) {
                people.put(new JSONObject().put("id", m.optString("id")).put("name", m.optString("name"))
                        .put("idcardnum", m.optString("idcardnum")).put("role", m.optString("role")));
            }
            families.put(new JSONObject().put("familyid", h.optString("poorcode")).put("householder", h.optString("name"))
                    .put("memberlist", people));
        }
        return StandInServer.ok().put("poorfamilylist", families);
    }

    static JSONObject baseData(State st, int id) {
        for (JSONObject l : State.items(st.list("poorbasedata"))) {
            if (l.optInt("basedataid", -1) == id) {
                return l;
            }
        }
        return null;
    }

    /** {basedataid}: the list of "poorbasedata" with that id (16: fund sources). */
    static JSONObject poorBaseData(Call c) throws Exception {
        JSONObject list = baseData(c.state, c.body.optInt("basedataid", -1));
        if (list == null) {
            return CardRoutes.baseData(c);
        }
        JSONArray out = new JSONArray();
        for (JSONObject o : State.items(list == null ? new JSONArray() : list.optJSONArray("list"))) {
            out.put(new JSONObject().put("code", o.optString("code")).put("name", o.optString("name"))
                    .put("parentcode", o.optString("parentcode")));
        }
        return StandInServer.ok().put("basedata", out).put("istree", false).put("familyleadercode", "");
    }

    // ---- help plans

    /** {year}: the user's area's plans of the year, by household. */
    static JSONObject plans(Call c) throws Exception {
        int year = c.body.optInt("year");
        JSONArray list = new JSONArray();
        for (JSONObject h : areaHouseholds(c)) {
            JSONArray types = new JSONArray();
            for (JSONObject p : State.items(c.state.list("helpplans"))) {
                if (p.optString("poorcode").equals(h.optString("poorcode")) && p.optInt("year") == year) {
                    JSONObject t = helpType(c.state, p.optString("type"));
                    JSONObject o = new JSONObject();
                    o.put("id", p.optString("id"));
                    o.put("type", p.optString("type"));
                    o.put("unit", t == null ? "" : t.optString("unit"));
                    o.put("count", p.optInt("count"));
                    o.put("prodemand", p.optString("prodemand"));
                    o.put("fundfrom", p.optDouble("fundfrom"));
                    o.put("selffund", p.optDouble("selffund"));
                    o.put("increaseincome", p.optDouble("increaseincome"));
                    o.put("mainmeasure", p.optBoolean("mainmeasure"));
                    o.put("caneditor", p.optString("userid").equals(c.userId()));
                    types.put(o);
                }
            }
            if (types.length() > 0) {
                list.put(new JSONObject().put("code", h.optString("poorcode")).put("name", h.optString("name")).put("typelist", types));
            }
        }
        return StandInServer.ok().put("list", list);
    }

    /** {manitype 1 add / 2 edit / 3 delete, id, year, code (household), type, ...}: the id. */
    static JSONObject editPlan(Call c) throws Exception {
        JSONObject b = c.body;
        int action = b.optInt("manitype");
        JSONArray all = c.state.list("helpplans");
        JSONObject p;
        if (action == 1) {
            p = new JSONObject().put("id", c.state.newId("HP")).put("userid", c.userId());
        } else {
            p = c.state.find("helpplans", "id", b.optString("id"));
            if (p == null) {
                return StandInServer.err(404, "该帮扶措施计划已被删除");
            }
            if (!p.optString("userid").equals(c.userId())) {
                return StandInServer.err(403, "只能修改自己添加的帮扶措施计划");
            }
            if (action == 3) {
                for (int i = 0; i < all.length(); i++) {
                    if (all.optJSONObject(i) == p) {
                        all.remove(i);
                        break;
                    }
                }
                return StandInServer.ok().put("id", p.optString("id"));
            }
        }
        if (areaHousehold(c, b.optString("code")) == null) {
            return StandInServer.err(404, "帮扶对象不存在");
        }
        if (helpType(c.state, b.optString("type")) == null) {
            return StandInServer.err(400, "帮扶措施类型不存在");
        }
        for (String k : new String[] {"type", "prodemand"}) {
            p.put(k, b.optString(k));
        }
        p.put("poorcode", b.optString("code"));
        p.put("year", b.optInt("year"));
        p.put("count", b.optInt("count"));
        p.put("mainmeasure", b.optBoolean("mainmeasure"));
        for (String k : new String[] {"fundfrom", "selffund", "increaseincome"}) {
            p.put(k, b.optDouble(k, 0));
        }
        if (action == 1) {
            all.put(p);
        }
        return StandInServer.ok().put("id", p.optString("id"));
    }

    // ---- help costs

    /** The years the user's area's measures touch, and this one; newest first. */
    static JSONObject costYears(Call c) throws Exception {
        Set<Integer> years = new TreeSet<>(Comparator.reverseOrder());
        years.add(LocalDate.now(HomeRoutes.ZONE).getYear());
        for (JSONObject m : State.items(c.state.list("measures"))) {
            if (areaHousehold(c, m.optString("poorcode")) != null) {
                for (int y = HomeRoutes.day(m.optLong("starttime")).getYear(); y <= HomeRoutes.day(m.optLong("endtime")).getYear(); y++) {
                    years.add(y);
                }
            }
        }
        return StandInServer.ok().put("years", new JSONArray(years));
    }

    /** The measures of the households of a division, of a type (and below) and year. */
    static List<JSONObject> costMeasures(State st, String code, String type, int year) {
        Set<String> area = st.subtree(code);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : State.items(st.list("measures"))) {
            JSONObject h = st.find("households", "poorcode", m.optString("poorcode"));
            if (h != null && area.contains(h.optString("code")) && under(st, m.optString("type"), type) && inYear(m, year)) {
                l.add(m);
            }
        }
        return l;
    }

    /** {code, helpid?, year}: each help item (the top types, or those below helpid) with its cost. */
    static JSONObject costs(Call c) throws Exception {
        String code = c.body.optString("code");
        if (c.state.division(code) == null) {
            return StandInServer.err(404, "区划不存在：" + code);
        }
        JSONArray list = new JSONArray();
        for (JSONObject t : childTypes(c.state, c.body.optString("helpid", ""))) {
            double cost = 0;
            for (JSONObject m : costMeasures(c.state, code, t.optString("type"), c.body.optInt("year"))) {
                cost += m.optDouble("cost");
            }
            if (cost > 0) {
                list.put(new JSONObject().put("id", t.optString("type")).put("name", t.optString("name"))
                        .put("haschild", !childTypes(c.state, t.optString("type")).isEmpty()).put("cost", cost));
            }
        }
        return StandInServer.ok().put("helpcostlist", list);
    }

    /**
     * {code, helpid, year, limit, offset}: the families with measures of the item, each with one
     * row per person; the head's row also holds the whole family's measures.
     */
    static JSONObject costFamilies(Call c) throws Exception {
        JSONObject b = c.body;
        Map<String, List<JSONObject>> byHousehold = new TreeMap<>();
        for (JSONObject m : costMeasures(c.state, b.optString("code"), b.optString("helpid"), b.optInt("year"))) {
            byHousehold.computeIfAbsent(m.optString("poorcode"), k -> new ArrayList<>()).add(m);
        }
        List<String> codes = new ArrayList<>(byHousehold.keySet());
        int offset = Math.max(0, b.optInt("offset"));
        int end = Math.min(codes.size(), offset + b.optInt("limit", 20));
        JSONArray families = new JSONArray();
        for (int i = offset; i < end; i++) {
            String poorcode = codes.get(i);
            JSONObject head = householder(c.state, poorcode);
            Map<String, List<JSONObject>> byPerson = new LinkedHashMap<>();
            for (JSONObject p : members(c.state, poorcode)) {
                byPerson.put(p.optString("id"), new ArrayList<>());
            }
            double familyCost = 0;
            for (JSONObject m : byHousehold.get(poorcode)) {
                String who = m.optString("memberid").isEmpty() && head != null ? head.optString("id") : m.optString("memberid");
                byPerson.computeIfAbsent(who, k -> new ArrayList<>()).add(m);
                familyCost += m.optDouble("cost");
            }
            JSONArray people = new JSONArray();
            for (Map.Entry<String, List<JSONObject>> e : byPerson.entrySet()) {
                if (e.getValue().isEmpty()) {
                    continue;
                }
                JSONObject p = c.state.find("poormembers", "id", e.getKey());
                double cost = 0;
                for (JSONObject m : e.getValue()) {
                    cost += m.optDouble("cost");
                }
                people.put(new JSONObject().put("id", e.getKey()).put("name", p == null ? "" : p.optString("name"))
                        .put("link", p == null ? "" : p.optString("role")).put("cost", cost)
                        .put("ismany", e.getValue().size() > 1).put("ishouseholder", p == head));
            }
            JSONObject h = c.state.find("households", "poorcode", poorcode);
            families.put(new JSONObject().put("id", poorcode).put("name", h.optString("name"))
                    .put("familycost", familyCost).put("personlist", people));
        }
        return StandInServer.ok().put("helpcostfamilys", families).put("hasmore", end < codes.size());
    }

    // ---- the ten measures

    /** The households of the user's area with their measures of every year, as subsidies. */
    static JSONObject tenMeasures(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject h : areaHouseholds(c)) {
            JSONArray subsidies = new JSONArray();
            double sum = 0;
            for (JSONObject m : State.items(c.state.list("measures"))) {
                if (!m.optString("poorcode").equals(h.optString("poorcode"))) {
                    continue;
                }
                JSONObject t = helpType(c.state, m.optString("type"));
                sum += m.optDouble("cost");
                subsidies.put(new JSONObject().put("unitname", m.optString("exeunit").isEmpty() ? "未填写实施单位" : m.optString("exeunit"))
                        .put("amount", MONEY.format(m.optDouble("cost")) + "元")
                        .put("projectcontent", t == null ? "" : t.optString("name"))
                        .put("year", String.valueOf(HomeRoutes.day(m.optLong("starttime")).getYear())));
            }
            if (subsidies.length() > 0) {
                list.put(new JSONObject().put("poorcode", h.optString("poorcode")).put("name", h.optString("name"))
                        .put("moneycount", MONEY.format(sum) + "元").put("subsidylist", subsidies));
            }
        }
        return StandInServer.ok().put("list", list);
    }
}
