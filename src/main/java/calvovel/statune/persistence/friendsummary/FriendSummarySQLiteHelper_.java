/*
 * Keeps one shared helper for the process, created on first request from the application context
 * rather than from the caller's context.
 */
package calvovel.statune.persistence.friendsummary;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class FriendSummarySQLiteHelper_
    extends FriendSummarySQLiteHelper
{

    private static FriendSummarySQLiteHelper_ instance_;
    private Context context_;

    private FriendSummarySQLiteHelper_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * Only the first call's context matters; later calls return the stored instance and ignore
     * their argument.
     */
    public static FriendSummarySQLiteHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new FriendSummarySQLiteHelper_((context.getApplicationContext()));
        }
        return instance_;
    }

    /**
     * Does nothing; the stored context is never replaced.
     */
    public void rebind(Context context) {
    }

}
