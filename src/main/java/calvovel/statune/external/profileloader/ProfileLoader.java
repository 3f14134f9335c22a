package calvovel.statune.external.profileloader;

import android.content.Context;

import calvovel.statune.entity.SubscriberSocialNetwork;

/**
 * Implementations report the result through the callback rather than a return value, and some
 * report it after load has returned.
 */
public interface ProfileLoader {
    void load(Context context, SubscriberSocialNetwork subscriberSocialNetwork, LoadCallback callback);

    public interface LoadCallback {

        /**
         * call this after the profile has been loaded
         * 
         * @param subscriberSocialNetwork
         *            social network that the profile was loaded from
         * @param profileInfo
         *            loaded profile information
         */
        void onSuccess(SubscriberSocialNetwork subscriberSocialNetwork, ProfileInfo profileInfo);

        /**
         * call this when an error occurs
         * 
         * @param socialNetwork
         *            social network that the operation was performed on
         * @param exception
         *            exception that caused error
         */
        void onError(SubscriberSocialNetwork socialNetwork, Exception exception);

    }
}
