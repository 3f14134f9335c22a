/*
 * Picks the friend loader for a given social network and starts it, routing any failure into the
 * same callback the loader reports to.
 */
package calvovel.statune.external.friendloader.summary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import calvovel.statune.app.Application;
import calvovel.statune.external.friendloader.FriendLoader;

import java.util.List;

public class FriendSummaryLoaderAdapter {
    public static void load(Activity activity, Application.SocialNetwork network, Bundle params, FriendLoader.LoadCallback<List<FriendSummary>> callback) {
        // Exceptions from resolving or starting a loader reach callback.onError instead of the
        // caller, including the phonebook loader's FragmentActivity check.
        try {
            FriendLoader<List<FriendSummary>> helper = resolveLoader(activity, network);
            helper.load(activity, params, callback);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * Each call returns a new loader instance for FACEBOOK, TWITTER or PHONEBOOK; a network that
     * matches no case leaves the result null.
     */
    public static FriendLoader<List<FriendSummary>> resolveLoader(Context context, Application.SocialNetwork network) {
        FriendLoader<List<FriendSummary>> helper = null;

        switch (network){
            case FACEBOOK:
                helper = FacebookFriendSummaryLoader_.getInstance_(context);
                break;
            case TWITTER:
                helper = TwitterFriendSummaryLoader_.getInstance_(context);
                break;
            case PHONEBOOK:
                helper = PhonebookFriendSummaryLoader_.getInstance_(context);
                break;
        }

        return helper;
    }
}
