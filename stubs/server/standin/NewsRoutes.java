// Stand-in for the app's backend server, which can't be had: news, notices, read marks and data collection.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

import standin.StandInServer.Call;

/**
 * "news" items {newsid, type 0 notice / 1 news / 2 story / 3 deed / 4 party building, category,
 * title, source, content, cover (colour), publishtime, readcount, readers[]}: listed newest first,
 * ten a page keyed by the last publish time, filtered by category (a category takes its
 * sub-categories along: "newscategories" for news, "noticecategories" for notices). Reading an item
 * or "all read" adds the user to its readers. Articles are served as pages under /article/, covers
 * as pictures under /cover/. "datacollections" {id, name, logo, start, end, submitted[]}: filling
 * (type 0) until their end day, ended (type 1) after it; each form page is under /form/.
 */
class NewsRoutes {

    static void register(StandInServer s) {
        s.route("/mobile/poverty/announcenews", NewsRoutes::list);
        s.route("/mobile/poverty/readednotify", NewsRoutes::readed);
        s.route("/mobile/datacollection", NewsRoutes::dataCollections);
        s.route("/mobile/checkdatacollection", NewsRoutes::dataCollection);
        s.raw("/article/", ex -> article(s.state(), ex));
        s.raw("/cover/", ex -> cover(s.state(), ex));
        s.raw("/form/", ex -> form(s.state(), ex));
    }

    static String categoryList(int type) {
        return type == 0 ? "noticecategories" : "newscategories";
    }

    /** Whether a category is the wanted one or lies below it. */
    static boolean inCategory(State st, String list, String category, String wanted) {
        for (int depth = 0; category != null && !category.isEmpty() && depth < 10; depth++) {
            if (category.equals(wanted)) {
                return true;
            }
            JSONObject c = st.find(list, "code", category);
            category = c == null ? null : c.optString("parentcode");
        }
        return false;
    }

    /** NewsAndNotify: {type, limit?, publishtime? (older than), category?} -> newslist. */
    static JSONObject list(Call c) throws Exception {
        int type = c.body.optInt("type");
        long before = c.body.optLong("publishtime", 0);
        String category = c.body.optString("category", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : State.items(c.state.list("news"))) {
            if (item.optInt("type") != type || before > 0 && item.optLong("publishtime") >= before) {
                continue;
            }
            if (!category.isEmpty() && !inCategory(c.state, categoryList(type), item.optString("category"), category)) {
                continue;
            }
            found.add(item);
        }
        found.sort((a, b) -> Long.compare(b.optLong("publishtime"), a.optLong("publishtime")));
        int limit = c.body.optInt("limit", 0);
        JSONArray list = new JSONArray();
        for (JSONObject item : found) {
            if (limit > 0 && list.length() == limit) {
                break;
            }
            String id = item.optString("newsid");
            JSONObject o = new JSONObject();
            o.put("id", id);
            o.put("title", item.optString("title"));
            o.put("readcount", item.optInt("readcount"));
            o.put("source", item.optString("source"));
            o.put("linkurl", "http://" + c.server.address() + "/article/" + id);
            o.put("isreaded", HomeRoutes.readBy(item, c.userId()));
            o.put("picurl", item.optString("cover").isEmpty() ? "" : "http://" + c.server.address() + "/cover/" + id);
            o.put("publishtime", item.optLong("publishtime"));
            list.put(o);
        }
        JSONObject o = StandInServer.ok();
        o.put("newslist", list);
        return o;
    }

    static void markRead(JSONObject item, String userId) throws Exception {
        if (!HomeRoutes.readBy(item, userId)) {
            if (item.optJSONArray("readers") == null) {
                item.put("readers", new JSONArray());
            }
            item.getJSONArray("readers").put(userId);
            item.put("readcount", item.optInt("readcount") + 1);
        }
    }

    /** SetReaded: {type, id?}: the item read, or without an id every item of the type. */
    static JSONObject readed(Call c) throws Exception {
        String id = c.body.optString("id", "");
        int type = c.body.optInt("type");
        if (!id.isEmpty()) {
            JSONObject item = c.state.find("news", "newsid", id);
            if (item == null || item.optInt("type") != type) {
                return StandInServer.err(404, "内容不存在：" + id);
            }
            markRead(item, c.userId());
            return StandInServer.ok();
        }
        for (JSONObject item : State.items(c.state.list("news"))) {
            if (item.optInt("type") == type) {
                markRead(item, c.userId());
            }
        }
        return StandInServer.ok();
    }

    static String day(String isoDate) {
        LocalDate d = LocalDate.parse(isoDate);
        return d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
    }

    static String formUrl(Call c, JSONObject dc) {
        return "http://" + c.server.address() + "/form/" + dc.optString("id");
    }

    /** DataCollection: {type 0 filling / 1 ended} -> datacollection, latest start first. */
    static JSONObject dataCollections(Call c) throws Exception {
        boolean ended = c.body.optInt("type") == 1;
        LocalDate today = LocalDate.now(HomeRoutes.ZONE);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject dc : State.items(c.state.list("datacollections"))) {
            if (LocalDate.parse(dc.optString("end")).isBefore(today) == ended) {
                found.add(dc);
            }
        }
        found.sort((a, b) -> b.optString("start").compareTo(a.optString("start")));
        JSONArray list = new JSONArray();
        for (JSONObject dc : found) {
            JSONObject o = new JSONObject();
            o.put("logo", dc.optInt("logo"));
            o.put("name", dc.optString("name"));
            o.put("time", "填报时间：" + day(dc.optString("start")) + " 至 " + day(dc.optString("end")));
            o.put("url", formUrl(c, dc));
            JSONArray submitted = dc.optJSONArray("submitted");
            boolean mine = false;
            for (int i = 0; submitted != null && i < submitted.length(); i++) {
                mine |= c.userId().equals(submitted.optString(i));
            }
            o.put("hassubmit", mine);
            list.put(o);
        }
        JSONObject o = StandInServer.ok();
        o.put("datacollection", list);
        return o;
    }

    /** CheckDataCollection: {id} -> the collection's name and form url (a push names it by id). */
    static JSONObject dataCollection(Call c) throws Exception {
        JSONObject dc = c.state.find("datacollections", "id", c.body.optString("id"));
        if (dc == null) {
            return StandInServer.err(404, "数据采集不存在：" + c.body.optString("id"));
        }
        JSONObject o = StandInServer.ok();
        o.put("name", dc.optString("name"));
        o.put("url", formUrl(c, dc));
        return o;
    }

    static String last(HttpExchange ex) {
        String p = ex.getRequestURI().getPath();
        return p.substring(p.lastIndexOf('/') + 1);
    }

    static void html(HttpExchange ex, String body) throws IOException {
        byte[] b = ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    static void notFound(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(404, -1);
    }

    /** The article page of a news item or notice. */
    static void article(State st, HttpExchange ex) throws IOException {
        JSONObject item = st.find("news", "newsid", last(ex));
        if (item == null) {
            notFound(ex);
            return;
        }
        html(ex, "<h2>" + item.optString("title") + "</h2><p>" + item.optString("source") + "</p><p>"
                + item.optString("content") + "</p>");
    }

    /** A news cover: a plain picture in the item's colour. */
    static void cover(State st, HttpExchange ex) throws IOException {
        JSONObject item = st.find("news", "newsid", last(ex));
        if (item == null || item.optString("cover").isEmpty()) {
            notFound(ex);
            return;
        }
        int rgb = Integer.parseInt(item.optString("cover").substring(1), 16);
        byte[] png = State.png(160, 120, rgb, rgb);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    /** The form page of a data collection. */
    static void form(State st, HttpExchange ex) throws IOException {
        JSONObject dc = st.find("datacollections", "id", last(ex));
        if (dc == null) {
            notFound(ex);
            return;
        }
        html(ex, "<h2>" + dc.optString("name") + "</h2><p>填报时间：" + day(dc.optString("start")) + " 至 "
                + day(dc.optString("end")) + "</p>");
    }
}
