package calvovel.statune.external.connection;

import android.content.Context;
import android.util.Log;

import calvovel.statune.app.Application;
import calvovel.statune.entity.SubscriberSocialNetwork;

import java.text.MessageFormat;

/**
 * Adapter to encapsulate the logic for resolving the correct
 * {@link ConnectionHelper} subclass from a {@link SubscriberSocialNetwork}
 * object.
 */
public class ConnectionHelperAdapter {

    private static final String TAG = ConnectionHelperAdapter.class.getName();

    /**
     * Triggers the proper {@link ConnectionHelper} to establish a connection to a {@link SubscriberSocialNetwork}.
     * If the ConnectionHelper cannot be resolved, or another error occurs,
     * {@link ConnectionHelper.ConnectCallback#onError} is called.
     *
     * @param context  Current application context.
     * @param network  The {@link SubscriberSocialNetwork} to be connected to.
     * @param callback The {@link ConnectionHelper.ConnectCallback} callback for if the connection succeeds or fails.
     *
     * @see ConnectionHelper#connect
     */
    public static void connect(Context context, SubscriberSocialNetwork network,
            final ConnectionHelper.ConnectCallback callback) {
        try {
            ConnectionHelper helper = resolveConnectionHelper(context, network);
            // Logging happens only after resolution succeeded, so a failed resolution logs nothing
            // here.
            Log.d(TAG, MessageFormat.format("Resolved connection helper, connecting: {0}", helper.getClass()));
            helper.connect(context, network, callback);
        } catch (Exception e) {
            callback.onError(network, e);
        }
    }

    /**
     * Triggers the proper {@link ConnectionHelper} to disconnect a connection from a {@link SubscriberSocialNetwork}.
     * If the ConnectionHelper cannot be resolved, or another error occurs,
     * {@link ConnectionHelper.DisconnectCallback#onError} is called.
     *
     * @param context  Current application context.
     * @param network  The {@link SubscriberSocialNetwork} to be disconnected from.
     * @param callback The {@link ConnectionHelper.DisconnectCallback} callback for if the disconnect succeeds or fails.
     *
     * @see ConnectionHelper#disconnect
     */
    public static void disconnect(Context context, SubscriberSocialNetwork network,
            final ConnectionHelper.DisconnectCallback callback) {
        try {
            ConnectionHelper helper = resolveConnectionHelper(context, network);
            helper.disconnect(context, network, callback);
        } catch (Exception e) {
            callback.onError(network, e);
        }
    }

    protected static ConnectionHelper resolveConnectionHelper(Context context, SubscriberSocialNetwork network) throws
            IllegalArgumentException {
        ConnectionHelper helper = null;
        // Throws IllegalArgumentException for a null network or an unknown id; the callers catch
        // it and route it to onError.
        Application.SocialNetwork networkType = resolveNetworkType(network);
        // A network type without a case here leaves helper null, so the caller's helper call
        // throws NullPointerException, which also reaches onError.
        switch (networkType) {
            case FACEBOOK:
                // Each call builds a new helper instance bound to this context.
                helper = FacebookConnectionHelper_.getInstance_(context);
                break;
            case TWITTER:
                helper = TwitterConnectionHelper_.getInstance_(context);
                break;
            case PHONEBOOK:
                helper = PhonebookConnectionHelper_.getInstance_(context);
                break;
        }
        return helper;
    }

    /**
     * Uses the <code>socialNetworkId</code> of the {@code network} argument to determine the corresponding
     * network type using Application.SocialNetwork.
     *
     * @param network A {@link SubscriberSocialNetwork}
     *
     * @return The {@link Application.SocialNetwork} that this SubscriberSocialNetwork represents.
     *
     * @throws IllegalArgumentException
     *
     * @see Application
     */
    protected static Application.SocialNetwork resolveNetworkType(SubscriberSocialNetwork network) throws
            IllegalArgumentException {
        if (network == null) {
            throw new IllegalArgumentException("SubscriberSocialNetwork cannot be null");
        }
        // Linear scan over the enum; the first constant whose id equals socialNetworkId wins, so
        // duplicate ids resolve to the earlier declared constant.
        Application.SocialNetwork[] networkList = Application.SocialNetwork.values();
        for (int i = 0; i < networkList.length; i++) {
            if (network.getSocialNetworkId() == networkList[i].getId()) {
                return networkList[i];
            }
        }
        // Reached when no constant matches, for example an id that no SocialNetwork value
        // declares.
        throw new IllegalArgumentException(
                "Unknown Social Network id: " + network.getSocialNetworkId());
    }
}
