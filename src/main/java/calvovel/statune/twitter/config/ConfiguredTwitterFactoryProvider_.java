/*
 * Singleton subclass that supplies the root context to ConfiguredTwitterFactoryProvider.
 * getInstance_ creates the one instance on its first call from the application context of whatever
 * context it gets, and the constructor stores that context and copies it into mContext through
 * init_. Later calls return the same instance and ignore their argument.
 */
package calvovel.statune.twitter.config;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ConfiguredTwitterFactoryProvider_
    extends ConfiguredTwitterFactoryProvider
{

    private Context context_;
    private static ConfiguredTwitterFactoryProvider_ instance_;

    private ConfiguredTwitterFactoryProvider_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // Hands the stored context to the field that the parent's resource getters read.
        mContext = context_;
    }

    public static ConfiguredTwitterFactoryProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ConfiguredTwitterFactoryProvider_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

}
