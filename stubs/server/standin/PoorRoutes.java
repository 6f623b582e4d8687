// Stand-in for the app's backend server, which can't be had: households (list, indicator detail, replace, delete), their base-data lists, pairing helpers and help logs.
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Call;

/**
 * Households live in "households" (the list row); what their detail pages show lives in
 * "poorvalues" (per poorcode: indicator values as the app parses them, family changes, loans),
 * described by the one "poorindicator" definition set. Pick lists are "basedatalists" (by
 * basedataid; 21 is the household's own members). "poorhelpers" pairs households with helpers
 * (ismine, the pairing tab); the help logs themselves are HelpLogRoutes'.
 */
class PoorRoutes {
    /** Base-indicator items the list row mirrors. */
    private static final String CAUSE_ITEM = "b_cause";
    private static final String ADDRESS_ITEM = "b_address";
    private static final int ROLE_COUNTY_RANK = 5;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static void register(StandInServer s) {
        s.route("/mobile/poor/list", PoorRoutes::list);
        s.route("/mobile/poor/indicator", PoorRoutes::indicator);
        s.route("/mobile/poor/replace", PoorRoutes::replace);
        s.route("/mobile/poor/delete", PoorRoutes::delete);
        s.route("/mobile/poor/helpers", PoorRoutes::helpers);
        s.route("/mobile/basedata", PoorRoutes::basedata);
        makePhotos(s.state());
    }

    // ---- household list

    /**
     * {poorcode} one household; {areacode?, onlyreachstandard} an area's list; otherwise the
     * user's area, {ismine} only the households the user helps. Then search (name or address),
     * offset and limit (-1: all).
     */
    static JSONObject list(Call c) throws Exception {
        JSONObject b = c.body;
        Set<String> area = HomeRoutes.userArea(c);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject h : State.items(c.state.list("households"))) {
            String code = h.optString("code");
            boolean in;
            if (b.has("poorcode")) {
                in = b.optString("poorcode").equals(h.optString("poorcode"));
            } else if (b.has("onlyreachstandard")) {
                in = c.state.subtree(b.optString("areacode", code)).contains(code)
                        && (!b.optBoolean("onlyreachstandard") || h.optBoolean("reachstandard"));
            } else {
                in = area.contains(code)
                        && (!b.has("areacode") || c.state.subtree(b.optString("areacode")).contains(code))
                        && (!b.optBoolean("ismine") || helps(c.state, c.userId(), h.optString("poorcode")));
            }
            String search = b.optString("search").trim();
            if (in && (search.isEmpty() || h.optString("name").contains(search) || h.optString("address").contains(search))) {
                found.add(h);
            }
        }
        int offset = Math.max(0, b.optInt("offset", 0));
        int limit = b.optInt("limit", -1);
        int end = limit < 0 ? found.size() : Math.min(found.size(), offset + limit);
        JSONArray rows = new JSONArray();
        for (int i = offset; i < end; i++) {
            rows.put(row(c, found.get(i), area));
        }
        JSONObject r = StandInServer.ok();
        r.put("poorlist", rows);
        r.put("hasmore", end < found.size());
        return r;
    }

    static JSONObject row(Call c, JSONObject h, Set<String> area) throws Exception {
        boolean mayModify = area.contains(h.optString("code"));
        JSONObject o = new JSONObject();
        for (String k : new String[] {"poorcode", "name", "fileid", "cause", "address"}) {
            o.put(k, h.optString(k));
        }
        for (String k : new String[] {"familynumber", "state", "recognitionyear", "removepooryear"}) {
            o.put(k, h.optInt(k));
        }
        o.put("helpcount", logsOf(c.state, h.optString("poorcode")).size());
        o.put("expecttime", h.optLong("expecttime"));
        o.put("modifyenable", mayModify);
        o.put("delenable", mayModify && (c.user.optLong("role") & 1L << ROLE_COUNTY_RANK) != 0);
        o.put("needdel", false);
        o.put("reachstandard", h.optBoolean("reachstandard"));
        return o;
    }

    static boolean helps(State st, String userId, String poorcode) {
        for (JSONObject p : DivisionRoutes.current(st)) {
            if (p.optString("poorcode").equals(poorcode) && p.optString("userid").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    // ---- household detail

    /** Definitions (when the app's version differs), values, family changes and loans. */
    static JSONObject indicator(Call c) throws Exception {
        String poorcode = c.body.optString("poorcode");
        JSONObject h = c.state.find("households", "poorcode", poorcode);
        if (h == null) {
            return StandInServer.err(404, "帮扶对象不存在或已被删除");
        }
        JSONObject def = c.state.object("poorindicator");
        JSONObject rec = c.state.find("poorvalues", "poorcode", poorcode);
        JSONArray stored = rec == null || rec.optJSONArray("values") == null ? new JSONArray() : rec.optJSONArray("values");
        // the base value carries the list row's live summary
        JSONObject base = new JSONObject().put("indicatorid", "0").put("indicatorvalue", new JSONArray());
        JSONArray values = new JSONArray().put(base);
        for (JSONObject v : State.items(stored)) {
            if (v.optString("indicatorid").equals("0")) {
                base.put("indicatorvalue", v.optJSONArray("indicatorvalue"));
            } else {
                values.put(v);
            }
        }
        base.put("fileid", h.optString("fileid"));
        base.put("familynumber", h.optInt("familynumber"));
        base.put("helpcount", logsOf(c.state, poorcode).size());
        base.put("state", h.optInt("state"));
        JSONObject r = StandInServer.ok();
        r.put("version", def.optLong("version"));
        if (c.body.optLong("version") != def.optLong("version")) {
            r.put("definitions", def.optJSONArray("definitions"));
        }
        r.put("values", values);
        r.put("familychange", rec == null || !rec.has("familychange") ? new JSONArray() : rec.getJSONArray("familychange"));
        r.put("loancase", rec == null || !rec.has("loancase") ? new JSONArray() : rec.getJSONArray("loancase"));
        return r;
    }

    /**
     * Stores the sent items (all items of each changed indicator, codes resolved to names), the
     * photo ids, the two years, and the family-change edits and deletions.
     */
    static JSONObject replace(Call c) throws Exception {
        String poorcode = c.body.optString("poorcode");
        JSONObject h = c.state.find("households", "poorcode", poorcode);
        if (h == null) {
            return StandInServer.err(404, "帮扶对象不存在或已被删除");
        }
        if (!HomeRoutes.userArea(c).contains(h.optString("code"))) {
            return StandInServer.err(403, "无权修改该帮扶对象");
        }
        JSONObject rec = record(c.state, poorcode);
        JSONArray changes = c.body.optJSONArray("changes");
        for (int i = 0; changes != null && i < changes.length(); i++) {
            JSONObject ch = changes.optJSONObject(i);
            String id = ch == null ? "" : ch.optString("indicatorid");
            if (id.isEmpty() || id.equals("1")) {
                continue;
            }
            JSONObject v = value(rec, id);
            if (ch.has("recognitionyear")) {
                h.put("recognitionyear", ch.optInt("recognitionyear"));
            }
            if (ch.has("removepooryear")) {
                h.put("removepooryear", ch.optInt("removepooryear"));
            }
            if (id.equals("4")) {
                for (String k : new String[] {"poorfileid", "housefileid"}) {
                    if (ch.has(k)) {
                        v.put(k, ch.optString(k));
                    }
                }
                continue;
            }
            JSONObject d = definition(c.state, id);
            store(c.state, poorcode, d, v.getJSONArray("indicatorvalue"), ch.optJSONArray("items"));
            JSONArray subs = ch.optJSONArray("subindicator");
            for (int j = 0; subs != null && j < subs.length(); j++) {
                JSONObject sub = subs.getJSONObject(j);
                JSONObject sv = find(v.getJSONArray("subindicatorvalue"), "indicatorid", sub.optString("indicatorid"));
                if (sv == null) {
                    sv = new JSONObject().put("indicatorid", sub.optString("indicatorid")).put("indicatorvalue", new JSONArray());
                    v.getJSONArray("subindicatorvalue").put(sv);
                }
                store(c.state, poorcode, find(d.optJSONArray("subindicator"), "indicatorid", sub.optString("indicatorid")),
                        sv.getJSONArray("indicatorvalue"), sub.optJSONArray("items"));
            }
            if (id.equals("0")) {
                mirror(h, "cause", v, CAUSE_ITEM);
                mirror(h, "address", v, ADDRESS_ITEM);
            }
        }
        JSONArray fc = rec.getJSONArray("familychange");
        JSONArray del = c.body.optJSONArray("delfamilieschange");
        for (int i = 0; del != null && i < del.length(); i++) {
            remove(fc, "id", del.optString(i));
        }
        JSONArray edits = c.body.optJSONArray("familieschange");
        for (int i = 0; edits != null && i < edits.length(); i++) {
            JSONObject e = edits.getJSONObject(i);
            JSONObject row = e.has("id") ? find(fc, "id", e.optString("id")) : null;
            if (row == null) {
                row = new JSONObject().put("id", c.state.newId("fc")).put("changetime", LocalDate.now(HomeRoutes.ZONE).format(DAY));
                fc.put(row);
            }
            row.put("name", e.optString("name"));
            row.put("idcardnum", e.optString("idcardnum"));
            row.put("remark", e.optString("remark"));
            row.put("relationcode", e.optString("relationcode"));
            row.put("relation", name(c.state, 0, e.optString("relationcode")));
            row.put("changetypecode", e.optString("changetypecode"));
            row.put("changetype", name(c.state, 28, e.optString("changetypecode")));
            row.put("changereasoncode", e.optString("changereasoncode"));
            row.put("changereason", name(c.state, 29, e.optString("changereasoncode")));
        }
        JSONObject r = StandInServer.ok();
        r.put("familyids", new JSONArray());
        return r;
    }

    /** Deleting needs county rank and the household in the user's area. */
    static JSONObject delete(Call c) throws Exception {
        String poorcode = c.body.optString("poorcode");
        JSONObject h = c.state.find("households", "poorcode", poorcode);
        if (h == null) {
            return StandInServer.err(404, "帮扶对象不存在或已被删除");
        }
        if (!row(c, h, HomeRoutes.userArea(c)).optBoolean("delenable")) {
            return StandInServer.err(403, "无权删除该帮扶对象");
        }
        remove(c.state.list("households"), "poorcode", poorcode);
        remove(c.state.list("poorvalues"), "poorcode", poorcode);
        remove(c.state.list("poorhelpers"), "poorcode", poorcode);
        return StandInServer.ok();
    }

    /** The household's pairing periods, each with the helper's name, unit and phone. */
    static JSONObject helpers(Call c) throws Exception {
        JSONArray periods = new JSONArray();
        for (JSONObject p : State.items(c.state.list("poorhelpers"))) {
            if (!p.optString("poorcode").equals(c.body.optString("poorcode"))) {
                continue;
            }
            JSONObject person = c.state.find("contacts", "personid", p.optString("userid"));
            JSONObject unit = person == null ? null : c.state.find("units", "code", person.optString("unit"));
            JSONArray info = new JSONArray();
            info.put(new JSONObject().put("key", "帮扶人").put("value", person == null ? "" : person.optString("name")));
            info.put(new JSONObject().put("key", "工作单位").put("value", unit == null ? "" : unit.optString("name")));
            info.put(new JSONObject().put("key", "联系电话").put("value", person == null ? "" : person.optString("phone")));
            periods.put(new JSONObject().put("startdate", p.optLong("startdate")).put("enddate", p.optLong("enddate"))
                    .put("helperid", p.optString("userid")).put("helperinfo", info));
        }
        return StandInServer.ok().put("helpperiod", periods);
    }

    // ---- base data

    /**
     * {basedataid | basedatatype, filter?}: a pick list, flat with parent codes. 21 lists the
     * members of the household named by filter; 29 keeps the reasons of the change type in filter.
     */
    static JSONObject basedata(Call c) throws Exception {
        if (!c.body.has("basedataid")) {
            return HelpLogRoutes.baseData(c);
        }
        int id = c.body.optInt("basedataid");
        String filter = c.body.optString("filter");
        if (id == 21 ? c.state.find("poorvalues", "poorcode", filter) == null : list(c.state, id) == null) {
            // the lists the card and news screens keep (their items, categories, and the members of
            // households without indicator values)
            return CardRoutes.baseData(c);
        }
        JSONArray out = new JSONArray();
        JSONObject r = StandInServer.ok();
        if (id == 21) {
            for (JSONObject m : members(c.state, filter)) {
                out.put(new JSONObject().put("code", m.optString("familyid")).put("name", memberName(m)).put("parentcode", ""));
            }
            r.put("istree", false);
        } else {
            JSONObject list = list(c.state, id);
            for (JSONObject o : State.items(list == null ? new JSONArray() : list.getJSONArray("list"))) {
                if (filter.isEmpty() || !o.has("type") || o.optString("type").equals(filter)) {
                    out.put(new JSONObject().put("code", o.optString("code")).put("name", o.optString("name"))
                            .put("parentcode", o.optString("parentcode")));
                }
            }
            r.put("istree", list != null && list.optBoolean("istree"));
            r.put("familyleadercode", list == null ? "" : list.optString("familyleadercode"));
        }
        r.put("basedata", out);
        return r;
    }

    static JSONObject list(State st, int basedataid) {
        for (JSONObject l : State.items(st.list("basedatalists"))) {
            if (l.optInt("basedataid", -1) == basedataid) {
                return l;
            }
        }
        return null;
    }

    static String name(State st, int basedataid, String code) {
        JSONObject l = list(st, basedataid);
        JSONObject o = l == null ? null : find(l.optJSONArray("list"), "code", code);
        return o == null ? "" : o.optString("name");
    }

    // ---- help logs of a household

    static List<JSONObject> logsOf(State st, String poorcode) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject log : State.items(st.list("helplogs"))) {
            if (log.optString("poorcode").equals(poorcode)) {
                l.add(log);
            }
        }
        return l;
    }

    static String personName(State st, String personId) {
        JSONObject p = st.find("contacts", "personid", personId);
        return p == null ? "" : p.optString("name");
    }

    // ---- indicator values

    /** The household's detail record, made empty on first use. */
    static JSONObject record(State st, String poorcode) throws Exception {
        JSONObject rec = st.find("poorvalues", "poorcode", poorcode);
        if (rec == null) {
            rec = new JSONObject().put("poorcode", poorcode);
            st.list("poorvalues").put(rec);
        }
        for (String k : new String[] {"values", "familychange", "loancase"}) {
            if (!rec.has(k)) {
                rec.put(k, new JSONArray());
            }
        }
        return rec;
    }

    /** One indicator's value object of a record, made on first use. */
    static JSONObject value(JSONObject rec, String indicatorId) throws Exception {
        JSONArray values = rec.getJSONArray("values");
        JSONObject v = find(values, "indicatorid", indicatorId);
        if (v == null) {
            v = new JSONObject().put("indicatorid", indicatorId);
            values.put(v);
        }
        if (!indicatorId.equals("1") && !indicatorId.equals("4")) {
            for (String k : new String[] {"indicatorvalue", "subindicatorvalue"}) {
                if (!v.has(k)) {
                    v.put(k, new JSONArray());
                }
            }
        } else if (indicatorId.equals("1") && !v.has("families")) {
            v.put("families", new JSONArray());
        }
        return v;
    }

    static JSONObject definition(State st, String indicatorId) {
        JSONObject d = find(st.object("poorindicator").optJSONArray("definitions"), "indicatorid", indicatorId);
        return d == null ? new JSONObject() : d;
    }

    /** Replaces each sent item's stored value, in the shape the detail reply carries. */
    static void store(State st, String poorcode, JSONObject def, JSONArray stored, JSONArray sent) throws Exception {
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject it = sent.optJSONObject(i);
            if (it == null || it.optString("itemid").isEmpty()) {
                continue;
            }
            JSONObject itemDef = find(def == null ? null : def.optJSONArray("items"), "itemid", it.optString("itemid"));
            if (itemDef == null) {
                continue;
            }
            remove(stored, "itemid", it.optString("itemid"));
            stored.put(stored(st, poorcode, itemDef, it.opt("itemvalue")));
        }
    }

    static JSONObject stored(State st, String poorcode, JSONObject itemDef, Object sent) throws Exception {
        JSONObject o = new JSONObject().put("itemid", itemDef.optString("itemid"));
        int type = itemDef.optInt("inputtype");
        if (type == 6) {
            // rows of [{itemid, itemvalue}]: kept as detail rows; each row shows its first choice
            JSONArray rows = sent instanceof JSONArray ? (JSONArray) sent : new JSONArray();
            JSONArray details = new JSONArray();
            JSONArray shown = new JSONArray();
            for (int r = 0; r < rows.length(); r++) {
                JSONArray row = rows.optJSONArray(r);
                if (row == null) {
                    continue;
                }
                JSONArray detail = new JSONArray();
                JSONObject first = null;
                for (int k = 0; k < row.length(); k++) {
                    JSONObject cell = row.optJSONObject(k);
                    JSONObject cellDef = cell == null ? null : find(itemDef.optJSONArray("itemdetail"), "itemid", cell.optString("itemid"));
                    if (cellDef != null) {
                        JSONObject v = stored(st, poorcode, cellDef, cell.opt("itemvalue"));
                        detail.put(v);
                        if (first == null && cellDef.optInt("inputtype") == 0 && v.optJSONArray("itemvalue").length() > 0) {
                            first = v.optJSONArray("itemvalue").getJSONObject(0);
                        }
                    }
                }
                details.put(detail);
                shown.put(first == null ? new JSONObject().put("code", "").put("name", "") : first);
            }
            return o.put("itemvalue", shown).put("itemdetail", details);
        }
        if (type == 0 || type == 5) {
            JSONArray codes = sent instanceof JSONArray ? (JSONArray) sent : new JSONArray();
            JSONArray named = new JSONArray();
            int basedataid = itemDef.optJSONObject("itemrule") == null ? -1 : itemDef.optJSONObject("itemrule").optInt("basedataid", -1);
            for (int k = 0; k < codes.length(); k++) {
                String code = codes.optString(k);
                String name;
                if (type == 5) {
                    JSONObject d = st.division(code);
                    name = d == null ? "" : d.optString("name");
                } else if (basedataid == 21) {
                    JSONObject m = find(new JSONArray(members(st, poorcode)), "familyid", code);
                    name = m == null ? "" : memberName(m);
                } else {
                    name = name(st, basedataid, code);
                }
                named.put(new JSONObject().put("code", code).put("name", name));
            }
            return o.put("itemvalue", named);
        }
        return o.put("itemvalue", sent == null ? JSONObject.NULL : sent);
    }

    /** A list row field that follows a base item: the text, or the names of the chosen codes. */
    static void mirror(JSONObject h, String field, JSONObject base, String itemId) throws Exception {
        JSONObject v = find(base.optJSONArray("indicatorvalue"), "itemid", itemId);
        if (v == null) {
            return;
        }
        Object value = v.opt("itemvalue");
        if (value instanceof JSONArray) {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                names.add(((JSONArray) value).getJSONObject(i).optString("name"));
            }
            h.put(field, String.join("、", names));
        } else if (value instanceof String) {
            h.put(field, value);
        }
    }

    /** The household's members: the families of its indicator "1" value. */
    static List<JSONObject> members(State st, String poorcode) {
        JSONObject rec = st.find("poorvalues", "poorcode", poorcode);
        JSONObject v = rec == null ? null : find(rec.optJSONArray("values"), "indicatorid", "1");
        return State.items(v == null || v.optJSONArray("families") == null ? new JSONArray() : v.optJSONArray("families"));
    }

    static String memberName(JSONObject member) {
        JSONObject name = find(member.optJSONArray("familyinfo"), "itemid", "m_name");
        return name == null ? "" : name.optString("itemvalue");
    }

    // ---- helpers

    static JSONObject find(JSONArray a, String key, String value) {
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value != null && value.equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }

    static void remove(JSONArray a, String key, String value) {
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value.equals(o.optString(key))) {
                a.remove(i);
            }
        }
    }

    /** Household photos named in the seed by colour ("poorphoto", "housephoto") become files. */
    static void makePhotos(State st) {
        try {
            for (JSONObject rec : State.items(st.list("poorvalues"))) {
                for (String key : new String[] {"poorphoto", "housephoto"}) {
                    if (rec.optString(key).isEmpty()) {
                        continue;
                    }
                    int rgb = Integer.parseInt(rec.optString(key).substring(1), 16);
                    byte[] png = State.png(240, 180, rgb, rgb);
                    JSONObject f = st.newFile(key.equals("poorphoto") ? 5 : 6, "", "", png.length);
                    st.store(f.optString("fileid"), png);
                    value(record(st, rec.optString("poorcode")), "4").put(key.equals("poorphoto") ? "poorfileid" : "housefileid",
                            f.optString("fileid"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
