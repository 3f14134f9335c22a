/*
 * Subclass of TwitterFriendSummaryLoader that supplies its SessionManager from the held Context
 * and moves loadFriends onto BackgroundExecutor. getInstance_ builds a new instance on every call,
 * and rebind replaces the context and creates a fresh SessionManager_ for it.
 */
package calvovel.statune.external.friendloader.summary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.external.friendloader.FriendLoader;
import calvovel.statune.twitter.persistence.SessionManager_;

import java.util.List;

import twitter4j.Twitter;

public final class TwitterFriendSummaryLoader_
    extends TwitterFriendSummaryLoader
{
    private Context context_;

    private TwitterFriendSummaryLoader_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        // The cast holds because init_ always assigns a SessionManager_ instance.
        if (context_ instanceof Activity) {
            ((SessionManager_) mSessionManager).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // Runs on every construction and rebind, so each context gets its own SessionManager_.
        mSessionManager = SessionManager_.getInstance_(context_);
    }

    public static TwitterFriendSummaryLoader_ getInstance_(Context context) {
        return new TwitterFriendSummaryLoader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadFriends(final Twitter twitter, final Bundle params, final FriendLoader.LoadCallback<List<FriendSummary>> callback) {
        // The session callback therefore returns before any Twitter request is made, and the
        // LoadCallback is invoked from the background thread.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    TwitterFriendSummaryLoader_.super.loadFriends(twitter, params, callback);
                } catch (RuntimeException e) {
                    Log.e("TwitterFriendSummaryLoader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }
}
