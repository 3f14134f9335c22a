/*
 * Subclass of PhonebookFriendSummaryLoader that holds an Android Context; getInstance_ creates a
 * new instance on every call, and rebind replaces the held context.
 */
package calvovel.statune.external.friendloader.summary;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class PhonebookFriendSummaryLoader_
    extends PhonebookFriendSummaryLoader
{
    private Context context_;

    private PhonebookFriendSummaryLoader_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * Valid only when the held context is an Activity; otherwise the cast throws
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
    }

    /**
     * Each instance keeps its own pending-request fields, so separately obtained loaders do not
     * overwrite each other's callback.
     */
    public static PhonebookFriendSummaryLoader_ getInstance_(Context context) {
        return new PhonebookFriendSummaryLoader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
