/*
 * Defines the contract each network-specific helper follows: connect and disconnect take a context
 * and a subscriber network record and report the outcome through a callback instead of a return
 * value. The same network object is handed back to the callback on both success and error.
 */
package calvovel.statune.external.connection;

import android.content.Context;

import calvovel.statune.entity.SubscriberSocialNetwork;

/**
 * Helper interface for establishing and terminating connections to social networks.
 *
 */
public interface ConnectionHelper {

	public void connect(Context context, SubscriberSocialNetwork network, ConnectionHelper.ConnectCallback callback);

	public void disconnect(Context context, SubscriberSocialNetwork network,
			ConnectionHelper.DisconnectCallback callback);

	public interface ConnectCallback {
		public void onSuccess(SubscriberSocialNetwork network);

		public void onError(SubscriberSocialNetwork network, Exception error);
	}

	public interface DisconnectCallback {
		public void onSuccess(SubscriberSocialNetwork network);

		public void onError(SubscriberSocialNetwork network, Exception error);
	}
}
