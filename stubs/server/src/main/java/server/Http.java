// Stand-in for the app's REST back end: one request as the handlers read it, and one answer.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Http {
    private Http() {
    }

    interface Handler {
        Res handle(Req req) throws Exception;
    }

    static final class Req {
        final String method;
        /** Path without the leading "/", e.g. "api/v1/jalvenor/home". */
        final String path;
        final Map<String, String> headers;
        final byte[] body;
        final String contentType;
        final Map<String, String> query;
        final Map<String, String> form;
        final JsonObject json;

        Req(String method, String path, String rawQuery, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.contentType = headers.getOrDefault("content-type", "");
            this.query = parseForm(rawQuery);
            String ct = contentType.toLowerCase(Locale.ROOT);
            if (ct.startsWith("application/x-www-form-urlencoded")) {
                form = parseForm(new String(body, StandardCharsets.UTF_8));
                json = null;
            } else {
                form = Map.of();
                json = ct.contains("json") ? parseJson(body) : null;
            }
        }

        /** A parameter from the query, the form body or the JSON body, in that order; null if absent. */
        String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            return Json.str(json, name);
        }

        String param(String name, String def) {
            String v = param(name);
            return v == null ? def : v;
        }

        int intParam(String name, int def) {
            String v = param(name);
            if (v == null || v.isBlank()) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        private static JsonObject parseJson(byte[] body) {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        static Map<String, String> parseForm(String s) {
            Map<String, String> m = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) return m;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return m;
        }
    }

    static final class Res {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Res json(int status, JsonElement e) {
            return new Res(status, "application/json; charset=utf-8", Json.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Res ok(JsonElement e) {
            return json(200, e);
        }

        /** An HTTP error whose body the app's ApiError reads: {code: status, message}. */
        static Res error(int status, String message) {
            return json(status, Json.obj("code", status, "message", message));
        }

        Res header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
