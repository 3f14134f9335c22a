/*
 * Singleton subclass that wires SessionManager's dependencies by hand. getInstance_ builds the one
 * instance from the application context on its first call; init_ then creates the Session_
 * preferences, sets rootContext, obtains the provider singleton and only then calls configure.
 * Later calls return the same instance and ignore their argument.
 */
package calvovel.statune.twitter.persistence;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.twitter.config.ConfiguredTwitterFactoryProvider_;

public final class SessionManager_
    extends SessionManager
{

    private Context context_;
    private static SessionManager_ instance_;

    private SessionManager_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((ConfiguredTwitterFactoryProvider_)mProvider).afterSetContentView_();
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
        mPersistedSession = new Session_(context_);
        rootContext = context_;
        mProvider = ConfiguredTwitterFactoryProvider_.getInstance_(context_);
        // Must stay last, because configure reads both mProvider and rootContext.
        configure();
    }

    public static SessionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new SessionManager_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

}
