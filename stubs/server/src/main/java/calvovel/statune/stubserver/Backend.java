// Stand-in for the app's backend under /statune/secure/admin and /statune/secure/user, with the SMS gateway's part (it logs each code it sends).
package calvovel.statune.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import static calvovel.statune.stubserver.Store.all;
import static calvovel.statune.stubserver.Store.copy;
import static calvovel.statune.stubserver.Store.find;
import static calvovel.statune.stubserver.Store.integer;
import static calvovel.statune.stubserver.Store.list;
import static calvovel.statune.stubserver.Store.str;

final class Backend {

    private static final String ADMIN = "/statune/secure/admin/";
    private static final String USER = "/statune/secure/user/";
    private static final int STATUS_ACTIVE = 1;
    private static final int STATUS_UNPAID = 2;
    private static final String[] SOCIAL_NETWORKS = {null, "Facebook", "Twitter", "Phonebook"};

    private final Store db;

    Backend(Store db) {
        this.db = db;
    }

    void handle(Req r) throws IOException {
        if (r.path.startsWith(ADMIN)) {
            admin(r);
        } else if (r.path.startsWith(USER)) {
            JsonObject me = authenticate(r.header("Authorization"));
            if (me == null) {
                r.ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"statune\"");
                r.sendText(401, "Authentication required");
            } else {
                user(r, me);
            }
        } else {
            fail(r, 404, "NOT_FOUND", "No such endpoint: " + r.path);
        }
    }

    private void admin(Req r) throws IOException {
        if (r.is("POST", ADMIN, "applicationversion")) {
            JsonObject b = r.json();
            if (!String.valueOf(integer(b, "applicationId")).equals(str(db.application, "applicationId"))) {
                fail(r, 404, "APPLICATION_NOT_FOUND", "Unknown application");
                return;
            }
            JsonObject comparison = new JsonObject();
            comparison.addProperty("needsUpdate", compareVersions(str(b, "version"), str(db.application, "currentVersion")) < 0);
            comparison.addProperty("url", str(db.application, "storeUrl"));
            ok(r, comparison);
        } else if (r.is("GET", ADMIN, "dynamicText/applicationId/*")) {
            List<JsonObject> texts = new ArrayList<JsonObject>();
            for (JsonObject t : all(db.array("dynamicTexts"), "applicationId", r.arg(0))) {
                texts.add(copy(t, "dynamicTextKey", "dynamicTextValue"));
            }
            ok(r, list(texts));
        } else if (r.is("GET", ADMIN, "statune/details/id/*")) {
            details(r);
        } else if (r.is("GET", ADMIN, "statune/prelogin/appId/*")) {
            List<JsonObject> defaults = new ArrayList<JsonObject>();
            for (JsonObject s : statunes(r.arg(0))) {
                if (s.get("isDefault").getAsBoolean()) {
                    defaults.add(s);
                }
            }
            ok(r, list(defaults));
        } else if (r.is("GET", ADMIN, "subscriber/getmsisdn")) {
            String msisdn = db.lineMsisdn;
            if (msisdn == null) {
                fail(r, 404, "MSISDN_UNKNOWN", "The number of this line could not be detected");
            } else {
                JsonObject result = new JsonObject();
                result.addProperty("msisdn", msisdn);
                ok(r, result);
            }
        } else if (r.is("GET", ADMIN, "subscriber/msisdn/*/appId/*")) {
            answerSubscriber(r, subscriber(r.arg(0), r.arg(1)));
        } else if (r.is("GET", ADMIN, "subscriber/sendToken/*")) {
            JsonObject s = find(db.subscribers, "id", r.arg(0));
            if (s != null) {
                s.addProperty("token", db.code());
                sendSms(s);
            }
            answerSubscriber(r, s);
        } else if (r.is("GET", ADMIN, "subscriber/id/*")) {
            answerSubscriber(r, find(db.subscribers, "id", r.arg(0)));
        } else if (r.is("POST", ADMIN, "subscriber")) {
            addSubscriber(r, r.json());
        } else if (r.is("PUT", ADMIN, "subscriber")) {
            updateSubscriber(r, r.json());
        } else if (r.is("PUT", ADMIN, "subscriber/confirm")) {
            JsonObject b = r.json();
            JsonObject s = subscriber(str(b, "msisdn"), str(b, "applicationId"));
            if (s != null && (str(s, "token") == null || !str(s, "token").equals(str(b, "confirmationCode")))) {
                fail(r, 400, "WRONG_CONFIRMATION_CODE", "The confirmation code is not correct");
            } else {
                answerSubscriber(r, s);
            }
        } else {
            fail(r, 404, "NOT_FOUND", "No such endpoint: " + r.path);
        }
    }

    private void user(Req r, JsonObject me) throws IOException {
        Object myId = str(me, "id");
        if (r.is("GET", USER, "category/appId/*")) {
            ok(r, list(all(db.array("categories"), "applicationId", r.arg(0))));
        } else if (r.is("GET", USER, "category/statunes/*")) {
            JsonObject category = find(db.array("categories"), "categoryId", r.arg(0));
            if (category == null) {
                fail(r, 404, "CATEGORY_NOT_FOUND", "Unknown category");
                return;
            }
            List<JsonObject> members = new ArrayList<JsonObject>();
            for (JsonElement s : db.array("statunes")) {
                if (Store.contains(s.getAsJsonObject().getAsJsonArray("categoryIds"), r.arg(0))) {
                    members.add(statuneOut(s.getAsJsonObject()));
                }
            }
            ok(r, list(members));
        } else if (r.is("POST", USER, "feedback")) {
            JsonObject feedback = copy(r.json(), "feedbackText", "applicationId", "feedbackStatusId");
            if (str(feedback, "feedbackText") == null || str(feedback, "feedbackText").trim().isEmpty()) {
                fail(r, 400, "EMPTY_FEEDBACK", "The feedback text is empty");
                return;
            }
            JsonObject stored = feedback.deepCopy();
            stored.addProperty("subscriberId", str(me, "id"));
            db.feedbacks.add(stored);
            ok(r, feedback);
        } else if (r.is("POST", USER, "pushserver/register")) {
            JsonObject token = copy(r.json(), "token");
            me.add("registeredPushToken", token.get("token"));
            ok(r, token);
        } else if (r.is("GET", USER, "setting/applicationSettingDetail/applicationId/*")) {
            List<JsonObject> details = new ArrayList<JsonObject>();
            for (JsonObject s : all(db.array("applicationSettings"), "applicationId", r.arg(0))) {
                JsonObject detail = new JsonObject();
                detail.add("applicationSetting", copy(s, "applicationSettingId", "value"));
                detail.add("setting", copy(s, "settingName", "description"));
                details.add(detail);
            }
            ok(r, list(details));
        } else if (r.is("GET", USER, "setting/subscriberSettingForSubscriber")) {
            ok(r, list(all(db.subscriberSettings, "subscriberId", myId)));
        } else if (r.is("POST", USER, "setting/subscriberSetting") || r.is("PUT", USER, "setting/subscriberSetting")) {
            saveSetting(r, me, r.json());
        } else if (r.is("GET", USER, "subscriberSocialNetwork/id/*")) {
            answer(r, owned(db.subscriberSocialNetworks, "subscriberSocialNetworkId", r.arg(0), myId), "SOCIAL_NETWORK_NOT_FOUND");
        } else if (r.is("GET", USER, "subscriberSocialNetwork/subscriber")) {
            ok(r, list(all(db.subscriberSocialNetworks, "subscriberId", myId)));
        } else if (r.is("POST", USER, "subscriberSocialNetwork") || r.is("PUT", USER, "subscriberSocialNetwork")) {
            saveSocialNetwork(r, me, r.json());
        } else if (r.is("DELETE", USER, "subscriberSocialNetwork/delete/*")) {
            JsonObject n = owned(db.subscriberSocialNetworks, "subscriberSocialNetworkId", r.arg(0), myId);
            db.subscriberSocialNetworks.remove(n);
            answer(r, n, "SOCIAL_NETWORK_NOT_FOUND");
        } else if (r.is("GET", USER, "statune/statuneSummaries/appId/*")) {
            ok(r, list(statunes(r.arg(0))));
        } else if (r.is("GET", USER, "statune/new/appId/*")) {
            ok(r, list(sorted(r.arg(0), "created")));
        } else if (r.is("GET", USER, "statune/popular/appId/*")) {
            ok(r, list(sorted(r.arg(0), "playCount")));
        } else if (r.is("GET", USER, "statune/recommended/appId/*")) {
            List<JsonObject> recommended = new ArrayList<JsonObject>();
            for (JsonObject s : sorted(r.arg(0), "recommendation")) {
                if (integer(s, "recommendation") > 0) {
                    recommended.add(s);
                }
            }
            ok(r, list(recommended));
        } else if (r.is("GET", USER, "statune/details/id/*")) {
            details(r);
        } else if (r.is("POST", USER, "statune/subscriberStatune")) {
            addSubscriberStatune(r, me, r.json());
        } else if (r.is("DELETE", USER, "statune/subscriberStatune/delete/*")) {
            JsonObject ss = owned(db.subscriberStatunes, "subscriberStatuneId", r.arg(0), myId);
            if (ss != null) {
                db.subscriberStatunes.remove(ss);
                if (str(ss, "statuneId").equals(str(me, "currentStatuneId"))) {
                    me.remove("currentStatuneId");
                    me.remove("currentStatuneExpireDate");
                }
            }
            answer(r, ss == null ? null : subscriberStatuneOut(ss), "SUBSCRIBER_STATUNE_NOT_FOUND");
        } else if (r.is("PUT", USER, "statune/unsetSubscriberStatune")) {
            if (me.remove("currentStatuneId") == null) {
                fail(r, 404, "NO_CURRENT_STATUNE", "No statune is set");
            } else {
                me.remove("currentStatuneExpireDate");
                answerSubscriber(r, me);
            }
        } else if (r.is("GET", USER, "statune/subscriberStatuneList")) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonObject ss : all(db.subscriberStatunes, "subscriberId", myId)) {
                JsonObject item = new JsonObject();
                item.add("statune", statuneOut(db.statune(str(ss, "statuneId"))));
                item.add("subscriberStatune", subscriberStatuneOut(ss));
                items.add(item);
            }
            ok(r, list(items));
        } else if (r.is("POST", USER, "subscriber/friends")) {
            friends(r, me, r.json());
        } else if (r.is("GET", USER, "subscriber/queryCharging")) {
            if (StubServer.billing().isSubscriptionPaid(str(me, "msisdn"))) {
                answerSubscriber(r, me);
            } else {
                r.sendJson(402, failure(402, "CHARGING_FAILED", "The subscription fee of this line is not paid"));
            }
        } else if (r.is("GET", USER, "subscriber/retryCharging")) {
            double fee = db.application.get("subscriptionFee").getAsDouble();
            if (StubServer.billing().charge(str(me, "msisdn"), fee)) {
                answerSubscriber(r, me);
            } else {
                r.sendJson(402, failure(402, "CHARGING_FAILED", "The subscription fee of " + fee + " could not be charged to this line"));
            }
        } else {
            fail(r, 404, "NOT_FOUND", "No such endpoint: " + r.path);
        }
    }

    private JsonObject authenticate(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        JsonObject s = find(db.subscribers, "id", credentials[0]);
        String token = str(s, "token");
        return token != null && credentials.length == 2 && token.equals(credentials[1]) ? s : null;
    }

    private JsonObject subscriber(String msisdn, String applicationId) {
        for (JsonObject s : all(db.subscribers, "msisdn", msisdn)) {
            if (Objects.equals(str(s, "applicationId"), applicationId)) {
                return s;
            }
        }
        return null;
    }

    private void addSubscriber(Req r, JsonObject b) throws IOException {
        String msisdn = str(b, "msisdn");
        if (msisdn == null || !msisdn.matches("5[0-9]{9}")) {
            fail(r, 400, "INVALID_MSISDN", "Not a mobile number: " + msisdn);
            return;
        }
        Integer operatorId = integer(b, "operatorId");
        for (JsonElement o : db.array("operators")) {
            for (JsonElement prefix : o.getAsJsonObject().getAsJsonArray("prefixes")) {
                if (msisdn.startsWith(prefix.getAsString())) {
                    operatorId = integer(o.getAsJsonObject(), "operatorId");
                }
            }
        }
        if (!Store.contains(db.application.getAsJsonArray("allowedOperatorIds"), operatorId)) {
            List<String> names = new ArrayList<String>();
            for (JsonElement id : db.application.getAsJsonArray("allowedOperatorIds")) {
                names.add(str(find(db.array("operators"), "operatorId", id.getAsString()), "name"));
            }
            fail(r, 403, "NOT_ALLOWED_OPERATOR", "This service is only for " + String.join(", ", names) + " subscribers");
            return;
        }
        JsonObject s = subscriber(msisdn, str(b, "applicationId"));
        if (s == null) {
            s = copy(b, "msisdn", "applicationId", "checkRbtSubscriptionDate", "deviceTypeId", "deviceImei", "msisdnAcquisitionChannel", "pushToken");
            s.addProperty("id", db.nextId(db.subscribers, "id"));
            s.addProperty("operatorId", operatorId);
            db.subscribers.add(s);
        }
        if (b.has("sendSms") && b.get("sendSms").getAsBoolean()) {
            sendSms(s);
        }
        answerSubscriber(r, s);
    }

    private void updateSubscriber(Req r, JsonObject b) throws IOException {
        JsonObject s = find(db.subscribers, "id", str(b, "id"));
        if (s != null) {
            for (String key : new String[] {"checkRbtSubscriptionDate", "deviceTypeId", "deviceImei", "msisdnAcquisitionChannel", "pushToken"}) {
                if (str(b, key) != null) {
                    s.add(key, b.get(key));
                }
            }
            if (Integer.valueOf(1).equals(integer(b, "updateToken"))) {
                s.addProperty("token", db.code());
            }
            if (Integer.valueOf(1).equals(integer(b, "sendSms"))) {
                sendSms(s);
            }
        }
        answerSubscriber(r, s);
    }

    private void sendSms(JsonObject s) {
        if (str(s, "token") == null) {
            s.addProperty("token", db.code());
        }
        System.out.println("SMS to " + str(s, "msisdn") + ": code " + str(s, "token"));
    }

    private void saveSetting(Req r, JsonObject me, JsonObject b) throws IOException {
        JsonObject stored = b.has("subscriberSettingId")
                ? owned(db.subscriberSettings, "subscriberSettingId", str(b, "subscriberSettingId"), str(me, "id"))
                : find(all(db.subscriberSettings, "subscriberId", str(me, "id")), "applicationSettingId", str(b, "applicationSettingId"));
        JsonObject setting = find(db.array("applicationSettings"), "applicationSettingId", str(stored == null ? b : stored, "applicationSettingId"));
        String value = str(b, "value");
        if (setting == null || (b.has("subscriberSettingId") && stored == null)) {
            fail(r, 404, "SETTING_NOT_FOUND", "Unknown setting");
        } else if (!setting.get("editable").getAsBoolean()) {
            fail(r, 403, "SETTING_NOT_EDITABLE", "The setting " + str(setting, "settingName") + " cannot be changed");
        } else if (!"0".equals(value) && !"1".equals(value)) {
            fail(r, 400, "INVALID_SETTING_VALUE", "A setting is either 1 or 0");
        } else {
            if (stored == null) {
                stored = new JsonObject();
                stored.addProperty("subscriberSettingId", db.nextId(db.subscriberSettings, "subscriberSettingId"));
                stored.add("applicationSettingId", setting.get("applicationSettingId"));
                stored.add("subscriberId", me.get("id"));
                db.subscriberSettings.add(stored);
            }
            stored.addProperty("value", value);
            ok(r, stored);
        }
    }

    private void saveSocialNetwork(Req r, JsonObject me, JsonObject b) throws IOException {
        Integer networkId = integer(b, "socialNetworkId");
        JsonObject n = b.has("subscriberSocialNetworkId")
                ? owned(db.subscriberSocialNetworks, "subscriberSocialNetworkId", str(b, "subscriberSocialNetworkId"), str(me, "id"))
                : db.network(str(me, "id"), networkId == null ? 0 : networkId);
        if (networkId == null || networkId < 1 || networkId > 3 || str(b, "userId") == null) {
            fail(r, 400, "INVALID_SOCIAL_NETWORK", "A social network and a user id are needed");
            return;
        } else if (b.has("subscriberSocialNetworkId") && n == null) {
            fail(r, 404, "SOCIAL_NETWORK_NOT_FOUND", "Unknown social network connection");
            return;
        }
        for (JsonObject other : all(db.subscriberSocialNetworks, "userId", str(b, "userId"))) {
            if (networkId != 3 && networkId.equals(integer(other, "socialNetworkId")) && !str(other, "subscriberId").equals(str(me, "id"))) {
                fail(r, 409, "SOCIAL_ACCOUNT_IN_USE", "This " + SOCIAL_NETWORKS[networkId] + " account is connected to another subscriber");
                return;
            }
        }
        if (n == null) {
            n = new JsonObject();
            n.addProperty("subscriberSocialNetworkId", db.nextId(db.subscriberSocialNetworks, "subscriberSocialNetworkId"));
            n.add("subscriberId", me.get("id"));
            db.subscriberSocialNetworks.add(n);
        }
        for (String key : new String[] {"socialNetworkId", "userId", "token", "tokenExpireDate", "sharingEnabled"}) {
            n.add(key, b.has(key) ? b.get(key) : null);
        }
        if (r.method.equals("POST")) {
            JsonObject id = new JsonObject();
            id.add("id", n.get("subscriberSocialNetworkId"));
            ok(r, id);
        } else {
            ok(r, n);
        }
    }

    private void addSubscriberStatune(Req r, JsonObject me, JsonObject b) throws IOException {
        JsonObject s = db.statune(str(b, "statuneId"));
        JsonObject melody = find(db.array("melodies"), "melodyId", str(b, "melodyId"));
        JsonObject setType = find(db.array("setTypes"), "setTypeId", str(b, "setTypeId"));
        if (s == null) {
            fail(r, 404, "STATUNE_NOT_FOUND", "Unknown statune");
            return;
        } else if (melody == null || !str(melody, "statuneId").equals(str(s, "statuneId"))) {
            fail(r, 400, "INVALID_MELODY", "The melody does not belong to " + str(s, "statuneName"));
            return;
        } else if (setType == null || !Store.contains(s.getAsJsonArray("setTypeIds"), str(setType, "setTypeId"))) {
            fail(r, 400, "INVALID_SET_TYPE", "The set type is not offered for " + str(s, "statuneName"));
            return;
        }
        Integer minutes = null;
        JsonArray parameters = b.has("parameters") && b.get("parameters").isJsonArray() ? b.getAsJsonArray("parameters") : new JsonArray();
        for (JsonElement p : parameters) {
            JsonObject parameter = find(setType.getAsJsonArray("parameters"), "setTypeParameterId", str(p.getAsJsonObject(), "setTypeParameterId"));
            String value = str(p.getAsJsonObject(), "setTypeParameterValue");
            if (parameter == null || find(parameter.getAsJsonArray("values"), "paramValue", value) == null) {
                fail(r, 400, "INVALID_PARAMETER", "Not a value of the set type " + str(setType, "setTypeName") + ": " + value);
                return;
            }
            minutes = Integer.valueOf(value);
        }
        JsonObject ss = find(all(db.subscriberStatunes, "subscriberId", str(me, "id")), "statuneId", str(s, "statuneId"));
        double price = s.get("price").getAsDouble();
        if (ss == null && price > 0 && !StubServer.billing().charge(str(me, "msisdn"), price)) {
            fail(r, 402, "CHARGING_FAILED", "The price of " + str(s, "statuneName") + " (" + price + ") could not be charged to this line");
            return;
        }
        if (ss == null) {
            ss = new JsonObject();
            ss.addProperty("subscriberStatuneId", db.nextId(db.subscriberStatunes, "subscriberStatuneId"));
            ss.add("subscriberId", me.get("id"));
            ss.add("statuneId", s.get("statuneId"));
            db.subscriberStatunes.add(ss);
        }
        ss.add("melodyId", melody.get("melodyId"));
        ss.add("setTypeId", setType.get("setTypeId"));
        ss.add("parameters", parameters);
        ss.add("subscriberName", b.get("subscriberName"));
        if (Integer.valueOf(1).equals(integer(b, "setTone"))) {
            me.add("currentStatuneId", s.get("statuneId"));
            me.remove("currentStatuneExpireDate");
            if (minutes != null) {
                me.addProperty("currentStatuneExpireDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L)));
            }
            s.addProperty("playCount", integer(s, "playCount") + 1);
        }
        JsonObject id = new JsonObject();
        id.add("id", ss.get("subscriberStatuneId"));
        ok(r, id);
    }

    private void friends(Req r, JsonObject me, JsonObject b) throws IOException {
        Set<String> facebook = ids(b, "facebookIdList"), twitter = ids(b, "twitterIdList"), phonebook = ids(b, "phonebookIdList");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : db.subscribers) {
            JsonObject s = e.getAsJsonObject();
            JsonObject fb = db.network(str(s, "id"), 1), tw = db.network(str(s, "id"), 2);
            if (s == me || !Objects.equals(str(s, "applicationId"), str(b, "applicationId"))
                    || !(phonebook.contains(str(s, "msisdn")) || fb != null && facebook.contains(str(fb, "userId"))
                    || tw != null && twitter.contains(str(tw, "userId")))) {
                continue;
            }
            JsonObject friend = copy(s, "msisdn", "currentStatuneId");
            friend.add("subscriberId", s.get("id"));
            friend.addProperty("currentStatuneName", str(db.statune(str(s, "currentStatuneId")), "statuneName"));
            friend.addProperty("facebookUserId", str(fb, "userId"));
            friend.addProperty("facebookToken", str(fb, "token"));
            friend.addProperty("twitterUserId", str(tw, "userId"));
            friend.addProperty("twitterToken", str(tw, "token"));
            JsonArray statuneIds = new JsonArray();
            for (JsonObject ss : all(db.subscriberStatunes, "subscriberId", str(s, "id"))) {
                statuneIds.add(ss.get("statuneId"));
            }
            friend.add("statuneIds", statuneIds);
            found.add(friend);
        }
        ok(r, list(found));
    }

    private static Set<String> ids(JsonObject b, String key) {
        Set<String> ids = new HashSet<String>();
        if (b.has(key) && b.get(key).isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray(key)) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    private void details(Req r) throws IOException {
        JsonObject s = db.statune(r.arg(0));
        if (s == null) {
            fail(r, 404, "STATUNE_NOT_FOUND", "Unknown statune");
            return;
        }
        JsonArray melodies = new JsonArray();
        for (JsonObject m : all(db.array("melodies"), "statuneId", str(s, "statuneId"))) {
            JsonObject detail = new JsonObject();
            detail.add("melody", copy(m, "melodyId", "audioUrl"));
            detail.add("melodyType", find(db.array("melodyTypes"), "melodyTypeId", str(m, "melodyTypeId")));
            melodies.add(detail);
        }
        JsonArray setTypes = new JsonArray();
        for (JsonElement id : s.getAsJsonArray("setTypeIds")) {
            JsonObject t = find(db.array("setTypes"), "setTypeId", id.getAsString());
            JsonArray parameters = new JsonArray();
            for (JsonElement p : t.getAsJsonArray("parameters")) {
                JsonObject parameter = new JsonObject();
                parameter.add("setTypeParameter", copy(p.getAsJsonObject(), "setTypeParameterId", "setTypeParameterName"));
                parameter.add("setTypeParameterValues", p.getAsJsonObject().get("values"));
                parameters.add(parameter);
            }
            JsonObject detail = new JsonObject();
            detail.add("setType", copy(t, "setTypeId", "setTypeName"));
            detail.add("setTypeParameterDetails", parameters);
            setTypes.add(detail);
        }
        JsonObject detail = new JsonObject();
        detail.add("statune", statuneOut(s));
        detail.add("melodyDetails", melodies);
        detail.add("setTypeDetails", setTypes);
        ok(r, detail);
    }

    private List<JsonObject> statunes(String applicationId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (applicationId.equals(str(db.application, "applicationId"))) {
            for (JsonElement s : db.array("statunes")) {
                out.add(statuneOut(s.getAsJsonObject()));
            }
        }
        return out;
    }

    /** The application's statunes, the highest value of the seed's key first. */
    private List<JsonObject> sorted(String applicationId, final String key) {
        List<JsonObject> seeded = new ArrayList<JsonObject>();
        for (JsonElement s : applicationId.equals(str(db.application, "applicationId")) ? db.array("statunes") : new JsonArray()) {
            seeded.add(s.getAsJsonObject());
        }
        seeded.sort((a, b) -> {
            JsonPrimitive x = a.getAsJsonPrimitive(key), y = b.getAsJsonPrimitive(key);
            return x.isNumber() ? Double.compare(y.getAsDouble(), x.getAsDouble()) : y.getAsString().compareTo(x.getAsString());
        });
        seeded.replaceAll(Backend::statuneOut);
        return seeded;
    }

    private static JsonObject statuneOut(JsonObject s) {
        return copy(s, "statuneId", "statuneName", "description", "isDefault", "recommendation", "statuneStatusId", "price", "imageUrl", "imageUrl2");
    }

    private static JsonObject subscriberStatuneOut(JsonObject ss) {
        return copy(ss, "subscriberStatuneId", "subscriberId", "statuneId", "melodyId", "setTypeId");
    }

    private static JsonObject owned(JsonArray list, String key, String id, Object subscriberId) {
        JsonObject o = find(list, key, id);
        return o != null && str(o, "subscriberId").equals(String.valueOf(subscriberId)) ? o : null;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void answerSubscriber(Req r, JsonObject s) throws IOException {
        if (s == null) {
            fail(r, 404, "SUBSCRIBER_NOT_FOUND", "No such subscriber");
            return;
        }
        JsonObject out = copy(s, "id", "msisdn", "token", "checkRbtSubscriptionDate", "operatorId", "currentStatuneId", "currentStatuneExpireDate",
                "deviceTypeId", "deviceImei", "msisdnAcquisitionChannel", "pushToken");
        out.addProperty("subscriberStatusId", StubServer.billing().isSubscriptionPaid(str(s, "msisdn")) ? STATUS_ACTIVE : STATUS_UNPAID);
        ok(r, out);
    }

    private void answer(Req r, JsonObject o, String missingCode) throws IOException {
        if (o == null) {
            fail(r, 404, missingCode, "Not found");
        } else {
            ok(r, o);
        }
    }

    private static void ok(Req r, JsonElement result) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 200);
        o.add("result", result);
        r.sendJson(200, o);
    }

    private static void fail(Req r, int status, String code, String description) throws IOException {
        r.sendJson(200, failure(status, code, description));
    }

    private static JsonObject failure(int status, String code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", status);
        o.addProperty("errorCode", code);
        o.addProperty("errorDescription", description);
        return o;
    }
}
