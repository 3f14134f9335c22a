/*
 * Subclass that builds StatuneFriendListAdapter for a given Context. init_ stores the context,
 * creates the friend repository and runs initAdapter, so a new instance already holds an empty
 * list. rebind runs init_ again; the stored subject id and friend list are kept, so the list is
 * filtered again with them.
 */
package calvovel.statune.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.entity.repository.FriendRepository_;

public final class StatuneFriendListAdapter_
    extends StatuneFriendListAdapter
{

    private Context context_;

    private StatuneFriendListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((FriendRepository_) friendRepository).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // Casts the context to Activity, so a non-Activity context throws ClassCastException.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        context = context_;
        friendRepository = FriendRepository_.getInstance_(context_);
        initAdapter();
    }

    public static StatuneFriendListAdapter_ getInstance_(Context context) {
        return new StatuneFriendListAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
