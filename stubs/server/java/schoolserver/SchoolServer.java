// Stand-in for the school's server, which is not part of this project: a small working replacement
// that answers the app's requests (Const.HttpAgreementInterface) from in-memory data loaded from
// seed.json, and serves the stored media files. This file holds the HTTP side, the routing, the
// form and multipart parsing, the file serving and the data store; the area classes add handlers.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {

    /** One request handler; it returns a bare text code (String), a JSONArray or a JSONObject. */
    interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** The parsed request: form fields, uploaded file parts and the address the client used. */
    static class Request {
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String host;    // "host:port" as the client addressed this server

        String get(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }

        int num(String key, int fallback) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** An absolute URL on this server for a relative path such as "/uploads/video/1.mp4". */
        String url(String path) {
            return "http://" + host + path;
        }
    }

    private static final String RPC = "/manage.php/rpc/";
    private static final Pattern PART_PARAM = Pattern.compile("(?:^|[;\\s])(name|filename)=\"([^\"]*)\"");

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private SchoolServer(int port) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(read(SchoolServer.class.getResourceAsStream("seed.json")),
                StandardCharsets.UTF_8));
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONArray rows = seed.getJSONArray(name);
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) list.add(rows.getJSONObject(i));
            tables.put(name, list);
        }
        Account.register(this);
        Courses.register(this);
        VideoPage.register(this);
        Mine.register(this);
        Live.register(this);
        Messages.register(this);
        Homework.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static SchoolServer start(int port) {
        try {
            return new SchoolServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("school server did not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live rows of one data table (an empty list for a table the seed doesn't have). */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) tables.put(name, rows = new ArrayList<>());
        return rows;
    }

    public static void main(String[] args) {
        SchoolServer server = start(Integer.parseInt(System.getProperty("server.port", "8080")));
        System.out.println("School server at " + server.url());
    }

    // ---- HTTP ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] out;
        String type = "text/plain; charset=utf-8";
        try {
            Handler h = path.startsWith(RPC) ? routes.get(path.substring(path.lastIndexOf('/') + 1)) : null;
            if (h != null && "POST".equals(ex.getRequestMethod())) {
                Request r = parse(ex);
                Object reply = h.handle(r);
                if (!(reply instanceof String)) type = "application/json; charset=utf-8";
                out = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            } else {
                out = file(path);
                if (out == null) {
                    status = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = contentType(path);
                    // a file goes out under its name in quotes, the form the app's download code takes apart
                    ex.getResponseHeaders().set("Content-Disposition",
                            "attachment; filename=\"" + path.substring(path.lastIndexOf('/') + 1) + "\"");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host != null ? host : "127.0.0.1:" + port();
        byte[] body = read(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int boundaryAt = ct.indexOf("boundary=");
        if (ct.startsWith("multipart/") && boundaryAt >= 0) {
            multipart(body, ct.substring(boundaryAt + "boundary=".length()).split(";")[0].replace("\"", "").trim(), r);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                r.form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return r;
    }

    /** Splits a multipart body: file parts go to r.files, plain parts to r.form. */
    private static void multipart(byte[] body, String boundary, Request r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + blank.length, Math.max(headEnd + blank.length, next - 2));
            String name = null, fileName = null;
            for (Matcher m = PART_PARAM.matcher(head); m.find(); ) {
                if ("name".equals(m.group(1))) name = m.group(2); else fileName = m.group(2);
            }
            if (name != null && fileName != null) {
                r.files.put(name, data);
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A file uploaded at run time, else one shipped under files/ on the class path; null if absent. */
    private byte[] file(String path) throws IOException {
        if (uploads.containsKey(path)) return uploads.get(path);
        InputStream in = path.contains("..") ? null : SchoolServer.class.getResourceAsStream("files" + path);
        return in == null ? null : read(in);
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "mp4": return "video/mp4";
            case "amr": return "audio/amr";
            case "mp3": return "audio/mpeg";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    // ---- helpers for the area classes ----

    void on(String name, Handler h) {
        routes.put(name, h);
    }

    /** Keeps an uploaded file; it is then served by GET on its relative path. */
    void store(String path, byte[] data) {
        uploads.put(path, data);
    }

    static boolean is(JSONObject row, String key, Object value) {
        return String.valueOf(row.opt(key)).equals(String.valueOf(value));
    }

    /** The rows of a table whose keys equal the values (pairs: key, value, ...). */
    List<JSONObject> rows(String table, Object... keyValues) {
        List<JSONObject> out = new ArrayList<>();
        next:
        for (JSONObject row : table(table)) {
            for (int i = 0; i < keyValues.length; i += 2) {
                if (!is(row, (String) keyValues[i], keyValues[i + 1])) continue next;
            }
            out.add(row);
        }
        return out;
    }

    /** The first such row, or null. */
    public JSONObject row(String table, Object... keyValues) {
        List<JSONObject> rows = rows(table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The user with this id, or an empty object (so that joined fields read as ""). */
    JSONObject user(Object id) {
        JSONObject u = row("users", "id", id);
        return u != null ? u : new JSONObject();
    }

    int nextId(String table, String key) {
        int max = 0;
        for (JSONObject row : table(table)) max = Math.max(max, row.optInt(key));
        return max + 1;
    }

    /** An object from key/value pairs. */
    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** A copy of the given keys of src; a key src lacks becomes "". */
    static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, src.has(k) ? src.get(k) : "");
        return o;
    }

    /** The rows from the request's "start" for its "size" (all when size is absent). */
    static JSONArray page(List<JSONObject> rows, Request r) {
        return page(rows, r.num("start", 0), r.num("size", rows.size()));
    }

    static JSONArray page(List<JSONObject> rows, int start, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(start, 0); i < rows.size() && i < start + size; i++) out.put(rows.get(i));
        return out;
    }

    static JSONArray array(List<JSONObject> rows) {
        return new JSONArray(rows);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
