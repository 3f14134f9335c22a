package calvovel.statune.external.connection;

import android.content.Context;

import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.entity.SubscriberSocialNetwork;

/**
 * Helper class for establishing and terminating connections to the phonebook.
 */
@EBean
public class PhonebookConnectionHelper implements ConnectionHelper{

	//TODO pull these from shared preferences instead of hardcoded?
	private final static String PHONEBOOK_TOKEN = "phonebook_token";
	/**
	 * Fixed values stand in for a token and user id, since the phonebook has no remote login.
	 */
	private final static String PHONEBOOK_USER_ID = "phonebook_user";
	
	/**
	 * @see ConnectionHelper#connect(android.content.Context, calvovel.statune.entity.SubscriberSocialNetwork, 
	 * 		calvovel.statune.external.connection.ConnectionHelper.ConnectCallback)
	 */
	@Override
	public void connect(Context context, SubscriberSocialNetwork network, ConnectCallback callback) {
        // Connecting always succeeds and never throws, and it needs no Activity.
        network.setToken(PHONEBOOK_TOKEN);
        network.setUserId(PHONEBOOK_USER_ID);
        callback.onSuccess(network);
	}

	/**
	 * @see ConnectionHelper#disconnect(android.content.Context, calvovel.statune.entity.SubscriberSocialNetwork, 
	 * 		calvovel.statune.external.connection.ConnectionHelper.DisconnectCallback)
	 */
	@Override
	public void disconnect(Context context, SubscriberSocialNetwork network, DisconnectCallback callback) {
		// Unlike Facebook and Twitter, this does not touch the sharing flag.
		network.setDisconnected();
		callback.onSuccess(network);
	}
}
