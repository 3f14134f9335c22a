/*
 * Concrete FriendLoader whose init_ fills the fields the parent injects. It creates the friend
 * cache validator and takes shared instances of the application cache, friends data source,
 * subscriber repository and summary data source for the context. getInstance_ is the only factory,
 * because the constructor is private. rebind points the loader at a new context.
 * afterSetContentView_ forwards that hook to the four bean dependencies when the context is an
 * Activity.
 */
package calvovel.statune.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.repository.SubscriberRepository_;
import calvovel.statune.persistence.friend.FriendCacheValidator_;
import calvovel.statune.persistence.friend.FriendsDataSource_;
import calvovel.statune.persistence.friendsummary.FriendSummariesDataSource_;

public final class FriendLoader_
        extends FriendLoader {
    private Context context_;

    /**
     * The parent constructor throws for a non-Activity context before init_ runs. Until init_
     * returns, every injected field is null.
     */
    private FriendLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((ApplicationCache_) mAppCache).afterSetContentView_();
            ((FriendsDataSource_) mDataSource).afterSetContentView_();
            ((SubscriberRepository_) mSubscriberRepository).afterSetContentView_();
            ((FriendSummariesDataSource_) mSummaryDataSource).afterSetContentView_();
        }
    }

    /**
     * The cast is unchecked, so this needs context_ to be an Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        mCacheValidator = new FriendCacheValidator_(context_);
        mAppCache = ApplicationCache_.getInstance_(context_);
        mDataSource = FriendsDataSource_.getInstance_(context_);
        mSubscriberRepository = SubscriberRepository_.getInstance_(context_);
        mSummaryDataSource = FriendSummariesDataSource_.getInstance_(context_);
    }

    public static FriendLoader_ getInstance_(Context context) {
        return new FriendLoader_(context);
    }

    /**
     * Rebuilds all five injected fields from the new context. The context passed to super at
     * construction stays as it was.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
