// Stand-in for Facebook's Graph API (login, me, FQL friends, feed posts) under /graph, and its public /{id}/picture, for the app's Facebook SDK stand-in.
package calvovel.statune.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static calvovel.statune.stubserver.Store.str;

final class Graph {

    private static final String ROOT = "/graph/";
    private static final long EXPIRES_IN = 5183999;
    private static final Pattern FRIENDS_QUERY = Pattern.compile(
            "(?i)SELECT\\s+(.+?)\\s+FROM\\s+user\\s+WHERE\\s+(has_added_app\\s*=\\s*1\\s+AND\\s+)?"
                    + "uid\\s+IN\\s*\\(\\s*SELECT\\s+uid2\\s+FROM\\s+friend\\s+WHERE\\s+uid1\\s*=\\s*me\\(\\)\\s*\\)\\s*");

    private final Store db;
    private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
    private final Map<String, Long> expiries = new HashMap<String, Long>();

    Graph(Store db) {
        this.db = db;
    }

    void handle(Req r) throws IOException {
        Map<String, String> params = r.method.equals("POST") ? r.form() : r.query;
        // Only client_id is checked here. Any client secret, code or redirect URI is ignored, and
        // the token is always issued for the phone user. Facebook's token endpoint, by contrast,
        // validates the app credentials and the authorization code.
        if (r.is("POST", ROOT, "oauth/access_token")) {
            JsonObject person = db.phoneUser();
            if (params.get("client_id") == null) {
                error(r, 101, "Missing client_id parameter.");
                return;
            }
            String token = db.secret() + db.secret();
            tokens.put(token, person);
            expiries.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("token_type", "bearer");
            o.addProperty("expires_in", EXPIRES_IN);
            r.sendJson(200, o);
            return;
        }
        String token = params.get("access_token");
        JsonObject me = tokens.get(token);
        if (token == null) {
            error(r, 2500, "An active access token must be used to query information about the current user.");
        } else if (me == null || expiries.get(token) < System.currentTimeMillis()) {
            error(r, 190, "Invalid OAuth access token.");
        } else if (r.is("GET", ROOT, "me")) {
            r.sendJson(200, row(me, "id", "name", "username"));
        } else if (r.is("GET", ROOT, "fql")) {
            // Only one FQL query shape is accepted: the phone user's friends, optionally limited
            // by has_added_app = 1. Any other query gets error 601, unlike Facebook's FQL, which
            // accepted general queries over its tables.
            Matcher m = FRIENDS_QUERY.matcher(params.getOrDefault("q", ""));
            if (!m.matches()) {
                error(r, 601, "Parser error: unexpected query.");
                return;
            }
            JsonArray data = new JsonArray();
            for (JsonObject friend : db.friends(me, "facebookId")) {
                if (m.group(2) == null || hasAddedApp(str(friend, "facebookId"))) {
                    data.add(row(friend, m.group(1).split("\\s*,\\s*")));
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            r.sendJson(200, o);
        } else if (r.is("POST", ROOT, "feed") || r.is("POST", ROOT, "me/feed")) {
            JsonObject post = new JsonObject();
            post.addProperty("id", str(me, "facebookId") + "_" + (db.posts.size() + 1));
            for (String key : new String[] {"message", "name", "link", "picture", "caption", "description"}) {
                if (params.get(key) != null) {
                    post.addProperty(key, params.get(key));
                }
            }
            db.posts.add(post);
            System.out.println("Facebook post by " + str(me, "name") + ": " + post);
            JsonObject o = new JsonObject();
            o.add("id", post.get("id"));
            r.sendJson(200, o);
        } else {
            error(r, 803, "Unknown path components: " + r.path);
        }
    }

    /** Graph's public /{id}/picture (reached through the http.proxyHost setting): a redirect to the person's image. */
    void picture(Req r) throws IOException {
        if (db.person("facebookId", r.arg(0)) == null) {
            error(r, 803, "Some of the aliases you requested do not exist: " + r.arg(0));
            return;
        }
        r.redirect(picture(r.arg(0)));
    }

    private String picture(String facebookId) {
        return db.base + "/media/image/facebook-" + facebookId + ".png";
    }

    /** A friend has added the app when a subscriber has connected their account. */
    private boolean hasAddedApp(String facebookId) {
        for (JsonElement n : db.subscriberSocialNetworks) {
            if ("1".equals(str(n.getAsJsonObject(), "socialNetworkId")) && facebookId.equals(str(n.getAsJsonObject(), "userId"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject row(JsonObject person, String... columns) {
        JsonObject row = new JsonObject();
        for (String column : columns) {
            if (column.equals("uid")) {
                row.addProperty("uid", Long.valueOf(str(person, "facebookId")));
            } else if (column.equals("id")) {
                row.addProperty("id", str(person, "facebookId"));
            } else if (column.equals("name")) {
                row.addProperty("name", str(person, "name"));
            } else if (column.equals("pic")) {
                row.addProperty("pic", picture(str(person, "facebookId")));
            } else if (column.equals("username")) {
                String screenName = str(person, "screenName");
                row.addProperty("username", screenName != null ? screenName : str(person, "name").toLowerCase().replaceAll("[^a-z]", ""));
            }
        }
        return row;
    }

    private static void error(Req r, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        error.addProperty("code", code);
        JsonObject o = new JsonObject();
        o.add("error", error);
        r.sendJson(400, o);
    }
}
