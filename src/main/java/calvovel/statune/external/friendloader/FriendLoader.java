/*
 * Asynchronous friend-loading contract: load takes an activity and a parameter bundle, keyed by
 * the constants here, and reports through LoadCallback.
 */
package calvovel.statune.external.friendloader;

import android.app.Activity;
import android.os.Bundle;

public interface FriendLoader<T> {

    static final String PARAM_CURRENT_USER_MSISDN = "msisdn";
    static final String PARAM_ID_LIST = "friend_list";

    static interface LoadCallback<T> {
        void onSuccess(T users);
        void onError(Exception exception);
    }

    void load(Activity activity, Bundle params, LoadCallback<T> callback);
}
