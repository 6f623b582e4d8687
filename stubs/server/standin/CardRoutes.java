// Stand-in for the app's backend server, which can't be had: income/expense cards, guarantees, one-cards, household pickers, base data.
package standin;


import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Call;

/**
 * Household records of one year, for the households in the user's divisions:
 * "incomecards" {poorcode, year, ischeck, jdlkincome, jdlkpay, entries[{id, inandexcode, amount}]}
 * (entries of the "inandexitems" tree; an approved card, ischeck, can't be changed),
 * "guarantees" {poorcode, year, worriedeat, worriedwear, house and water fields, education[],
 * medicalcare[]} and "onecards" {poorcode, year, cycle, group[]}. Base data by id: 18 the
 * income/expense items, 21 a household's "familymembers", 25 "newscategories", 26
 * "noticecategories".
 */
class CardRoutes {

    static void register(StandInServer s) {
        s.route("/mobile/clearcard/querypersondata", CardRoutes::cards);
        s.route("/mobile/clearcard/queryinandex", CardRoutes::entry);
        s.route("/mobile/clearcard/modifyinfo", CardRoutes::modifyEntry);
        s.route("/mobile/guarantee/query", CardRoutes::guarantees);
        s.route("/mobile/guarantee/querybypoor", CardRoutes::guarantee);
        s.route("/mobile/guarantee/add", CardRoutes::saveGuarantee);
        s.route("/mobile/onecard/newcarddata", CardRoutes::oneCards);
    }

    /** One of the user's households, or null. */
    static JSONObject myHousehold(Call c, String poorcode) {
        for (JSONObject h : HomeRoutes.userHouseholds(c)) {
            if (h.optString("poorcode").equals(poorcode)) {
                return h;
            }
        }
        return null;
    }

    /** The record of a household for a year in the named list, or null. */
    static JSONObject record(State st, String list, String poorcode, int year) {
        for (JSONObject r : State.items(st.list(list))) {
            if (r.optString("poorcode").equals(poorcode) && r.optInt("year") == year) {
                return r;
            }
        }
        return null;
    }

    static String yuan(double v) {
        return String.format("%.2f元", v);
    }

    // ---- income/expense cards

    /** An entry's item, or null. */
    static JSONObject item(State st, String code) {
        return st.find("inandexitems", "code", code);
    }

    /** The card as the app shows it: totals and the item tree with one leaf per entry. */
    static JSONObject card(State st, JSONObject h, JSONObject rec) throws Exception {
        double in = 0;
        double out = 0;
        JSONArray group = new JSONArray();
        for (JSONObject root : State.items(st.list("inandexitems"))) {
            if (!root.optString("parentcode").isEmpty()) {
                continue;
            }
            double sum = 0;
            JSONArray leaves = new JSONArray();
            for (JSONObject e : State.items(rec.getJSONArray("entries"))) {
                JSONObject it = item(st, e.optString("inandexcode"));
                if (it == null || !it.optString("parentcode").equals(root.optString("code"))) {
                    continue;
                }
                double amount = e.optDouble("amount");
                sum += amount;
                JSONObject detail = new JSONObject();
                detail.put("id", e.optString("id"));
                detail.put("inandexcode", it.optString("code"));
                detail.put("inandexname", it.optString("name"));
                detail.put("amount", amount);
                detail.put("caneditor", !rec.optBoolean("ischeck"));
                JSONObject leaf = new JSONObject();
                leaf.put("topleft", it.optString("name"));
                leaf.put("topright", yuan(amount));
                leaf.put("lowerleft", "实际金额");
                leaf.put("lowerright", "");
                leaf.put("lowerleftformat", 1);
                leaf.put("detail", detail);
                leaf.put("nextdirectory", new JSONArray());
                leaves.put(leaf);
            }
            boolean income = "01".equals(root.optString("code"));
            if (income) {
                in = sum;
            } else {
                out = sum;
            }
            JSONObject node = new JSONObject();
            node.put("topleft", root.optString("name"));
            node.put("topright", yuan(sum));
            node.put("lowerleft", "建档立卡");
            node.put("lowerright", yuan(rec.optDouble(income ? "jdlkincome" : "jdlkpay", 0)));
            node.put("lowerleftformat", 1);
            node.put("lowerrightformat", 1);
            node.put("nextdirectory", leaves);
            group.put(node);
        }
        int family = h.optInt("familynumber");
        JSONObject o = new JSONObject();
        o.put("poorcode", h.optString("poorcode"));
        o.put("name", h.optString("name"));
        o.put("familynumber", family);
        o.put("ischeck", rec.optBoolean("ischeck"));
        o.put("income", in - out);
        o.put("percapita", family == 0 ? 0 : (in - out) / family);
        o.put("actualincome", in);
        o.put("jdlkincome", rec.optDouble("jdlkincome", 0));
        o.put("actualpay", out);
        o.put("jdlkpay", rec.optDouble("jdlkpay", 0));
        o.put("group", group);
        return o;
    }

    /** ClearcardQPData: {year} -> the cards of the user's households for the year. */
    static JSONObject cards(Call c) throws Exception {
        int year = c.body.optInt("year");
        JSONArray list = new JSONArray();
        for (JSONObject h : HomeRoutes.userHouseholds(c)) {
            JSONObject rec = record(c.state, "incomecards", h.optString("poorcode"), year);
            if (rec != null) {
                list.put(card(c.state, h, rec));
            }
        }
        JSONObject o = StandInServer.ok();
        o.put("list", list);
        return o;
    }

    /** ClearcardQInandex: {year, poorcode, inandexcode} -> the entry's id and amount, if any. */
    static JSONObject entry(Call c) throws Exception {
        String poorcode = c.body.optString("poorcode");
        if (myHousehold(c, poorcode) == null) {
            return StandInServer.err(404, "帮扶对象不存在：" + poorcode);
        }
        JSONObject rec = record(c.state, "incomecards", poorcode, c.body.optInt("year"));
        JSONObject o = StandInServer.ok();
        o.put("id", "");
        o.put("amount", 0);
        o.put("caneditor", rec == null || !rec.optBoolean("ischeck"));
        for (int i = 0; rec != null && i < rec.getJSONArray("entries").length(); i++) {
            JSONObject e = rec.getJSONArray("entries").getJSONObject(i);
            if (e.optString("inandexcode").equals(c.body.optString("inandexcode"))) {
                o.put("id", e.optString("id"));
                o.put("amount", e.optDouble("amount"));
            }
        }
        return o;
    }

    static int indexOf(JSONArray entries, String key, String value) {
        for (int i = 0; i < entries.length(); i++) {
            if (value.equals(entries.optJSONObject(i).optString(key))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * ClearcardModifyInfo: {id?, inandexcode?, amount?, year, poorcode, action 0 add / 1 modify /
     * 2 delete} -> pooritem, the household's card after the change.
     */
    static JSONObject modifyEntry(Call c) throws Exception {
        String poorcode = c.body.optString("poorcode");
        JSONObject h = myHousehold(c, poorcode);
        if (h == null) {
            return StandInServer.err(404, "帮扶对象不存在：" + poorcode);
        }
        int year = c.body.optInt("year");
        int action = c.body.optInt("action");
        JSONObject rec = record(c.state, "incomecards", poorcode, year);
        if (rec == null && action == 0) {
            rec = new JSONObject().put("poorcode", poorcode).put("year", year).put("ischeck", false)
                    .put("jdlkincome", 0).put("jdlkpay", 0).put("entries", new JSONArray());
            c.state.list("incomecards").put(rec);
        }
        if (rec == null) {
            return StandInServer.err(404, "该户本年度没有收支记录");
        }
        if (rec.optBoolean("ischeck")) {
            return StandInServer.err(403, "该户收支已核批，不能修改");
        }
        JSONArray entries = rec.getJSONArray("entries");
        double amount = c.body.optDouble("amount", 0);
        if (action == 0) {
            JSONObject it = item(c.state, c.body.optString("inandexcode"));
            if (it == null || it.optString("parentcode").isEmpty()) {
                return StandInServer.err(400, "请选择收支项");
            }
            if (amount <= 0) {
                return StandInServer.err(400, "请输入正确金额");
            }
            int at = indexOf(entries, "inandexcode", it.optString("code"));
            if (at >= 0) {
                entries.getJSONObject(at).put("amount", amount);
            } else {
                entries.put(new JSONObject().put("id", c.state.newId("e")).put("inandexcode", it.optString("code"))
                        .put("amount", amount));
            }
        } else {
            int at = indexOf(entries, "id", c.body.optString("id"));
            if (at < 0) {
                return StandInServer.err(404, "收支项不存在：" + c.body.optString("id"));
            }
            if (action == 1) {
                if (amount <= 0) {
                    return StandInServer.err(400, "请输入正确金额");
                }
                entries.getJSONObject(at).put("amount", amount);
            } else if (action == 2) {
                entries.remove(at);
            } else {
                return StandInServer.err(400, "未知操作：" + action);
            }
        }
        JSONObject o = StandInServer.ok();
        o.put("pooritem", card(c.state, h, rec));
        return o;
    }

    // ---- guarantees (两不愁三保障)

    static final String[] GUARANTEE_KEYS = {"worriedeat", "worriedwear", "housearea", "housestructure", "isdanger",
            "dangerlevel", "waterisisdifficult", "waterissafety"};

    /** A household's guarantee for the year; without a record the answers are unset. */
    static JSONObject guaranteeOf(State st, JSONObject h, int year) throws Exception {
        JSONObject rec = record(st, "guarantees", h.optString("poorcode"), year);
        JSONObject o = new JSONObject();
        o.put("poorcode", h.optString("poorcode"));
        o.put("name", h.optString("name"));
        o.put("worriedeat", -1);
        o.put("worriedwear", -1);
        o.put("housearea", 0);
        o.put("education", new JSONArray());
        o.put("medicalcare", new JSONArray());
        for (String k : GUARANTEE_KEYS) {
            if (rec != null && rec.has(k)) {
                o.put(k, rec.get(k));
            }
        }
        if (rec != null) {
            o.put("education", rec.optJSONArray("education") == null ? new JSONArray() : rec.getJSONArray("education"));
            o.put("medicalcare", rec.optJSONArray("medicalcare") == null ? new JSONArray() : rec.getJSONArray("medicalcare"));
        }
        return o;
    }

    /** GuaranteeQuery: {year (text)} -> list, every household of the user. */
    static JSONObject guarantees(Call c) throws Exception {
        int year = Integer.parseInt(c.body.optString("year", "0"));
        JSONArray list = new JSONArray();
        for (JSONObject h : HomeRoutes.userHouseholds(c)) {
            list.put(guaranteeOf(c.state, h, year));
        }
        JSONObject o = StandInServer.ok();
        o.put("list", list);
        return o;
    }

    /** GuaranteeQueryPoor: {year (text), poorcode} -> the household's guarantee at the top level. */
    static JSONObject guarantee(Call c) throws Exception {
        JSONObject h = myHousehold(c, c.body.optString("poorcode"));
        if (h == null) {
            return StandInServer.err(404, "帮扶对象不存在：" + c.body.optString("poorcode"));
        }
        JSONObject o = guaranteeOf(c.state, h, Integer.parseInt(c.body.optString("year", "0")));
        o.put("retcode", 0);
        return o;
    }

    /** Applies deletions by id, then updates the sent members by id or adds them with a new id. */
    static JSONArray merge(State st, JSONArray kept, JSONArray sent, JSONArray deleted) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject m : State.items(kept == null ? new JSONArray() : kept)) {
            if (deleted == null || !contains(deleted, m.optString("id"))) {
                out.put(m);
            }
        }
        for (JSONObject m : State.items(sent == null ? new JSONArray() : sent)) {
            JSONObject copy = new JSONObject(m.toString());
            int at = copy.optString("id").isEmpty() ? -1 : indexOf(out, "id", copy.optString("id"));
            if (at >= 0) {
                out.put(at, copy);
            } else {
                copy.put("id", st.newId("g"));
                out.put(copy);
            }
        }
        return out;
    }

    static boolean contains(JSONArray a, String v) {
        for (int i = 0; i < a.length(); i++) {
            if (v.equals(a.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * GuaranteeAdd: {year (text), poorcode, worriedeat, worriedwear, education?, medicalcare?,
     * deleducation?, delmedicalcare?}: saves the household's guarantee for the year.
     */
    static JSONObject saveGuarantee(Call c) throws Exception {
        String poorcode = c.body.optString("poorcode");
        if (myHousehold(c, poorcode) == null) {
            return StandInServer.err(404, "帮扶对象不存在：" + poorcode);
        }
        int eat = c.body.optInt("worriedeat", -1);
        int wear = c.body.optInt("worriedwear", -1);
        if (eat < 0 || eat > 1 || wear < 0 || wear > 1) {
            return StandInServer.err(400, "请选择两不愁情况");
        }
        int year = Integer.parseInt(c.body.optString("year", "0"));
        JSONObject rec = record(c.state, "guarantees", poorcode, year);
        if (rec == null) {
            rec = new JSONObject().put("poorcode", poorcode).put("year", year);
            c.state.list("guarantees").put(rec);
        }
        rec.put("worriedeat", eat);
        rec.put("worriedwear", wear);
        rec.put("education", merge(c.state, rec.optJSONArray("education"), c.body.optJSONArray("education"),
                c.body.optJSONArray("deleducation")));
        rec.put("medicalcare", merge(c.state, rec.optJSONArray("medicalcare"), c.body.optJSONArray("medicalcare"),
                c.body.optJSONArray("delmedicalcare")));
        return StandInServer.ok();
    }

    // ---- one-cards (一卡通)

    /** NewCardData: {year} -> list of the user's households' one-cards, income the sum of the groups. */
    static JSONObject oneCards(Call c) throws Exception {
        int year = c.body.optInt("year");
        JSONArray list = new JSONArray();
        for (JSONObject h : HomeRoutes.userHouseholds(c)) {
            JSONObject rec = record(c.state, "onecards", h.optString("poorcode"), year);
            if (rec == null) {
                continue;
            }
            double income = 0;
            for (JSONObject g : State.items(rec.getJSONArray("group"))) {
                income += g.optDouble("money", 0);
            }
            JSONObject o = new JSONObject();
            o.put("poorcode", h.optString("poorcode"));
            o.put("name", h.optString("name"));
            o.put("familynumber", h.optInt("familynumber"));
            o.put("cycle", rec.optString("cycle"));
            o.put("income", income);
            o.put("group", rec.getJSONArray("group"));
            list.put(o);
        }
        JSONObject o = StandInServer.ok();
        o.put("list", list);
        return o;
    }

    // ---- pickers

    /** GetBasedata / PoorBaseData: {basedataid, filter?} -> basedata [{code, name, parentcode}]. */
    static JSONObject baseData(Call c) throws Exception {
        int id = c.body.optInt("basedataid");
        JSONArray list = new JSONArray();
        String source = id == 18 ? "inandexitems" : id == 25 ? "newscategories" : id == 26 ? "noticecategories" : null;
        if (source != null) {
            for (JSONObject b : State.items(c.state.list(source))) {
                list.put(new JSONObject().put("code", b.optString("code")).put("name", b.optString("name"))
                        .put("parentcode", b.optString("parentcode")));
            }
        } else if (id == 21) {
            String poorcode = c.body.optString("filter");
            if (myHousehold(c, poorcode) == null) {
                return StandInServer.err(404, "帮扶对象不存在：" + poorcode);
            }
            for (JSONObject m : State.items(c.state.list("familymembers"))) {
                if (m.optString("poorcode").equals(poorcode)) {
                    list.put(new JSONObject().put("code", m.optString("membercode")).put("name", m.optString("name"))
                            .put("parentcode", ""));
                }
            }
        }
        boolean tree = false;
        for (JSONObject b : State.items(list)) {
            tree |= !b.optString("parentcode").isEmpty();
        }
        JSONObject o = StandInServer.ok();
        o.put("basedata", list);
        o.put("istree", tree);
        o.put("familyleadercode", "");
        return o;
    }
}
