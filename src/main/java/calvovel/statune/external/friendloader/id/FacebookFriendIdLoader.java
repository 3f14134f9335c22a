/*
 * Fetches the ids of the current Facebook user's friends who have added the app, by running an FQL
 * query through the Facebook SDK. load makes sure an opened session exists, connecting through
 * FacebookConnectionHelper when none is. callFbRequest then sends the query asynchronously, and
 * its completion handler turns the response into uid strings via castResponse. Each completed
 * request ends in exactly one call to either onSuccess or onError on the caller's callback.
 */
package calvovel.statune.external.friendloader.id;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.external.connection.ConnectionHelper;
import calvovel.statune.external.connection.FacebookConnectionHelper;
import calvovel.statune.external.friendloader.FriendLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@EBean
public class FacebookFriendIdLoader implements FriendLoader<List<String>> {
    /**
     * Uses the runtime class, so a subclass instance logs under the subclass's name.
     */
    private final String TAG = getClass().getName();
    /**
     * Selects uids from the friend table for me(), keeping only friends whose has_added_app flag
     * is 1.
     */
    private static final String FQL_QUERY = "SELECT uid FROM user " +
            "WHERE has_added_app = 1 AND uid IN (SELECT uid2 FROM friend WHERE uid1 = me())";
    private static final String PROPERTY_RESPONSE_DATA = "data";
    private static final String PARAM_FQL = "q";
    private static final String URL = "/fql";


    public void load(Activity activity, final Bundle params, final LoadCallback<List<String>> callback) {
        // Read before any connect attempt; the success path re-reads the active session because
        // connecting may open a new one.
        final Session session = Session.getActiveSession();
        final Bundle paramsProcessed = processParameters(params);
        final SubscriberSocialNetwork network = new SubscriberSocialNetwork();
        if (session == null || !session.isOpened()) {
            FacebookConnectionHelper facebookConnectionHelper = new FacebookConnectionHelper();
            facebookConnectionHelper.connect(activity, network, new ConnectionHelper.ConnectCallback() {
                @Override
                public void onSuccess(SubscriberSocialNetwork modifiedNetwork) {
                    // The session that connecting opened.
                    callFbRequest(Session.getActiveSession(), paramsProcessed, callback);
                }

                @Override
                public void onError(SubscriberSocialNetwork network, Exception e) {
                    Log.i(TAG, "Exception while getting users from facebook: " + e.getMessage());
                    callFbRequest(session, paramsProcessed, callback);
                }
            });
        } else {
            callFbRequest(session, paramsProcessed, callback);
        }
    }

    public void callFbRequest(Session session, Bundle params, final LoadCallback<List<String>> callback) {
        Request request = new Request(session,
                URL,
                params,
                HttpMethod.GET,
                new Request.Callback() {

                    public void onCompleted(Response resp) {
                        FacebookRequestError error = resp.getError();
                        // An SDK error becomes an Exception: the SDK's own exception when present,
                        // otherwise a new one wrapping the error message.
                        if (error != null) {
                            Exception e;
                            if (error.getException() != null) {
                                e = error.getException();
                            } else {
                                e = new Exception(error.getErrorMessage());
                            }
                            callback.onError(e);
                        } else {
                            List<String> friendIds;
                            // Parsing failures, such as a missing data property or an element of
                            // another type, go to onError, and the return skips onSuccess.
                            try {
                                friendIds = castResponse(resp);
                            } catch (Exception e) {
                                callback.onError(e);
                                return;
                            }
                            callback.onSuccess(friendIds);
                        }
                    }
                });
        // Runs asynchronously; onCompleted fires when the response arrives.
        Request.executeBatchAsync(request);

    }

    /**
     * Gson target for one result row; only its uid field is read.
     */
    private class GraphUid {
        private String uid;

        private String getUid() {
            return uid;
        }

        private void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Takes the JSONArray under data and maps each element's JSON text through Gson, so a row
     * {"uid":"42"} yields "42"; an empty array gives an empty list.
     */
    private List<String> castResponse(Response resp) throws JSONException {
        JSONArray users = (JSONArray) resp.getGraphObject().getProperty(PROPERTY_RESPONSE_DATA);
        Gson parser = new Gson();
        List<String> res = new ArrayList<String>();
        for (int i = 0; i < users.length(); i++) {
            GraphUid gUid = parser.fromJson(users.get(i).toString() ,  GraphUid.class);
            res.add(gUid.getUid());
        }
        return res;
    }

    /**
     * Returns a new bundle holding only the FQL query under key q; the incoming params are not
     * read.
     */
    private Bundle processParameters(Bundle params) {
        Bundle b = new Bundle();
        b.putString(PARAM_FQL, FQL_QUERY);
        return b;
    }
}
