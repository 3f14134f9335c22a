// Part of the stand-in server: the data of the app's backend and of the outside services, loaded from seed.json and kept in memory.
package calvovel.statune.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Store {

    final String base;
    final JsonObject seed;
    final JsonObject application;
    final JsonArray subscribers;
    final JsonArray subscriberStatunes;
    final JsonArray subscriberSocialNetworks;
    final JsonArray subscriberSettings = new JsonArray();
    final JsonArray feedbacks = new JsonArray();
    final JsonArray tweets = new JsonArray();
    final JsonArray posts = new JsonArray();
    /** The number the operator's gateway gives the phone's requests; none off the operator's network. */
    String lineMsisdn;
    private final Random random = new SecureRandom();

    Store(String base) {
        this.base = base;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = withBase(JsonParser.parseReader(in)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        application = seed.getAsJsonObject("application");
        subscribers = seed.getAsJsonArray("subscribers");
        subscriberStatunes = seed.getAsJsonArray("subscriberStatunes");
        subscriberSocialNetworks = seed.getAsJsonArray("subscriberSocialNetworks");
    }

    /** Media paths of the seed point at this server. */
    private JsonElement withBase(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(withBase(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, withBase(array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/media/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    JsonArray array(String name) {
        return seed.getAsJsonArray(name);
    }

    static List<JsonObject> all(Iterable<? extends JsonElement> list, String key, Object value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.toString().equals(str(o, key))) {
                found.add(o);
            }
        }
        return found;
    }

    static JsonObject find(Iterable<? extends JsonElement> list, String key, Object value) {
        List<JsonObject> found = all(list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Integer integer(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? null : Integer.valueOf(s);
    }

    static JsonObject copy(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                c.add(key, o.get(key).deepCopy());
            }
        }
        return c;
    }

    static boolean contains(JsonArray array, Object value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject list(Iterable<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement e : items) {
            array.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("list", array);
        return o;
    }

    int nextId(JsonArray list, String key) {
        int max = 0;
        for (JsonElement e : list) {
            Integer id = integer(e.getAsJsonObject(), key);
            max = Math.max(max, id == null ? 0 : id);
        }
        return max + 1;
    }

    String code() {
        return String.format("%04d", random.nextInt(10000));
    }

    String secret() {
        return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
    }

    JsonObject statune(Object statuneId) {
        return find(array("statunes"), "statuneId", statuneId);
    }

    JsonObject network(Object subscriberId, int socialNetworkId) {
        for (JsonObject n : all(subscriberSocialNetworks, "subscriberId", subscriberId)) {
            if (integer(n, "socialNetworkId") == socialNetworkId) {
                return n;
            }
        }
        return null;
    }

    /** The person whose account on the network (facebookId or twitterId) has this id. */
    JsonObject person(String idKey, Object id) {
        return find(array("people"), idKey, id);
    }

    /** The person who uses the phone the app runs on. */
    JsonObject phoneUser() {
        return find(array("people"), "phoneUser", true);
    }

    /** The people whose account under idKey the person lists as a friend (Facebook) or follows (Twitter). */
    List<JsonObject> friends(JsonObject person, String idKey) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : array("people")) {
            String id = str(e.getAsJsonObject(), idKey);
            if (id != null && contains(person.getAsJsonArray("friends"), id)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }
}
