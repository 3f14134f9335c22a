/*
 * Builds SessionAwareTokenStore instances bound to a Context and gives each one its SessionBag_,
 * so that getToken can read the session. getInstance_ and rebind both run init_, which creates a
 * fresh SessionBag_ from the current context.
 */
package calvovel.statune.api.security;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.app.SessionBag_;

public final class SessionAwareTokenStore_
    extends SessionAwareTokenStore
{

    private Context context_;

    private SessionAwareTokenStore_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    /**
     * Throws ClassCastException when the instance was built from a non-Activity context.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // Replaced on each rebind, so later getToken calls read the preferences through the new
        // context.
        session = new SessionBag_(context_);
    }

    /**
     * Returns a new instance on each call.
     */
    public static SessionAwareTokenStore_ getInstance_(Context context) {
        return new SessionAwareTokenStore_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
