/*
 * Fetches the signed-in user's Facebook friends who have added the app by sending one FQL query
 * through the Facebook SDK, and hands them to a LoadCallback as FriendSummary objects. load reads
 * an optional id filter from params and fires the request asynchronously. Its completion callback
 * turns either the request error or the parsed result into one call, onError or onSuccess.
 * castResponse parses each row of the response's data array with Gson into the private
 * GraphFriendSummary holder, then converts it into the shared FriendSummary type.
 */
package calvovel.statune.external.friendloader.summary;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.external.friendloader.FriendLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@EBean
public class FacebookFriendSummaryLoader implements FriendLoader<List<FriendSummary>> {
    private static final String PARAM_FQL = "q";
    private static final String URL = "/fql";
    private static final String PROPERTY_RESPONSE_DATA = "data";
    /**
     * Column names here must match the GraphFriendSummary field names, because Gson maps each JSON
     * key to the field with the same name.
     */
    private static final String FQL_QUERY = "SELECT uid, name, pic, username FROM user WHERE has_added_app = 1 AND uid IN (SELECT uid2 FROM friend WHERE uid1 = me())";

    @Override
    public void load(Activity activity, Bundle params, final LoadCallback<List<FriendSummary>> callback) {
        Session session = Session.getActiveSession();
        // Read before the async request so the completion callback can filter with it; null means
        // no filtering.
        final List<String> filterIdList = params.getStringArrayList(PARAM_ID_LIST);

        Request request = new Request(
                session,
                URL,
                processParameters(params),
                HttpMethod.GET,
                new Request.Callback() {
                    public void onCompleted(Response response) {
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            // Prefers the SDK's own exception; when the error carries none, its
                            // message is wrapped so onError always gets an Exception.
                            callback.onError(error.getException() != null ? error.getException() : new Exception(error.getErrorMessage()));
                        } else {
                            List<FriendSummary> friends;
                            try {
                                friends = castResponse(response, filterIdList);
                            } catch (Exception e) {
                                callback.onError(e);
                                // The return stops onSuccess from running after a parse failure
                                // has already been reported.
                                return;
                            }

                            callback.onSuccess(friends);
                        }
                    }
                });
        Request.executeBatchAsync(request);
    }

    private List<FriendSummary> castResponse(Response response, List<String> filterIdList) throws JSONException {
        JSONArray responseData = (JSONArray) response.getGraphObject().getProperty(PROPERTY_RESPONSE_DATA);
        Gson parser = new Gson();
        List<FriendSummary> list = new ArrayList<FriendSummary>();

        for (int i = 0; i < responseData.length(); i++) {
            GraphFriendSummary gFriend = parser.fromJson(responseData.get(i).toString(), GraphFriendSummary.class);

            // A null filter keeps every row, while an empty list keeps none; for example, filter
            // ["10","12"] against rows with uid 10 and 11 yields only friend 10.
            if (filterIdList == null || filterIdList.contains(gFriend.getUid())) {
                list.add(gFriend.toFriendSummary());
            }
        }

        return list;
    }

    private Bundle processParameters(Bundle params) {
        // Starts from a fresh Bundle, so only the FQL query reaches the request and nothing from
        // the caller's params is forwarded.
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_FQL, FQL_QUERY);
        return bundle;
    }

    private class GraphFriendSummary {
        private String uid;
        private String name;
        private String pic;
        private String username;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public FriendSummary toFriendSummary() {
            FriendSummary summary = new FriendSummary();
            summary.setName(getName());
            summary.setPictureURL(getPic());
            summary.setUID(getUid());
            summary.setUsername(getUsername());
            return summary;
        }
    }
}
