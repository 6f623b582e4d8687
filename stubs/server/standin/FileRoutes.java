// Stand-in for the app's backend server, which can't be had: files (upload URL, PUT target, download URL, GET with Range).
package standin;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

import standin.StandInServer.Call;

/**
 * Upload: PutUrl gives a new file id and a PUT url on this server; the PUT stores the bytes and
 * answers ETag "md5"; Upload then links the id to the user's (type 2) or a household's (type 3)
 * picture. Download: GetUrl gives a GET url, served whole or by Range.
 */
class FileRoutes {

    static void register(StandInServer s) {
        s.route("/mobile/file/puturl", FileRoutes::putUrl);
        s.route("/mobile/file/upload", FileRoutes::upload);
        s.route("/mobile/file/geturl", FileRoutes::getUrl);
        s.raw("/files/", ex -> file(s.state(), ex));
    }

    static String url(Call c, String fileId) {
        return "http://" + c.server.address() + "/files/" + fileId;
    }

    static JSONObject putUrl(Call c) throws Exception {
        JSONObject f = c.state.newFile(c.body.optInt("type"), c.userId(), c.body.optString("md5"), c.body.optLong("size"));
        JSONObject o = StandInServer.ok();
        o.put("fileid", f.optString("fileid"));
        o.put("url", url(c, f.optString("fileid")));
        return o;
    }

    static JSONObject upload(Call c) throws Exception {
        String fileId = c.body.optString("fileid");
        if (c.state.content(fileId) == null) {
            return StandInServer.err(404, "文件不存在：" + fileId);
        }
        int type = c.body.optInt("type");
        if (type == 2) {
            c.user.put("fileid", fileId);
            JSONObject contact = c.state.find("contacts", "personid", c.userId());
            if (contact != null) {
                contact.put("fileid", fileId);
                c.state.touchContact(contact);
            }
        } else if (type == 3) {
            JSONObject h = c.state.find("households", "poorcode", c.body.optString("personid"));
            if (h == null) {
                return StandInServer.err(404, "贫困户不存在：" + c.body.optString("personid"));
            }
            h.put("fileid", fileId);
        }
        return StandInServer.ok();
    }

    /** The GET url of a stored file; thumbnails (width, height) get the same bytes. */
    static JSONObject getUrl(Call c) throws Exception {
        String fileId = c.body.optString("fileid");
        if (c.state.content(fileId) == null) {
            return StandInServer.err(404, "文件不存在：" + fileId);
        }
        JSONObject o = StandInServer.ok();
        o.put("url", url(c, fileId));
        return o;
    }

    /** PUT stores the bytes of an id PutUrl gave; GET serves them, by Range if asked. */
    static void file(State st, HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/files/".length());
        if ("PUT".equals(ex.getRequestMethod())) {
            if (st.file(id) == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String md5 = st.store(id, ex.getRequestBody().readAllBytes());
            ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            ex.sendResponseHeaders(200, -1);
            return;
        }
        byte[] b = st.content(id);
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        int from = 0;
        int to = b.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0].trim());
            if (!r[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(r[1].trim()));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        if (length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b, from, length);
            }
        }
    }
}
