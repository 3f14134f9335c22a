/*
 * Subclass of TwitterFriendIdLoader that holds a Context, wires its SessionManager and moves
 * loadFriendIds onto BackgroundExecutor. getInstance_ creates a new instance per call. init_ runs
 * on construction and on rebind, so rebinding also replaces the session manager.
 */
package calvovel.statune.external.friendloader.id;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.twitter.persistence.SessionManager_;

import java.util.List;

import twitter4j.Twitter;

public final class TwitterFriendIdLoader_
    extends TwitterFriendIdLoader
{

    private Context context_;

    private TwitterFriendIdLoader_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards to the session manager only when the context is an Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((SessionManager_) mSessionManager).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_ .findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        mSessionManager = SessionManager_.getInstance_(context_);
    }

    public static TwitterFriendIdLoader_ getInstance_(Context context) {
        return new TwitterFriendIdLoader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns at once; the base method then runs on a background thread, so callbacks fire off the
     * calling thread.
     */
    public void loadFriendIds(final Twitter twitter, final LoadCallback<List<String>> callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                 {
                    try {
                        TwitterFriendIdLoader_.super.loadFriendIds(twitter, callback);
                    } catch (RuntimeException e) {
                        // Runtime exceptions that escape the base method, such as one thrown by
                        // callback.onError, are logged here and not rethrown.
                        Log.e("TwitterFriendIdLoader_", "A runtime exception was thrown while executing code in a runnable", e);
                    }
                }
            }

        });
    }

}
