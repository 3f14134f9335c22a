/*
 * Supplies the Twitter helper's session manager. init_ runs from both the constructor and rebind,
 * and each time it fetches a SessionManager_ for the current context. As a result, rebind replaces
 * the manager as well as the context. afterSetContentView_ forwards to the manager only when the
 * context is an Activity.
 */
package calvovel.statune.external.connection;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.twitter.persistence.SessionManager_;

public final class TwitterConnectionHelper_
    extends TwitterConnectionHelper
{

    private Context context_;

    private TwitterConnectionHelper_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
        ((SessionManager_) mSessionManager).afterSetContentView_();
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // Runs whatever the context type, so every instance has a session manager before connect
        // can be called.
        mSessionManager = SessionManager_.getInstance_(context_);
    }

    public static TwitterConnectionHelper_ getInstance_(Context context) {
        return new TwitterConnectionHelper_(context);
    }

    /**
     * Also replaces mSessionManager with one obtained for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
