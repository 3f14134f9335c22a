/*
 * Binds the factory to an Android Context and runs setUp from its constructor, so each instance
 * from getInstance_ is ready to use.
 */
package calvovel.statune.api.http;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class AuthClientRequestFactory_
    extends AuthClientRequestFactory
{

    private Context context_;

    private AuthClientRequestFactory_(Context context) {
        context_ = context;
        init_();
    }

    public  void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * Casts the stored context to Activity, so it throws ClassCastException when bound to any
     * other kind of Context.
     */
    public  View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        setUp();
    }

    /**
     * Returns a new factory on every call, so instances are not shared.
     */
    public static AuthClientRequestFactory_ getInstance_(Context context) {
        return new AuthClientRequestFactory_(context);
    }

    /**
     * Replaces the context and reruns setUp, which builds a fresh HTTP client from the current
     * token store.
     */
    public  void rebind(Context context) {
        context_ = context;
        init_();
    }

}
