import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build script: pins the resource ids that aapt gives to the values of the app's own R.java.
 * Args: the R.java aapt made from res/, the app's R.java, the public.xml to write.
 */
public class PublicXml {
    private static final Pattern CLASS = Pattern.compile("class (\\w+)\\s*\\{");
    private static final Pattern FIELD = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|-?\\d+);");

    static Map<String, Long> read(Path file) throws Exception {
        Map<String, Long> ids = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find() && !c.group(1).equals("R")) {
                type = c.group(1);
                continue;
            }
            Matcher f = FIELD.matcher(line);
            if (type != null && !type.equals("styleable") && f.find()) {
                String v = f.group(2);
                ids.put(type + "/" + f.group(1), v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v));
            }
        }
        return ids;
    }

    public static void main(String[] args) throws Exception {
        Map<String, Long> defined = read(Path.of(args[0]));
        Map<String, Long> app = read(Path.of(args[1]));
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Path.of(args[2]), StandardCharsets.UTF_8))) {
            out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            out.println("<resources>");
            for (String key : defined.keySet()) {
                Long id = app.get(key);
                if (id == null) {
                    continue;
                }
                String type = key.substring(0, key.indexOf('/'));
                String name = key.substring(key.indexOf('/') + 1);
                if (type.equals("id")) {
                    out.printf("  <item type=\"id\" name=\"%s\"/>%n", name);
                }
                out.printf("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id & 0xffffffffL);
            }
            out.println("</resources>");
        }
    }
}
