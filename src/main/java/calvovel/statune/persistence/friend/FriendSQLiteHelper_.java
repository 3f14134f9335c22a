/*
 * Singleton subclass of the database helper. getInstance_ creates the one instance on the
 * application context the first time and returns it afterwards, so every data source shares one
 * helper and its database.
 */
package calvovel.statune.persistence.friend;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class FriendSQLiteHelper_
    extends FriendSQLiteHelper
{

    private static FriendSQLiteHelper_ instance_;
    private Context context_;

    private FriendSQLiteHelper_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        } else {
            return ;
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
    }

    /**
     * Does nothing: the singleton keeps its first context.
     */
    public void rebind(Context context) {
    }

    public static FriendSQLiteHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // A context passed on later calls is ignored.
            instance_ = new FriendSQLiteHelper_(context.getApplicationContext());
        }
        return instance_;
    }
}
