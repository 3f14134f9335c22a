/*
 * Subclass that supplies the data source's database helper. Each getInstance_ call builds a new
 * data source, but all of them get the one shared helper singleton.
 */
package calvovel.statune.persistence.friend;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class FriendsDataSource_
    extends FriendsDataSource
{

    private Context context_;

    private FriendsDataSource_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        // Forwards to the helper only when the context is an activity.
        if ((context_ instanceof Activity)) {
            ((FriendSQLiteHelper_) mDBHelper).afterSetContentView_();
        }
    }

    public View findViewById(int i) {
        Activity activity_ = (Activity)context_;
        return activity_.findViewById(i);
    }

    private void init_() {
        if (context_ instanceof Activity)
        {
            Activity activity = (Activity)context_;
        }
        mDBHelper = FriendSQLiteHelper_.getInstance_(context_);
    }

    /**
     * Swaps the context and runs init_ again, which fetches the same helper singleton.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static FriendsDataSource_ getInstance_(Context context) {
        return new FriendsDataSource_(context);
    }
}
