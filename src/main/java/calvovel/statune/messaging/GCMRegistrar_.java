/*
 * Singleton subclass that builds the one registrar on the application context. It sets the
 * preferences helper and the context, then calls afterInject so the GCM client and sender list are
 * ready.
 */
package calvovel.statune.messaging;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class GCMRegistrar_
    extends GCMRegistrar
{

    private static GCMRegistrar_ instance_;
    private Context context_;

    private GCMRegistrar_(Context context) {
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
        // Both fields must be set before afterInject runs, because it reads mContext.
        mSession = new GCMSession_(context_);
        mContext = context_;
        afterInject();
    }

    /**
     * Does nothing: the singleton keeps its first context.
     */
    public void rebind(Context context) {
    }

    public static GCMRegistrar_ getInstance_(Context context) {
        if (instance_ == null) {
            // The application context keeps the singleton from referencing an activity; a context
            // passed on later calls is ignored.
            instance_ = new GCMRegistrar_(context.getApplicationContext());
        }
        return instance_;
    }
}
