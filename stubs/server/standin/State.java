// Stand-in for the app's backend server, which can't be had: its in-memory state, seeded from seed.json.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All data lives in the seed's JSON object (lists by name, e.g. "users", "divisions", "contacts",
 * "households"); routes read and change it in place. Besides it: bound devices, pending SMS
 * codes and stored files.
 */
public class State {
    public static final String SEED_PATH = "stubs/server/seed.json";

    private final JSONObject data;
    private final Map<String, String> devices = new HashMap<>(); // device id -> user id
    private final Map<String, String> codes = new HashMap<>();   // phone -> SMS code
    private final Set<String> expired = new HashSet<>();          // devices whose login session expired
    private final Map<String, JSONObject> files = new HashMap<>(); // file id -> {fileid, type, md5, size, userid}
    private final Map<String, byte[]> contents = new HashMap<>();
    private int lastId;

    private State(JSONObject data) {
        this.data = data;
    }

    /** Reads stubs/server/seed.json (working directory = project), else the file named by -Dstandin.seed. */
    static State load() throws IOException {
        File f = new File(SEED_PATH);
        if (!f.exists() && System.getProperty("standin.seed") != null) {
            f = new File(System.getProperty("standin.seed"));
        }
        try {
            State s = new State(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            s.makeBanners();
            s.makeAvatars();
            for (JSONObject c : items(s.list("contacts"))) {
                if (!c.has("ver")) {
                    put(c, "ver", s.number("contactversion"));
                }
            }
            return s;
        } catch (JSONException e) {
            throw new IOException("bad seed " + f, e);
        }
    }

    public Map<String, String> devices() {
        return devices;
    }

    public Map<String, String> codes() {
        return codes;
    }

    /** Bound devices that must log in again (MobileFwd) before other requests: those answer 106. */
    public Set<String> expiredSessions() {
        return expired;
    }

    /** The named list; an absent one starts empty and is kept. */
    public JSONArray list(String name) {
        JSONArray a = data.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            put(data, name, a);
        }
        return a;
    }

    /** The named object of the seed (e.g. "app", "settings"), or an empty one. */
    public JSONObject object(String name) {
        JSONObject o = data.optJSONObject(name);
        return o == null ? new JSONObject() : o;
    }

    public long number(String name) {
        return data.optLong(name);
    }

    void setNumber(String name, long value) {
        put(data, name, value);
    }

    /** The first item of a list whose key has the given string value, or null. */
    public JSONObject find(String list, String key, String value) {
        JSONArray a = list(list);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value != null && value.equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }

    public static List<JSONObject> items(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            if (a.optJSONObject(i) != null) {
                l.add(a.optJSONObject(i));
            }
        }
        return l;
    }

    String newId(String prefix) {
        return prefix + (++lastId) + Long.toString(System.currentTimeMillis(), 36);
    }

    /** Marks a changed contact with a new address-book version, so GetContacts sends it again. */
    public void touchContact(JSONObject contact) {
        long v = number("contactversion") + 1;
        setNumber("contactversion", v);
        put(contact, "ver", v);
    }

    // ---- divisions

    public JSONObject division(String code) {
        return find("divisions", "code", code);
    }

    public List<JSONObject> children(String code) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject d : items(list("divisions"))) {
            if (code.equals(d.optString("parent"))) {
                l.add(d);
            }
        }
        return l;
    }

    /** The code and all codes below it. */
    public Set<String> subtree(String code) {
        Set<String> s = new LinkedHashSet<>();
        s.add(code);
        for (JSONObject c : children(code)) {
            s.addAll(subtree(c.optString("code")));
        }
        return s;
    }

    // ---- files

    public JSONObject file(String fileId) {
        return files.get(fileId);
    }

    public byte[] content(String fileId) {
        return contents.get(fileId);
    }

    /** A new file record, before its bytes arrive. */
    JSONObject newFile(int type, String userId, String md5, long size) {
        JSONObject f = new JSONObject();
        String id = newId("f");
        put(f, "fileid", id);
        put(f, "type", type);
        put(f, "userid", userId);
        put(f, "md5", md5);
        put(f, "size", size);
        files.put(id, f);
        return f;
    }

    /** Stores the bytes and returns their lower-case MD5 hex. */
    String store(String fileId, byte[] b) {
        contents.put(fileId, b);
        String md5 = md5(b);
        put(files.get(fileId), "md5", md5);
        put(files.get(fileId), "size", b.length);
        return md5;
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- seed pictures: the home banners and avatars are made here from their colours

    private void makeBanners() {
        for (JSONObject p : items(list("homepics"))) {
            byte[] png = png(720, 300, color(p.optString("color")), color(p.optString("background")));
            JSONObject f = newFile(999, "", "", png.length);
            store(f.optString("fileid"), png);
            put(p, "fileid", f.optString("fileid"));
        }
    }

    /** A contact with "avatarcolor" gets a plain square picture as avatar (type 2), the user too. */
    private void makeAvatars() {
        for (JSONObject c : items(list("contacts"))) {
            if (c.optString("avatarcolor").isEmpty()) {
                continue;
            }
            int rgb = color(c.optString("avatarcolor"));
            byte[] png = png(200, 200, rgb, rgb);
            JSONObject f = newFile(2, c.optString("personid"), "", png.length);
            store(f.optString("fileid"), png);
            put(c, "fileid", f.optString("fileid"));
            JSONObject user = find("users", "userid", c.optString("personid"));
            if (user != null) {
                put(user, "fileid", f.optString("fileid"));
            }
        }
    }

    private static int color(String hex) {
        return hex.startsWith("#") ? Integer.parseInt(hex.substring(1), 16) : 0x888888;
    }

    /** A plain RGB PNG: the top two thirds in one colour, the rest in the other. */
    static byte[] png(int w, int h, int top, int bottom) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) {
                    int c = y < h * 2 / 3 ? top : bottom;
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(c >> 16 & 0xff);
                        z.write(c >> 8 & 0xff);
                        z.write(c & 0xff);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }
}
