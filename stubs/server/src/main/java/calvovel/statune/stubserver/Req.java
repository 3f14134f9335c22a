// Part of the stand-in server for the app's backend and the outside services: one HTTP request and its answer.
package calvovel.statune.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {

    final HttpExchange ex;
    final String method;
    final String path;
    final Map<String, String> query;
    final String body;
    final List<String> args = new ArrayList<String>();

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("(.)/$", "$1");
        query = decodeForm(ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        body = new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Matches the method and the path after prefix; each "*" segment is captured into args. */
    boolean is(String method, String prefix, String pattern) {
        String[] want = (prefix + pattern).split("/");
        String[] have = path.split("/");
        if (!this.method.equals(method) || want.length != have.length) {
            return false;
        }
        args.clear();
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals("*")) {
                args.add(have[i]);
            } else if (!want[i].equals(have[i])) {
                return false;
            }
        }
        return true;
    }

    String arg(int i) {
        return args.get(i);
    }

    JsonObject json() {
        JsonElement e = body.isEmpty() ? null : JsonParser.parseString(body);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    Map<String, String> form() {
        return decodeForm(body);
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    void send(int status, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    void sendJson(int status, JsonElement json) throws IOException {
        send(status, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    void sendText(int status, String text) throws IOException {
        send(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void redirect(String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(302, "text/plain", new byte[0]);
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
