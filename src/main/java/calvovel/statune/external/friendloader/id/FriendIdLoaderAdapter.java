/*
 * Chooses a friend id loader for a social network and starts it. Any exception thrown while
 * choosing or starting the loader is turned into a callback error.
 */
package calvovel.statune.external.friendloader.id;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import calvovel.statune.app.Application;
import calvovel.statune.external.friendloader.FriendLoader;

import java.util.List;

public class FriendIdLoaderAdapter {
    public static void load(Activity activity, Application.SocialNetwork network, Bundle params, FriendLoader.LoadCallback<List<String>> callback) {
        // An unmatched network leaves the loader null, so the load call throws and the catch
        // reports it through onError. A null network throws at the switch and ends the same way.
        try {
            final FriendLoader<List<String>> helper = resolveLoader(activity, network);
            helper.load(activity, params, callback);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public static FriendLoader<List<String>> resolveLoader(Context context, Application.SocialNetwork network) {
        FriendLoader<List<String>> helper = null;
        switch (network) {
            case FACEBOOK:
                helper = FacebookFriendIdLoader_.getInstance_(context);
                break;
            case TWITTER:
                helper = TwitterFriendIdLoader_.getInstance_(context);
                break;
            case PHONEBOOK:
                helper = PhonebookFriendIdLoader_.getInstance_(context);
                break;
            default:
                break;
        }
        return helper;
    }
}
