/*
 * Subclass of FacebookFriendSummaryLoader that binds it to an Android Context; getInstance_ builds
 * a new instance on every call, and rebind swaps the held context.
 */
package calvovel.statune.external.friendloader.summary;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class FacebookFriendSummaryLoader_
    extends FacebookFriendSummaryLoader
{
    private Context context_;

    private FacebookFriendSummaryLoader_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * Casts the held context, so it works only when that context is an Activity; any other Context
     * throws ClassCastException.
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

    public static FacebookFriendSummaryLoader_ getInstance_(Context context) {
        return new FacebookFriendSummaryLoader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
