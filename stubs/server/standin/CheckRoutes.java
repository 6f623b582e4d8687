// Stand-in for the app's backend server, which can't be had: check-in (NewCheck) and check records (NewCheckList).
package standin;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Call;

/**
 * Checks live in the "checks" list: {checkid, userid, code, type 0 in/1 out/2 village, time,
 * lat, lng, address, result 0 normal/1 off-site/2 make-up, minute, reason, fileids, photofileid}.
 * The rules come from the seed's "checkrules": the radius (metres) around a village's centre,
 * the latest on-time check-in ("checkinend", H:mm, GMT+8) and the earliest on-time check-out
 * ("checkoutstart"), and the users who must add a photo ("photousers").
 */
class CheckRoutes {

    static final String[] TYPE_NAMES = {"签到", "签退", "驻村"};

    static void register(StandInServer s) {
        s.route("/mobile/newcheck", CheckRoutes::newCheck);
        s.route("/mobile/newcheck/list", CheckRoutes::list);
    }

    static String typeName(int type) {
        return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : TYPE_NAMES[0];
    }

    /**
     * A check from the phone's positions: in one of the user's villages it counts (on time or as a
     * make-up with the minutes late or early), near another village it is off-site, elsewhere it
     * is refused (402). A body with result 1 or 2 and a reason explains the user's latest such
     * check of that type today (reason, proof photos).
     */
    static JSONObject newCheck(Call c) throws Exception {
        int type = c.body.optInt("type");
        if (type < 0 || type > 2) {
            return StandInServer.err(400, "打卡类型错误");
        }
        String reason = c.body.optString("reason", "");
        int asked = c.body.optInt("result");
        if (!reason.isEmpty() && (asked == 1 || asked == 2)) {
            return explain(c, type, asked, reason);
        }
        JSONObject pos = bestPosition(c.body.optJSONArray("positions"));
        if (pos == null) {
            return StandInServer.err(402, "未获取到位置信息，" + typeName(type) + "无效");
        }
        JSONObject rules = c.state.object("checkrules");
        String photo = c.body.optString("photofileid", "");
        if (!photo.isEmpty() && c.state.content(photo) == null) {
            return StandInServer.err(404, "照片不存在：" + photo);
        }
        if (photo.isEmpty() && contains(rules.optJSONArray("photousers"), c.userId())) {
            JSONObject o = StandInServer.ok();
            o.put("result", 4);
            o.put("tip", "请拍照后完成" + typeName(type));
            return o;
        }
        double lat = pos.optDouble("lat");
        double lng = pos.optDouble("lng");
        JSONObject village = nearestVillage(c.state, lat, lng);
        double radius = rules.optDouble("radius", 3000);
        if (village == null || distance(lat, lng, village.optDouble("lat"), village.optDouble("lng")) > radius) {
            return StandInServer.err(402, "您未在所驻村" + typeName(type) + "，" + typeName(type) + "无效");
        }
        ZonedDateTime now = ZonedDateTime.now(HomeRoutes.ZONE);
        int result = 0;
        int minute = 0;
        String showresult = "";
        if (!HomeRoutes.userArea(c).contains(village.optString("code"))) {
            result = 1;
            showresult = "您不在所驻村，本次为异地" + typeName(type);
        } else if (type == 0 && now.toLocalTime().isAfter(time(rules.optString("checkinend", "09:00")))) {
            result = 2;
            minute = minutes(time(rules.optString("checkinend", "09:00")), now.toLocalTime());
            showresult = "迟到" + minute + "分钟";
        } else if (type == 1 && now.toLocalTime().isBefore(time(rules.optString("checkoutstart", "17:00")))) {
            result = 2;
            minute = minutes(now.toLocalTime(), time(rules.optString("checkoutstart", "17:00")));
            showresult = "早退" + minute + "分钟";
        }
        JSONObject k = new JSONObject();
        k.put("checkid", c.state.newId("k"));
        k.put("userid", c.userId());
        k.put("code", village.optString("code"));
        k.put("type", type);
        k.put("time", now.toInstant().toEpochMilli());
        k.put("lat", lat);
        k.put("lng", lng);
        k.put("address", address(c.state, village));
        k.put("result", result);
        k.put("minute", minute);
        k.put("reason", "");
        k.put("fileids", new JSONArray());
        if (!photo.isEmpty()) {
            k.put("photofileid", photo);
        }
        c.state.list("checks").put(k);
        JSONObject o = reply(k);
        o.put("showresult", showresult);
        return o;
    }

    /** The reason and proof photos go on the user's latest unexplained check of that type and result today. */
    static JSONObject explain(Call c, int type, int result, String reason) throws Exception {
        JSONArray fileids = c.body.optJSONArray("fileids");
        if (fileids == null || fileids.length() == 0) {
            return StandInServer.err(400, "请上传证明材料");
        }
        for (int i = 0; i < fileids.length(); i++) {
            if (c.state.content(fileids.optString(i)) == null) {
                return StandInServer.err(404, "照片不存在：" + fileids.optString(i));
            }
        }
        JSONObject latest = null;
        LocalDate today = LocalDate.now(HomeRoutes.ZONE);
        for (JSONObject k : State.items(c.state.list("checks"))) {
            if (k.optString("userid").equals(c.userId()) && k.optInt("type") == type && k.optInt("result") == result
                    && k.optString("reason").isEmpty() && HomeRoutes.day(k.optLong("time")).equals(today)
                    && (latest == null || k.optLong("time") >= latest.optLong("time"))) {
                latest = k;
            }
        }
        if (latest == null) {
            return StandInServer.err(404, "今日没有需要说明的" + typeName(type) + "记录");
        }
        latest.put("reason", reason);
        latest.put("fileids", fileids);
        return reply(latest);
    }

    /** The keys CheckTask reads. */
    static JSONObject reply(JSONObject k) throws Exception {
        JSONObject o = StandInServer.ok();
        o.put("result", k.optInt("result"));
        o.put("checkid", k.optString("checkid"));
        o.put("time", k.optLong("time"));
        o.put("address", k.optString("address"));
        o.put("minute", k.optInt("minute"));
        o.put("repeatchecktip", "");
        o.put("showresult", "");
        o.put("tip", "");
        return o;
    }

    /**
     * The position with the smallest accuracy radius; of equal ones Baidu's (method 1), whose
     * coordinates are the map's own, or null when there is none.
     */
    static JSONObject bestPosition(JSONArray positions) {
        JSONObject best = null;
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject p = positions.optJSONObject(i);
            if (p != null && p.has("lat") && p.has("lng") && (best == null
                    || p.optDouble("accuracy") < best.optDouble("accuracy")
                    || p.optDouble("accuracy") == best.optDouble("accuracy") && p.optInt("method") == 1)) {
                best = p;
            }
        }
        return best;
    }

    /** The village (a division without children) whose centre is nearest, or null. */
    static JSONObject nearestVillage(State st, double lat, double lng) {
        JSONObject nearest = null;
        double min = Double.MAX_VALUE;
        for (JSONObject d : State.items(st.list("divisions"))) {
            if (st.children(d.optString("code")).isEmpty() && d.has("lat") && d.has("lng")) {
                double dist = distance(lat, lng, d.optDouble("lat"), d.optDouble("lng"));
                if (dist < min) {
                    min = dist;
                    nearest = d;
                }
            }
        }
        return nearest;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** The names from the county down to the division, e.g. 清水县城关镇西岭村. */
    static String address(State st, JSONObject d) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject x = d; x != null; x = st.division(x.optString("parent"))) {
            sb.insert(0, x.optString("name"));
        }
        return sb.toString();
    }

    /** "H:mm" as a time of day; "24:00" is the end of the day. */
    static LocalTime time(String hm) {
        String[] p = hm.split(":");
        int h = Integer.parseInt(p[0].trim());
        int m = Integer.parseInt(p[1].trim());
        return h >= 24 ? LocalTime.MAX : LocalTime.of(h, m);
    }

    static int minutes(LocalTime from, LocalTime to) {
        return (int) java.time.Duration.between(from, to).toMinutes();
    }

    static boolean contains(JSONArray a, String value) {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (value.equals(a.optString(i))) {
                return true;
            }
        }
        return false;
    }

    // ---- NewCheckList

    /**
     * Check records, newest first: the user's own (ismine), one person's (userid), a household's
     * (poorid) or everyone's within the user's divisions (narrowed to code); filtered by today,
     * time range (begintime, endtime), type, result (resulttype) and a name or phone search;
     * paged by offset and limit (-1 all). attendancedays and leavedays are this year's counts of
     * the person asked for.
     */
    static JSONObject list(Call c) throws Exception {
        JSONObject b = c.body;
        String person = b.optBoolean("ismine") ? c.userId() : b.optString("userid", "");
        String poor = b.optString("poorid", "");
        Set<String> area = HomeRoutes.userArea(c);
        if (!b.optString("code", "").isEmpty()) {
            Set<String> sub = c.state.subtree(b.optString("code"));
            sub.retainAll(area);
            area = sub;
        }
        long begin = b.has("begintime") ? Long.parseLong(b.optString("begintime")) : Long.MIN_VALUE;
        long end = b.has("endtime") ? Long.parseLong(b.optString("endtime")) : Long.MAX_VALUE;
        LocalDate today = LocalDate.now(HomeRoutes.ZONE);
        String search = b.optString("search", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject k : State.items(c.state.list("checks"))) {
            if (!person.isEmpty() ? !k.optString("userid").equals(person)
                    : !poor.isEmpty() ? !poor.equals(k.optString("poorcode")) : !area.contains(k.optString("code"))) {
                continue;
            }
            long t = k.optLong("time");
            if (t < begin || t > end || b.optBoolean("istoday") && !HomeRoutes.day(t).equals(today)) {
                continue;
            }
            if (b.has("type") && k.optInt("type") != b.optInt("type")
                    || b.optInt("resulttype", -1) != -1 && k.optInt("result") != b.optInt("resulttype")) {
                continue;
            }
            JSONObject p = c.state.find("contacts", "personid", k.optString("userid"));
            if (!search.isEmpty() && (p == null
                    || !p.optString("name").contains(search) && !p.optString("phone").contains(search))) {
                continue;
            }
            found.add(k);
        }
        found.sort(Comparator.comparingLong((JSONObject k) -> k.optLong("time")).reversed());
        int offset = Math.max(0, b.optInt("offset"));
        int limit = b.optInt("limit", 20);
        int to = limit < 0 ? found.size() : Math.min(found.size(), offset + limit);
        JSONArray list = new JSONArray();
        for (int i = offset; i < to; i++) {
            list.put(item(c.state, found.get(i)));
        }
        JSONObject o = StandInServer.ok();
        o.put("list", list);
        o.put("hasmore", to < found.size());
        String who = person.isEmpty() ? c.userId() : person;
        o.put("attendancedays", String.valueOf(days(c.state, who, -1)));
        o.put("leavedays", String.valueOf(leaveDays(c.state, who)));
        return o;
    }

    /** One record as CheckRecordListTask reads it. */
    static JSONObject item(State st, JSONObject k) throws Exception {
        String userId = k.optString("userid");
        JSONObject p = st.find("contacts", "personid", userId);
        int type = k.optInt("type");
        int result = k.optInt("result");
        JSONObject o = new JSONObject();
        o.put("name", p == null ? "" : p.optString("name"));
        if (k.has("poorcode")) {
            o.put("poorcode", k.optString("poorcode"));
        }
        o.put("inleave", inLeave(st, userId, k.optLong("time")));
        o.put("minute", k.optInt("minute"));
        o.put("reason", k.optString("reason"));
        o.put("checkresult", (result == 1 ? "异地" : result == 2 ? "补卡" : "正常") + typeName(type));
        o.put("fileids", k.optJSONArray("fileids") == null ? new JSONArray() : k.optJSONArray("fileids"));
        o.put("time", k.optLong("time"));
        o.put("address", k.optString("address"));
        o.put("checkpeopleid", userId);
        o.put("lat", k.optDouble("lat"));
        o.put("lng", k.optDouble("lng"));
        o.put("efficientcheckdays", days(st, userId, -1));
        o.put("type", type);
        if (k.has("photofileid")) {
            o.put("photofileid", k.optString("photofileid"));
        }
        o.put("validnights", days(st, userId, 2));
        return o;
    }

    /** This year's days with a check of the person (of one type, or any for -1). */
    static int days(State st, String userId, int type) {
        Set<LocalDate> days = new LinkedHashSet<>();
        int year = LocalDate.now(HomeRoutes.ZONE).getYear();
        for (JSONObject k : State.items(st.list("checks"))) {
            LocalDate d = HomeRoutes.day(k.optLong("time"));
            if (k.optString("userid").equals(userId) && d.getYear() == year && (type < 0 || k.optInt("type") == type)) {
                days.add(d);
            }
        }
        return days.size();
    }

    /** Approved leaves (state 1) with their starttime and endtime. */
    static List<JSONObject> leaves(State st, String userId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject v : State.items(st.list("leaves"))) {
            if (v.optString("userid").equals(userId) && v.optInt("state") == 1 && v.optLong("starttime") > 0
                    && v.optLong("endtime") >= v.optLong("starttime")) {
                l.add(v);
            }
        }
        return l;
    }

    static boolean inLeave(State st, String userId, long time) {
        for (JSONObject v : leaves(st, userId)) {
            if (time >= v.optLong("starttime") && time <= v.optLong("endtime")) {
                return true;
            }
        }
        return false;
    }

    /** This year's days on approved leave. */
    static int leaveDays(State st, String userId) {
        Set<LocalDate> days = new LinkedHashSet<>();
        int year = LocalDate.now(HomeRoutes.ZONE).getYear();
        for (JSONObject v : leaves(st, userId)) {
            for (LocalDate d = HomeRoutes.day(v.optLong("starttime")); !d.isAfter(HomeRoutes.day(v.optLong("endtime"))); d = d.plusDays(1)) {
                if (d.getYear() == year) {
                    days.add(d);
                }
            }
        }
        return days.size();
    }
}
