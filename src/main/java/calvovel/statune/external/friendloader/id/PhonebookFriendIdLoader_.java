/*
 * Subclass of PhonebookFriendIdLoader that holds a Context. getInstance_ builds a new instance on
 * every call, and rebind swaps the stored context. findViewById casts the context to Activity, so
 * it needs an Activity context.
 */
package calvovel.statune.external.friendloader.id;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class PhonebookFriendIdLoader_
    extends PhonebookFriendIdLoader
{

    private Context context_;

    private PhonebookFriendIdLoader_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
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
    }

    /**
     * No instance is shared between calls; each caller gets its own loader and its own stored
     * callback state.
     */
    public static PhonebookFriendIdLoader_ getInstance_(Context context) {
        return new PhonebookFriendIdLoader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
