/*
 * Concrete FacebookFriendSummaryLoader whose init_ fills the fields the parent marks with @Bean
 * and @Pref. It creates a new cache validator and takes shared instances of the application cache,
 * repository and data source for the current context. The constructor is private, so getInstance_
 * is the only way to build one. afterSetContentView_ passes that hook on to the dependencies only
 * when the context is an Activity.
 */
package calvovel.statune.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_;
import calvovel.statune.persistence.friendsummary.FriendSummariesDataSource_;
import calvovel.statune.persistence.friendsummary.FriendSummaryCacheValidator_;

public final class FacebookFriendSummaryLoader_
        extends FacebookFriendSummaryLoader {
    private Context context_;

    /**
     * super runs first, so the parent's Activity check and StrictMode setup happen before init_.
     * The injected fields are null until init_ returns.
     */
    private FacebookFriendSummaryLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((ApplicationCache_) mApplicationCache).afterSetContentView_();
            ((SubscriberSocialNetworkRepository_) mSubscriberSocialNetworkRepository).afterSetContentView_();
            ((FriendSummariesDataSource_) mDataSource).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        mCacheValidator = new FriendSummaryCacheValidator_(context_);
        mApplicationCache = ApplicationCache_.getInstance_(context_);
        mSubscriberSocialNetworkRepository = SubscriberSocialNetworkRepository_.getInstance_(context_);
        mDataSource = FriendSummariesDataSource_.getInstance_(context_);
    }

    public static FacebookFriendSummaryLoader_ getInstance_(Context context) {
        return new FacebookFriendSummaryLoader_(context);
    }

    /**
     * Rebuilds all four injected fields from the new context. The Activity that the parent stored
     * in its constructor is not changed, so UI-thread work is still posted to it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
