/*
 * Creates FriendRepository instances that hold a Context. FriendRepository has no injected
 * members, so init_ sets nothing and afterSetContentView_ has no effect either way. findViewById
 * looks the view up in the stored context, which it casts to Activity.
 */
package calvovel.statune.entity.repository;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class FriendRepository_
    extends FriendRepository
{
    private Context context_;

    private FriendRepository_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            return ;
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
    }

    public static FriendRepository_ getInstance_(Context context) {
        return new FriendRepository_(context);
    }

    /**
     * Only replaces the stored context; the friend data does not depend on it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
