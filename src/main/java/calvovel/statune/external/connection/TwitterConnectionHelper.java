/*
 * Connects a subscriber network record to Twitter by asking the session manager to activate a
 * session. When the session is active, it copies the OAuth access token's user id and token into
 * the record. On an activation error it reports the error and then destroys the session.
 * Disconnecting destroys the session, marks the record disconnected and always reports success.
 * Publishing a statune is handed straight to the session manager.
 */
package calvovel.statune.external.connection;

import android.app.Activity;
import android.content.Context;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.entity.Statune;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.twitter.persistence.SessionManager;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;

/**
 * Helper class for establishing and terminating connections to Twitter.
 */
@EBean
public class TwitterConnectionHelper implements ConnectionHelper{

	/**
	 * Must be set before any method runs. The TwitterConnectionHelper_ subclass assigns it in
	 * init_, so an instance made with plain new would hold null here.
	 */
	@Bean SessionManager mSessionManager;
	
	/**
	 * @see ConnectionHelper#connect(android.content.Context, calvovel.statune.entity.SubscriberSocialNetwork, 
	 * 		calvovel.statune.external.connection.ConnectionHelper.ConnectCallback)
	 */
	@Override
	public void connect(Context context, final SubscriberSocialNetwork network, 
			final ConnectCallback callback) {
        // activateSession takes an Activity, so other contexts are rejected before the cast.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Cannot connect outside of an activity");
        }
        mSessionManager.activateSession((Activity) context,
                new SessionManager.ActivationCallback() {

                    @Override
                    public void call(Twitter twitter, SessionManager.SessionState state, Exception error) {
                        // A state other than ACTIVE with no error produces no callback.
                        if (state == SessionManager.SessionState.ACTIVE) {
                        	try{
                                //Obtain the OAuth access token of the logged in user
                                AccessToken token = twitter.getOAuthAccessToken();
                            	// The numeric user id is stored as its decimal string, for example
                            	// 12345L becomes "12345". Only the token string is kept, not the
                            	// token secret.
                            	network.setUserId(Long.toString(token.getUserId()));
                            	network.setToken(token.getToken());
                                network.setSharingEnabled(true);
                            	callback.onSuccess(network);
                        	} catch (Exception e){
                        		callback.onError(network, e);
                        	}
                        } else if (error != null) {
                            // The error is reported first and the session torn down afterwards, so
                            // a later connect starts a new activation.
                            callback.onError(network, error);
                            mSessionManager.destroySession();
                        }
                    }
                });
	}

	/**
	 * @see ConnectionHelper#disconnect(android.content.Context, calvovel.statune.entity.SubscriberSocialNetwork, 
	 * 		calvovel.statune.external.connection.ConnectionHelper.DisconnectCallback)
	 */
	@Override
	public void disconnect(Context context, SubscriberSocialNetwork network, 
			DisconnectCallback callback) {
		// Success is reported unconditionally once the session is destroyed and the record is
		// marked disconnected.
		mSessionManager.destroySession();
		network.setDisconnected();
		callback.onSuccess(network);
	}

	/**
	 * Publish a new feed story pertaining to a particular {@link Statune}
	 */
	public void publishFeedSetStatune(final Context context, final Statune statune){
		mSessionManager.publishFeedSetStatune(context, statune);
	}
}
