/*
 * Subclass that the adapter obtains through getInstance_. getInstance_ builds a new instance
 * around the given context on every call, so helpers are not reused. The parent's pending-request
 * counter is static, however, and stays shared.
 */
package calvovel.statune.external.connection;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class FacebookConnectionHelper_
    extends FacebookConnectionHelper
{

    private Context context_;

    private FacebookConnectionHelper_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    /**
     * Casts the stored context to Activity, so this throws ClassCastException when the helper was
     * built from a non-Activity context.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
    }

    public static FacebookConnectionHelper_ getInstance_(Context context) {
        return new FacebookConnectionHelper_(context);
    }

    /**
     * Replaces the stored context and reruns init_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
