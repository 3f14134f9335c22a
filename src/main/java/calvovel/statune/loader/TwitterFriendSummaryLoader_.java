/*
 * Wires the Twitter friend summary loader's collaborators. init_, run from the constructor and
 * from rebind, sets the cache validator, the application cache, the social network repository and
 * the friend summary data source for the current context. getInstance_ makes a new loader per
 * call.
 */
package calvovel.statune.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_;
import calvovel.statune.persistence.friendsummary.FriendSummariesDataSource_;
import calvovel.statune.persistence.friendsummary.FriendSummaryCacheValidator_;

public final class TwitterFriendSummaryLoader_
        extends TwitterFriendSummaryLoader {
    private Context context_;

    private TwitterFriendSummaryLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Forwards to three collaborators, and only when the context is an Activity; the cache
     * validator is not told.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((ApplicationCache_) mApplicationCache).afterSetContentView_();
            ((SubscriberSocialNetworkRepository_) mSubscriberSocialNetworkRepository).afterSetContentView_();
            ((FriendSummariesDataSource_) mDataSource).afterSetContentView_();
        }
    }

    /**
     * Needs an Activity context; with any other context the cast fails.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // The validator is constructed anew on each init_, so rebind replaces it, while the other
        // three come from their getInstance_ factories.
        mCacheValidator = new FriendSummaryCacheValidator_(context_);
        mApplicationCache = ApplicationCache_.getInstance_(context_);
        mSubscriberSocialNetworkRepository = SubscriberSocialNetworkRepository_.getInstance_(context_);
        mDataSource = FriendSummariesDataSource_.getInstance_(context_);
    }

    public static TwitterFriendSummaryLoader_ getInstance_(Context context) {
        return new TwitterFriendSummaryLoader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
