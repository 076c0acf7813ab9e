// Stand-in for the app's content server, which cannot be had: a plain JDK HTTP server on
// 127.0.0.1 that serves the API paths named in src/main/assets/config.json from
// stubs/server/data.json, and does the work itself: paging lists by offset/count, keeping the
// list items whose fields match the request's parameters, and keeping what the app posts. "{base}" in the data becomes this server's address.
// Paths with a file under stubs/server/files (pictures, videos) answer that file.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
    private final HttpServer server;
    private final JSONObject data;
    private final File files;

    private ContentServer(int port) throws Exception {
        String file = System.getProperty("content.data", "stubs/server/data.json");
        data = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
        files = new File(new File(file).getAbsoluteFile().getParentFile(), "files");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0: a free one). */
    public static ContentServer start(int port) throws Exception {
        return new ContentServer(port);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static Map<String, String> params(String query, Map<String, String> into) throws IOException {
        if (query == null) return into;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return into;
    }

    private static int num(Map<String, String> params, String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The offset/count page of a list. */
    static JSONArray page(JSONArray list, Map<String, String> params) {
        int offset = Math.max(0, num(params, "offset", 0));
        int count = Math.max(0, num(params, "count", 20));
        JSONArray page = new JSONArray();
        for (int i = offset; i < list.length() && i < offset + count; i++) page.put(list.opt(i));
        return page;
    }

    /** The items whose fields equal every parameter of the same name. */
    static JSONArray matching(JSONArray list, Map<String, String> params) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            boolean match = true;
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (item != null && item.has(p.getKey()) && !item.optString(p.getKey()).equals(p.getValue())) match = false;
            }
            if (match) out.put(list.opt(i));
        }
        return out;
    }

    /** The fields of a multipart/form-data body; a file field gives its file name and size. */
    private static void multipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (head < 0 || !m.find()) continue;
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            into.put(m.group(1), m.group(3) == null ? content : m.group(3) + " (" + content.length() + ")");
        }
    }

    /**
     * {"$list": [...], "$match": [keys]}: the items whose values equal the request's non-empty
     * values under those keys. {"$increment": path, "$field": f}: adds one to f (without $field: to
     * the request's "type") of the item with the request's id in the list at path, and answers that item.
     */
    private synchronized Object answer(String path, Map<String, String> params) throws IOException, JSONException {
        if (path.equals("favorite/create") || path.equals("favorite/delete")) return favorite(path, params);
        // the web module's form: what it received
        if (path.equals("webview/form")) return new JSONObject(params);
        Object value = data.opt(path);
        // {"store_to": list}: a create path; the posted fields join that list and are answered back
        if (value instanceof JSONObject && ((JSONObject) value).has("store_to")) {
            JSONObject item = new JSONObject(params);
            data.optJSONArray(((JSONObject) value).optString("store_to")).put(item);
            return item;
        }
        // {"$lists": [paths], "$match": [keys]}: the items of the lists at those paths, as one "$list"
        if (value instanceof JSONObject && ((JSONObject) value).has("$lists")) {
            JSONArray paths = ((JSONObject) value).getJSONArray("$lists"), items = new JSONArray();
            for (int i = 0; i < paths.length(); i++) {
                JSONArray list = data.getJSONObject(paths.getString(i)).getJSONArray("$list");
                for (int j = 0; j < list.length(); j++) items.put(list.get(j));
            }
            value = new JSONObject().put("$match", ((JSONObject) value).get("$match")).put("$list", items);
        }
        if (value instanceof JSONObject && ((JSONObject) value).has("$group")) return groups((JSONObject) value, params);
        if (value instanceof JSONObject && ((JSONObject) value).has("$list")) return page(match((JSONObject) value, params), params);
        if (value instanceof JSONObject && ((JSONObject) value).has("$increment")) return increment((JSONObject) value, params);
        if (value instanceof JSONArray) return page(matching((JSONArray) value, params), params);
        return value;
    }

    /** Keeps the posted favourite in "favorite/list" (create) or takes it out (delete), by content_id. */
    private Object favorite(String path, Map<String, String> params) throws JSONException {
        JSONArray old = data.optJSONArray("favorite/list"), kept = new JSONArray();
        for (int i = 0; i < old.length(); i++) {
            if (!old.optJSONObject(i).optString("content_id").equals(params.get("content_id"))) kept.put(old.opt(i));
        }
        if (path.endsWith("create")) kept.put(new JSONObject(params));
        data.put("favorite/list", kept);
        return new JSONObject().put("result", "success");
    }

    private static JSONArray match(JSONObject spec, Map<String, String> params) throws JSONException {
        JSONArray list = spec.getJSONArray("$list"), keys = spec.getJSONArray("$match"), out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            boolean ok = true;
            for (int k = 0; k < keys.length(); k++) {
                String want = params.get(keys.getString(k));
                ok &= want == null || want.isEmpty() || want.equals(list.getJSONObject(i).optString(keys.getString(k)));
            }
            if (ok) out.put(list.get(i));
        }
        return out;
    }

    /**
     * A "$list"/"$match" entry with {"$group": field, "$per_group": n}: without column_limit the
     * offset/count page of the items; with column_limit 1 the offset/count page of the items' groups
     * by the field (2: all the groups), n items of each.
     */
    private static JSONArray groups(JSONObject spec, Map<String, String> params) throws JSONException {
        JSONArray items = match(spec, params), all = new JSONArray(), out = new JSONArray();
        int limit = num(params, "column_limit", 0);
        if (limit == 0) return page(items, params);
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (int i = 0; i < items.length(); i++) {
            String key = items.getJSONObject(i).optString(spec.getString("$group"));
            if (!groups.containsKey(key)) groups.put(key, new JSONArray());
            groups.get(key).put(items.get(i));
        }
        for (JSONArray group : groups.values()) all.put(group);
        JSONArray chosen = limit == 2 ? all : page(all, params);
        for (int i = 0; i < chosen.length(); i++) {
            for (int j = 0; j < chosen.getJSONArray(i).length() && j < spec.getInt("$per_group"); j++) out.put(chosen.getJSONArray(i).get(j));
        }
        return out;
    }

    private JSONObject increment(JSONObject spec, Map<String, String> params) throws JSONException {
        Object target = data.opt(spec.getString("$increment"));
        JSONArray list = target instanceof JSONObject ? ((JSONObject) target).getJSONArray("$list") : (JSONArray) target;
        String field = spec.has("$field") ? spec.getString("$field") : params.get("type");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (item.optString("id").equals(params.get("id"))) return item.put(field, item.optInt(field) + 1);
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = params(ex.getRequestURI().getRawQuery(), new HashMap<>());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(read(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), params);
            } else {
                params(read(ex.getRequestBody()), params);
            }
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            Object body;
            File file = new File(files, path);
            try {
                body = !file.isFile() ? answer(path, params) : path.endsWith(".html")
                        ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath());
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] bytes = body == null ? new byte[0] : body instanceof byte[] ? (byte[]) body
                    : body.toString().replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", !file.isFile() ? "application/json; charset=utf-8"
                    : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            if (body != null) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } finally {
            ex.close();
        }
    }
}
