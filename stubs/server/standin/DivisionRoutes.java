// Stand-in for the app's backend server, which can't be had: division figures and details, village projects, helpers' households.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Call;

/**
 * Figures of a division are counted from the households below it (state 0 not out of poverty,
 * 1 out, 2 to leave this year, 3 back in poverty) and from "divisioninfos", one record per
 * division: a village's families, residents, workers, total income and help units and team
 * members; any division's average income, planned take-off year, leave plan and its five
 * measures. A village's people are its "population" (the home statistics use it too). Counts of
 * a town or county are the sums over its villages. "projects" {id, areacode, unitcode,
 * projectname, cost, date} are the village projects, "poorhelpers" {userid, poorcode, startdate, enddate} the
 * households each helper has confirmed. A helper's household list is sent as poor.zip holding
 * poor.db, an SQLite file made with the host's SQLite (the server runs in the app's test JVM).
 */
class DivisionRoutes {
    static final String POOR_ZIP = "/helperpoors/";

    static void register(StandInServer s) {
        s.route("/mobile/poverty/divisionsuminfo", DivisionRoutes::summary);
        s.route("/mobile/poverty/divisionbaseinfo", DivisionRoutes::detail);
        s.route("/mobile/country/modifyinfo", DivisionRoutes::modifyInfo);
        s.route("/mobile/project/operation", DivisionRoutes::project);
        s.route("/mobile/helper/poors", DivisionRoutes::helperPoors);
        s.route("/mobile/helper/check", DivisionRoutes::check);
        s.route("/mobile/helper/affirm", DivisionRoutes::affirm);
        s.raw(POOR_ZIP, ex -> poorZip(s.state(), ex));
    }

    // ---- figures

    static JSONObject record(State st, String code) {
        JSONObject r = st.find("divisioninfos", "code", code);
        return r == null ? new JSONObject() : r;
    }

    /** The villages (divisions without children) at or below a code. */
    static List<String> villages(State st, String code) {
        List<String> l = new ArrayList<>();
        for (String d : st.subtree(code)) {
            if (st.children(d).isEmpty()) {
                l.add(d);
            }
        }
        return l;
    }

    static long sum(State st, String code, String key) {
        long n = 0;
        for (String v : villages(st, code)) {
            n += "population".equals(key) ? st.division(v).optLong(key) : record(st, v).optLong(key);
        }
        return n;
    }

    /** Households below a code with one of the states; no state given: all. */
    static int[] households(State st, String code, int... states) {
        int families = 0;
        int people = 0;
        for (JSONObject h : HomeRoutes.households(st, code)) {
            boolean match = states.length == 0;
            for (int s : states) {
                match |= h.optInt("state") == s;
            }
            if (match) {
                families++;
                people += h.optInt("familynumber");
            }
        }
        return new int[] {families, people};
    }

    /** Households not out of poverty: not yet out, to leave this year, back in poverty. */
    static int[] poor(State st, String code) {
        return households(st, code, 0, 2, 3);
    }

    /** The summary figures of a division (GetSummaryDivisionInfo). */
    static JSONObject summaryOf(State st, String code) throws Exception {
        int[] poor = poor(st, code);
        int[] out = households(st, code, 1);
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("totalpeople", sum(st, code, "population"));
        o.put("totalfamily", sum(st, code, "families"));
        o.put("povertyfamily", poor[0]);
        o.put("totalpovertypeople", poor[1]);
        o.put("leavefamily", out[0]);
        o.put("leavepeople", out[1]);
        o.put("yeartakeoff", record(st, code).optInt("plantakeoff"));
        return o;
    }

    /** {code, ischildren}: the division's own figures, or those of each child. */
    static JSONObject summary(Call c) throws Exception {
        String code = c.body.optString("code");
        if (c.state.division(code) == null) {
            return StandInServer.err(404, "区划不存在：" + code);
        }
        JSONArray list = new JSONArray();
        if (c.body.optBoolean("ischildren")) {
            for (JSONObject child : c.state.children(code)) {
                list.put(summaryOf(c.state, child.optString("code")));
            }
        } else {
            list.put(summaryOf(c.state, code));
        }
        JSONObject o = StandInServer.ok();
        o.put("divisionlist", list);
        return o;
    }

    /** {code}: base figures, leave plan, helpers/units/team members and projects of a division. */
    static JSONObject detail(Call c) throws Exception {
        String code = c.body.optString("code");
        State st = c.state;
        if (st.division(code) == null) {
            return StandInServer.err(404, "区划不存在：" + code);
        }
        JSONObject own = record(st, code);
        long people = sum(st, code, "population");
        int[] poor = poor(st, code);
        JSONObject info = new JSONObject();
        info.put("plantakeoff", own.optInt("plantakeoff"));
        info.put("families", sum(st, code, "families"));
        info.put("people", people);
        info.put("residents", sum(st, code, "residents"));
        info.put("pfamily", poor[0]);
        info.put("ppeople", poor[1]);
        put(info, "nleave", households(st, code, 0));
        put(info, "leave", households(st, code, 1));
        put(info, "stleave", households(st, code, 2));
        put(info, "ret", households(st, code, 3));
        int poorVillages = 0;
        for (String v : villages(st, code)) {
            if (st.division(v).optBoolean("poorvillage")) {
                poorVillages++;
            }
        }
        info.put("povertycountry", poorVillages);
        info.put("workpeople", sum(st, code, "workpeople"));
        info.put("averincome", own.optDouble("averincome", 0));
        double total = 0;
        for (String v : villages(st, code)) {
            total += record(st, v).optDouble("totalincome", 0);
        }
        info.put("totalincome", total);
        info.put("pratio", people == 0 ? 0 : (double) poor[1] / people);

        JSONObject plan = new JSONObject();
        int[] leaving = households(st, code, 2);
        plan.put("leaveyear", own.optInt("leaveyear"));
        plan.put("reducefamily", leaving[0]);
        plan.put("reducepeople", leaving[1]);
        plan.put("fiveaction", own.optJSONArray("fiveaction") == null ? new JSONArray() : own.optJSONArray("fiveaction"));

        JSONObject o = StandInServer.ok();
        o.put("divisioninfo", info);
        o.put("leavepplan", plan);
        o.put("doublehelp", doubleHelp(st, code));
        o.put("projectinfo", projects(st, code));
        return o;
    }

    static void put(JSONObject info, String prefix, int[] counts) throws Exception {
        info.put(prefix + "family", counts[0]);
        info.put(prefix + "people", counts[1]);
    }

    static String unitName(State st, String unitCode) {
        JSONObject u = st.find("units", "code", unitCode);
        return u == null ? "" : u.optString("name");
    }

    /** Helpers of the households below, help units and team members of the villages below. */
    static JSONObject doubleHelp(State st, String code) throws Exception {
        Set<String> poorIds = new LinkedHashSet<>();
        for (JSONObject h : HomeRoutes.households(st, code)) {
            poorIds.add(h.optString("poorcode"));
        }
        Set<String> helpers = new LinkedHashSet<>();
        for (JSONObject hp : current(st)) {
            if (poorIds.contains(hp.optString("poorcode"))) {
                helpers.add(hp.optString("userid"));
            }
        }
        JSONArray helps = new JSONArray();
        for (String id : helpers) {
            JSONObject p = st.find("contacts", "personid", id);
            if (p != null) {
                helps.put(new JSONObject().put("helpname", p.optString("name"))
                        .put("helpunit", unitName(st, p.optString("unit"))));
            }
        }
        Map<String, JSONObject> units = new LinkedHashMap<>();
        Map<String, JSONObject> mates = new LinkedHashMap<>();
        for (String v : villages(st, code)) {
            JSONObject r = record(st, v);
            for (JSONObject u : State.items(r.optJSONArray("helpunits") == null ? new JSONArray() : r.optJSONArray("helpunits"))) {
                String uc = u.optString("unitcode");
                if (!units.containsKey(uc)) {
                    units.put(uc, new JSONObject().put("unitcode", uc).put("unitname", unitName(st, uc))
                            .put("unitnature", u.optString("unitnature")));
                }
            }
            for (JSONObject m : State.items(r.optJSONArray("teammates") == null ? new JSONArray() : r.optJSONArray("teammates"))) {
                JSONObject p = st.find("contacts", "personid", m.optString("personid"));
                if (p != null && !mates.containsKey(m.optString("personid"))) {
                    int[] att = attendance(st, m.optString("personid"));
                    mates.put(m.optString("personid"), new JSONObject().put("name", p.optString("name"))
                            .put("units", unitName(st, p.optString("unit"))).put("role", m.optString("role"))
                            .put("checkdays", att[0]).put("validnights", att[1]));
                }
            }
        }
        JSONObject o = new JSONObject();
        o.put("helps", helps);
        o.put("helpunits", new JSONArray(units.values()));
        o.put("teammates", new JSONArray(mates.values()));
        return o;
    }

    /** This year's days with a check and nights with a village stay of a person. */
    static int[] attendance(State st, String personId) {
        Set<LocalDate> days = new LinkedHashSet<>();
        Set<LocalDate> nights = new LinkedHashSet<>();
        int year = LocalDate.now(HomeRoutes.ZONE).getYear();
        for (JSONObject k : State.items(st.list("checks"))) {
            LocalDate d = HomeRoutes.day(k.optLong("time"));
            if (k.optString("userid").equals(personId) && d.getYear() == year) {
                days.add(d);
                if (k.optInt("type") == 2) {
                    nights.add(d);
                }
            }
        }
        return new int[] {days.size(), nights.size()};
    }

    /** The projects of a division, grouped by unit (its help units first), with their total. */
    static JSONObject projects(State st, String code) throws Exception {
        Map<String, JSONArray> byUnit = new LinkedHashMap<>();
        JSONArray helpUnits = record(st, code).optJSONArray("helpunits");
        for (int i = 0; helpUnits != null && i < helpUnits.length(); i++) {
            byUnit.put(helpUnits.getJSONObject(i).optString("unitcode"), new JSONArray());
        }
        double total = 0;
        for (JSONObject p : State.items(st.list("projects"))) {
            if (code.equals(p.optString("areacode"))) {
                byUnit.computeIfAbsent(p.optString("unitcode"), k -> new JSONArray())
                        .put(new JSONObject().put("id", p.optString("id")).put("projectname", p.optString("projectname"))
                                .put("unitcode", p.optString("unitcode")).put("cost", p.optDouble("cost"))
                                .put("date", p.optLong("date")));
                total += p.optDouble("cost");
            }
        }
        JSONArray units = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byUnit.entrySet()) {
            units.put(new JSONObject().put("unitcode", e.getKey()).put("unitname", unitName(st, e.getKey()))
                    .put("projectlist", e.getValue()));
        }
        return new JSONObject().put("summary", total).put("unitarray", units);
    }

    // ---- changes to a village

    /** Bit 9 of the permission: may edit village data, for the villages of the user's area. */
    static boolean mayEdit(Call c, String code) {
        return (c.user.optLong("permission") & 1L << 9) != 0 && HomeRoutes.userArea(c).contains(code)
                && c.state.division(code) != null && c.state.children(code).isEmpty();
    }

    /** A village's base data: take-off year, families, people, residents, workers, incomes. */
    static JSONObject modifyInfo(Call c) throws Exception {
        String code = c.body.optString("code");
        if (!mayEdit(c, code)) {
            return StandInServer.err(403, "没有修改该嘎查村的权限");
        }
        JSONObject r = c.state.find("divisioninfos", "code", code);
        if (r == null) {
            r = new JSONObject().put("code", code);
            c.state.list("divisioninfos").put(r);
        }
        r.put("plantakeoff", c.body.optInt("takeoff"));
        r.put("families", c.body.optLong("totalfamily"));
        r.put("residents", c.body.optLong("residents"));
        r.put("workpeople", c.body.optLong("workpeople"));
        r.put("averincome", c.body.optDouble("lastyearaverincome", 0));
        r.put("totalincome", c.body.optDouble("lastyeartotalincome", 0));
        c.state.division(code).put("population", c.body.optLong("totalpeople"));
        return StandInServer.ok();
    }

    /** operation 0 add, 1 modify, 2 delete a village project. */
    static JSONObject project(Call c) throws Exception {
        int op = c.body.optInt("operation", -1);
        JSONArray list = c.state.list("projects");
        JSONObject p = null;
        int index = -1;
        if (op != 0) {
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).optString("id").equals(c.body.optString("id"))) {
                    p = list.getJSONObject(i);
                    index = i;
                }
            }
            if (p == null) {
                return StandInServer.err(404, "项目不存在");
            }
        }
        String area = op == 0 ? c.body.optString("areacode") : p.optString("areacode");
        if (op < 0 || op > 2) {
            return StandInServer.err(400, "不支持的操作");
        }
        if (!mayEdit(c, area)) {
            return StandInServer.err(403, "没有修改该嘎查村项目的权限");
        }
        if (op == 2) {
            list.remove(index);
            return StandInServer.ok();
        }
        String name = c.body.optString("helpproject").trim();
        String unit = c.body.optString("unitcode");
        if (name.isEmpty() || c.state.find("units", "code", unit) == null || !(c.body.optDouble("cost", 0) > 0)) {
            return StandInServer.err(400, "项目名称、帮扶单位和金额必须填写");
        }
        if (op == 0) {
            p = new JSONObject().put("id", c.state.newId("pr")).put("areacode", area);
            list.put(p);
        }
        p.put("projectname", name);
        p.put("unitcode", unit);
        p.put("cost", c.body.optDouble("cost"));
        p.put("date", c.body.optLong("date"));
        return StandInServer.ok();
    }

    // ---- household lists

    static boolean matches(JSONObject h, String search) {
        return search.isEmpty() || h.optString("name").contains(search) || h.optString("poorcode").contains(search)
                || h.optString("address").contains(search);
    }

    /** The helpers' current pairings (a period without an end). */
    static List<JSONObject> current(State st) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject hp : State.items(st.list("poorhelpers"))) {
            if (hp.optLong("enddate") == 0) {
                l.add(hp);
            }
        }
        return l;
    }

    static Set<String> mine(State st, String userId) {
        Set<String> s = new LinkedHashSet<>();
        for (JSONObject hp : current(st)) {
            if (hp.optString("userid").equals(userId)) {
                s.add(hp.optString("poorcode"));
            }
        }
        return s;
    }

    /** The version of a helper's household list: it changes with the households. */
    static long version(Call c) {
        long v = 17;
        for (JSONObject h : HomeRoutes.userHouseholds(c)) {
            v = v * 31 + (h.optString("poorcode") + h.optString("name") + h.optString("code") + h.optInt("state")).hashCode();
        }
        return Math.abs(v % 1000000007L) + 1;
    }

    /** {version}: a newer list comes as the URL of poor.zip; the ids the user has confirmed. */
    static JSONObject helperPoors(Call c) throws Exception {
        long v = version(c);
        JSONObject o = StandInServer.ok();
        o.put("version", v);
        o.put("url", v == c.body.optLong("version") ? ""
                : "http://" + c.server.address() + POOR_ZIP + c.userId() + "/poor.zip");
        o.put("poorids", new JSONArray(mine(c.state, c.userId())));
        return o;
    }

    /** {poors}: those of them another helper has confirmed, with that helper's name and phone. */
    static JSONObject check(Call c) throws Exception {
        JSONArray asked = c.body.optJSONArray("poors");
        JSONArray taken = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            for (JSONObject hp : current(c.state)) {
                if (hp.optString("poorcode").equals(asked.optString(i)) && !hp.optString("userid").equals(c.userId())) {
                    JSONObject p = c.state.find("contacts", "personid", hp.optString("userid"));
                    taken.put(new JSONObject().put("id", asked.optString(i))
                            .put("username", p == null ? "" : p.optString("name"))
                            .put("phone", p == null ? "" : p.optString("phone")));
                    break;
                }
            }
        }
        JSONObject o = StandInServer.ok();
        o.put("selectids", taken);
        return o;
    }

    /** {poors}: the user's confirmed households from now on (empty: none). */
    static JSONObject affirm(Call c) throws Exception {
        JSONArray asked = c.body.optJSONArray("poors");
        Set<String> allowed = new LinkedHashSet<>();
        for (JSONObject h : HomeRoutes.userHouseholds(c)) {
            allowed.add(h.optString("poorcode"));
        }
        for (int i = 0; asked != null && i < asked.length(); i++) {
            if (!allowed.contains(asked.optString(i))) {
                return StandInServer.err(403, "帮扶对象不在您的区划内：" + asked.optString(i));
            }
        }
        JSONArray list = c.state.list("poorhelpers");
        for (int i = list.length() - 1; i >= 0; i--) {
            if (list.getJSONObject(i).optString("userid").equals(c.userId())) {
                list.remove(i);
            }
        }
        for (int i = 0; asked != null && i < asked.length(); i++) {
            list.put(new JSONObject().put("userid", c.userId()).put("poorcode", asked.optString(i))
                    .put("startdate", System.currentTimeMillis()).put("enddate", 0));
        }
        return StandInServer.ok();
    }

    /** GET /helperpoors/<userid>/poor.zip: poor.db with the households that user may choose. */
    static void poorZip(State st, HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        JSONObject user = parts.length == 4 ? st.find("users", "userid", parts[2]) : null;
        if (user == null || !"poor.zip".equals(parts[3])) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        Call c = new Call(new JSONObject(), null, user, st, null);
        File dir = Files.createTempDirectory("standin-poor").toFile();
        File db = new File(dir, "poor.db");
        Set<String> mine = mine(st, user.optString("userid"));
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(db, null);
        try {
            d.execSQL("CREATE TABLE poor (poorid TEXT PRIMARY KEY, name TEXT, code TEXT, state INTEGER, idcard TEXT,"
                    + " affirmed INTEGER, phonetic TEXT, wholespell TEXT, simplespell TEXT, memo TEXT)");
            for (JSONObject h : HomeRoutes.userHouseholds(c)) {
                ContentValues v = new ContentValues();
                v.put("poorid", h.optString("poorcode"));
                v.put("name", h.optString("name"));
                v.put("code", h.optString("code"));
                v.put("state", h.optInt("state"));
                v.put("affirmed", mine.contains(h.optString("poorcode")) ? 1 : 0);
                d.insert("poor", null, v);
            }
        } finally {
            d.close();
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(b)) {
            zip.putNextEntry(new ZipEntry("poor.db"));
            zip.write(Files.readAllBytes(db.toPath()));
            zip.closeEntry();
        }
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
        byte[] bytes = b.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
