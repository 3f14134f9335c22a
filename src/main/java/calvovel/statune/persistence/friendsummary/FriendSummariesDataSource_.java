/*
 * Builds a data source tied to a context and wires in the shared helper instance; each
 * getInstance_ call makes a new data source, while all of them receive the same helper.
 */
package calvovel.statune.persistence.friendsummary;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class FriendSummariesDataSource_
    extends FriendSummariesDataSource
{

    private Context context_;

    private FriendSummariesDataSource_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((FriendSummarySQLiteHelper_) mDBHelper).afterSetContentView_();
        }
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        mDBHelper = FriendSummarySQLiteHelper_.getInstance_(context_);
    }

    public static FriendSummariesDataSource_ getInstance_(Context context) {
        return new FriendSummariesDataSource_(context);
    }

    /**
     * Replaces the context and reruns init_, which fetches the helper again; since the helper is a
     * singleton, the same one comes back.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
