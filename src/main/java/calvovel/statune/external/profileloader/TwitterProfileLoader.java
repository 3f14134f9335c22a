/*
 * Loads the Twitter profile of the user behind the current Twitter session and reports it through
 * a LoadCallback. load requires an Activity and asks the SessionManager instance for that context
 * to activate a session. Only on the ACTIVE state does it pass the Twitter client to
 * loadProfileInfo. That method runs the network calls on an AsyncTask and returns to the callback
 * on the UI thread.
 */
package calvovel.statune.external.profileloader;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import calvovel.statune.app.Application;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.twitter.persistence.SessionManager;
import calvovel.statune.twitter.persistence.SessionManager_;

import twitter4j.Twitter;
import twitter4j.User;

public class TwitterProfileLoader implements ProfileLoader {
	
    public TwitterProfileLoader() {
        // do nothing
    }

    @Override
    public void load(final Context context, final SubscriberSocialNetwork network, final LoadCallback callback) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Cannot load profile information outside of an activity");
        }

        SessionManager sessionManager = SessionManager_.getInstance_(context);
        sessionManager.activateSession((Activity)context, new SessionManager.ActivationCallback() {

            @Override
            public void call(Twitter session, SessionManager.SessionState sessionState, Exception exception) {
                // For any other state, the callback is called only when an exception is supplied.
                if (sessionState == SessionManager.SessionState.ACTIVE) {
                    loadProfileInfo(session, network, callback);
                } else {
                    if (exception != null) {
                        callback.onError(
                                network,
                                exception);
                    }
                }
            }
        });
    }

    private void loadProfileInfo(final Twitter twitter, final SubscriberSocialNetwork network, final LoadCallback callback) {
        // The task result is typed Object so that doInBackground can return either a ProfileInfo
        // or the caught Exception; onPostExecute tells them apart with instanceof.
        AsyncTask<Void, Void, Object> loadTask = new AsyncTask<Void, Void, Object>() {
            
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // This takes two calls: getId gives the authenticated user's id, and showUser
                    // fetches that user's full record.
                    User user = twitter.showUser(twitter.getId());
                    ProfileInfo profileInfo = new ProfileInfo(Application.SocialNetwork.TWITTER);
                    // The numeric user id is stored as its decimal string, so 12345 becomes
                    // "12345".
                    profileInfo.setUid(Long.toString(user.getId()));
                    profileInfo.setName(user.getName());
                    profileInfo.setPicURL(user.getOriginalProfileImageURL());
                    
                    return profileInfo;
                } catch (Exception e) {
                    return e;
                }
            }
            
            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof ProfileInfo) {
                    callback.onSuccess(network, (ProfileInfo)result);
                } else if (result instanceof Exception) {
                    callback.onError(network, (Exception)result);
                } else {
                    callback.onError(network, new Exception("Unknown Exception"));
                }
            }
        };
        
        // The three nulls fill the Void varargs and are not read by doInBackground.
        loadTask.execute(null, null, null);
    }
}
