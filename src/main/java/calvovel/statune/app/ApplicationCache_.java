/*
 * getInstance_ is synchronized, so concurrent first calls still create only one instance, and it
 * keeps the application context rather than the caller's.
 */
package calvovel.statune.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Lazily created singleton bound to the application context, so every caller shares one cache.
 */
public final class ApplicationCache_
    extends ApplicationCache
{

    /**
     * Static, so the instance lives as long as the process.
     */
    private static ApplicationCache_ instance_;
    private Context context_;

    private ApplicationCache_(Context context) {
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

    public void rebind(Context context) {
    }

    public static synchronized ApplicationCache_ getInstance_(Context context) {
        if (instance_ == null) {
            // Only the first caller's context is used; later calls return this instance whatever
            // context they pass.
            instance_ = new ApplicationCache_(context.getApplicationContext());
        }
        return instance_;
    }
}
