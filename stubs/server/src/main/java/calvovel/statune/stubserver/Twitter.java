// Stand-in for Twitter's OAuth and REST 1.1 endpoints that the twitter4j library calls, under /twitter.
package calvovel.statune.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static calvovel.statune.stubserver.Store.str;

final class Twitter {

    private static final String ROOT = "/twitter/";
    private static final int RATE_LIMIT = 180;
    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final Store db;
    /** Request token → its secret, callback, and once authorized, its verifier and person. */
    private final Map<String, Map<String, Object>> requestTokens = new HashMap<String, Map<String, Object>>();
    private final Map<String, JsonObject> accessTokens = new HashMap<String, JsonObject>();
    private final Map<String, Integer> calls = new HashMap<String, Integer>();

    Twitter(Store db) {
        this.db = db;
    }

    void handle(Req r) throws IOException {
        Map<String, String> oauth = oauthParams(r);
        if (r.is("POST", ROOT, "oauth/request_token")) {
            // Only the presence of the consumer key and callback is checked here, and the OAuth
            // signature is never verified anywhere, unlike Twitter, which rejects a badly signed
            // request with 401.
            if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_callback") == null) {
                r.sendText(401, "Failed to validate oauth signature and token");
                return;
            }
            String token = "rt" + db.secret(), secret = db.secret();
            Map<String, Object> issued = new HashMap<String, Object>();
            issued.put("callback", oauth.get("oauth_callback"));
            requestTokens.put(token, issued);
            r.sendText(200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
        } else if (r.is("GET", ROOT, "oauth/authenticate") || r.is("GET", ROOT, "oauth/authorize")) {
            // The sign-in page: the phone's user is signed in to Twitter, so it authorizes at once.
            Map<String, Object> issued = requestTokens.get(r.query.get("oauth_token"));
            JsonObject person = db.phoneUser();
            if (issued == null || str(person, "twitterId") == null) {
                r.sendText(401, "This request token is not valid");
                return;
            }
            String callback = (String) issued.get("callback"), verifier = db.secret();
            issued.put("verifier", verifier);
            issued.put("person", person);
            r.redirect(callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + Req.encode(r.query.get("oauth_token"))
                    + "&oauth_verifier=" + verifier);
        } else if (r.is("POST", ROOT, "oauth/access_token")) {
            Map<String, Object> issued = requestTokens.get(oauth.get("oauth_token"));
            if (issued == null || issued.get("verifier") == null || !issued.get("verifier").equals(oauth.get("oauth_verifier"))) {
                r.sendText(401, "Invalid request token or verifier");
                return;
            }
            requestTokens.remove(oauth.get("oauth_token"));
            JsonObject person = (JsonObject) issued.get("person");
            String token = str(person, "twitterId") + "-" + db.secret();
            accessTokens.put(token, person);
            r.sendText(200, "oauth_token=" + token + "&oauth_token_secret=" + db.secret() + "&user_id=" + str(person, "twitterId")
                    + "&screen_name=" + str(person, "screenName"));
        } else if (r.path.startsWith(ROOT + "1.1/")) {
            rest(r, accessTokens.get(oauth.get("oauth_token")), oauth.get("oauth_token"));
        } else {
            error(r, 404, 34, "Sorry, that page does not exist");
        }
    }

    private void rest(Req r, JsonObject caller, String token) throws IOException {
        if (caller == null) {
            error(r, 401, 89, "Invalid or expired token");
            return;
        }
        String endpoint = r.path.substring(ROOT.length());
        Integer made = calls.get(token + endpoint);
        // The calls are counted only to fill the rate-limit headers: past 180 calls the remaining
        // count stays at 0 and the request is still served, unlike Twitter, which answers 429.
        calls.put(token + endpoint, made = made == null ? 1 : made + 1);
        r.ex.getResponseHeaders().set("X-Rate-Limit-Limit", Integer.toString(RATE_LIMIT));
        r.ex.getResponseHeaders().set("X-Rate-Limit-Remaining", Integer.toString(Math.max(0, RATE_LIMIT - made)));
        r.ex.getResponseHeaders().set("X-Rate-Limit-Reset", Long.toString(System.currentTimeMillis() / 1000 + 900));
        JsonObject person = db.person("twitterId", r.query.get("user_id"));
        if (r.is("GET", ROOT, "1.1/friends/ids.json") || r.is("GET", ROOT, "1.1/friends/list.json")) {
            if (person == null) {
                error(r, 404, 34, "Sorry, that page does not exist");
                return;
            }
            boolean ids = endpoint.endsWith("ids.json");
            JsonArray page = new JsonArray();
            for (JsonObject friend : db.friends(person, "twitterId")) {
                if (ids) {
                    page.add(friend.get("twitterId"));
                } else {
                    page.add(user(friend));
                }
            }
            JsonObject o = new JsonObject();
            o.add(ids ? "ids" : "users", page);
            // Cursors are always 0, so every friend comes back in one page, unlike Twitter, which
            // pages these lists and hands out non-zero cursors.
            o.addProperty("next_cursor", 0);
            o.addProperty("previous_cursor", 0);
            r.sendJson(200, o);
        } else if (r.is("GET", ROOT, "1.1/users/lookup.json")) {
            JsonArray users = new JsonArray();
            // Only user_id is read here and a screen_name parameter is ignored, unlike Twitter,
            // which also looks users up by screen name.
            for (String id : r.query.getOrDefault("user_id", "").split(",")) {
                JsonObject found = db.person("twitterId", id);
                if (found != null) {
                    users.add(user(found));
                }
            }
            if (users.size() == 0) {
                error(r, 404, 17, "No user matches for specified terms.");
            } else {
                r.sendJson(200, users);
            }
        } else if (r.is("GET", ROOT, "1.1/account/verify_credentials.json")) {
            r.sendJson(200, user(caller));
        } else if (r.is("GET", ROOT, "1.1/users/show.json")) {
            if (person == null) {
                error(r, 404, 50, "User not found.");
            } else {
                r.sendJson(200, user(person));
            }
        } else if (r.is("POST", ROOT, "1.1/statuses/update.json")) {
            String text = r.form().get("status");
            if (text == null || text.isEmpty() || text.length() > 140) {
                error(r, 403, 186, "Status is missing or over 140 characters.");
                return;
            }
            JsonObject status = new JsonObject();
            status.addProperty("id", db.tweets.size() + 1);
            status.addProperty("text", text);
            status.addProperty("created_at", date(new Date()));
            status.add("user", user(caller));
            db.tweets.add(status);
            System.out.println("Tweet by @" + str(caller, "screenName") + ": " + text);
            r.sendJson(200, status);
        } else {
            error(r, 404, 34, "Sorry, that page does not exist");
        }
    }

    private JsonObject user(JsonObject person) {
        JsonObject u = new JsonObject();
        u.add("id", person.get("twitterId"));
        u.addProperty("id_str", str(person, "twitterId"));
        u.addProperty("name", str(person, "name"));
        u.addProperty("screen_name", str(person, "screenName"));
        u.addProperty("profile_image_url", db.base + "/media/image/twitter-" + str(person, "twitterId") + "_normal.png");
        // Every user gets the same fixed creation date, the start of 1970, unlike Twitter, which
        // reports when each account was made.
        u.addProperty("created_at", date(new Date(0)));
        u.addProperty("friends_count", db.friends(person, "twitterId").size());
        return u;
    }

    private static String date(Date date) {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(date);
    }

    /** The oauth_* parameters of the Authorization header and of the query or form body. */
    private static Map<String, String> oauthParams(Req r) {
        Map<String, String> params = new HashMap<String, String>(r.query);
        if (r.method.equals("POST")) {
            params.putAll(r.form());
        }
        String header = r.header("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            Matcher m = OAUTH_PARAM.matcher(header);
            while (m.find()) {
                params.put(m.group(1), Req.decode(m.group(2)));
            }
        }
        return params;
    }

    private static void error(Req r, int status, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("code", code);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject o = new JsonObject();
        o.add("errors", errors);
        r.sendJson(status, o);
    }
}
