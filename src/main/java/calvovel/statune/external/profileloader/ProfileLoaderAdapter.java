/*
 * Picks a ProfileLoader from the social network id of a SubscriberSocialNetwork and runs it, so
 * failures thrown while choosing or starting a loader arrive through the callback rather than as
 * exceptions.
 */
package calvovel.statune.external.profileloader;

import android.content.Context;

import calvovel.statune.app.Application;
import calvovel.statune.entity.SubscriberSocialNetwork;

public class ProfileLoaderAdapter {

    public ProfileLoaderAdapter() {
        // do nothing
    }

    public static void load(
            Context context,
            SubscriberSocialNetwork network,
            ProfileLoader.LoadCallback callback) {
        // The catch covers both a null or unknown network from resolveNetworkType and the
        // non-Activity check that each loader makes at the start of load.
        try {
            ProfileLoader helper = resolveProfileLoader(network);
            helper.load(context, network, callback);
        } catch(Exception e) {
            callback.onError(network, e);
        }
    }

    public static ProfileLoader resolveProfileLoader(SubscriberSocialNetwork network)
            throws IllegalArgumentException {
        Application.SocialNetwork networkType = resolveNetworkType(network);
        ProfileLoader helper = null;
        switch (networkType) {
            case FACEBOOK:
                helper = new FacebookProfileLoader();
                break;
            case TWITTER:
                helper = new TwitterProfileLoader();
                break;
            case PHONEBOOK:
                helper = new PhonebookProfileLoader();
                break;
            // Any SocialNetwork value not listed above falls back to the phonebook loader.
            default:
                helper = new PhonebookProfileLoader();
        }

        return helper;
    }

    protected static Application.SocialNetwork resolveNetworkType(SubscriberSocialNetwork network)
            throws IllegalArgumentException {
        if (network == null) {
            throw new IllegalArgumentException("SubscriberSocialNetwork cannot be null");
        }

        Application.SocialNetwork[] networkList = Application.SocialNetwork.values();
        // A linear search over the enum values, matching the network's id against each value's
        // getId; a network whose id equals FACEBOOK's id resolves to FACEBOOK.
        for (int i = 0; i < networkList.length; i++) {
            if (network.getSocialNetworkId() == networkList[i].getId()) {
                return networkList[i];
            }
        }

        throw new IllegalArgumentException(
                "Unknown Social Network id: " + network.getSocialNetworkId());
    }
}
