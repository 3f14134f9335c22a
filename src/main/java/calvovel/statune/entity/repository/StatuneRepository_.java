/*
 * Creates StatuneRepository instances bound to a Context. init_ builds new user and anonymous REST
 * clients and takes both request factories and the token store from their getInstance_ factories.
 * It then calls configure to set root URLs and wire the factories. rebind replaces the context and
 * repeats all of that. afterSetContentView_ forwards to both factories and the token store, but
 * only for an Activity context.
 */
package calvovel.statune.entity.repository;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.api.client.admin.StatuneClient_;
import calvovel.statune.api.client.user.UserStatuneClient_;
import calvovel.statune.api.http.AuthClientRequestFactory_;
import calvovel.statune.api.security.SessionAwareTokenStore_;

public final class StatuneRepository_
    extends StatuneRepository
{

    private Context context_;

    private StatuneRepository_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((AuthClientRequestFactory_) userRequestFactory).afterSetContentView_();
            ((AuthClientRequestFactory_) anonRequestFactory).afterSetContentView_();
            ((SessionAwareTokenStore_) sessionTokenStore).afterSetContentView_();
        }
    }

    /**
     * Throws ClassCastException unless the bound context is an Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        userStatuneClient = new UserStatuneClient_();
        anonStatuneClient = new StatuneClient_();
        userRequestFactory = AuthClientRequestFactory_.getInstance_(context_);
        anonRequestFactory = AuthClientRequestFactory_.getInstance_(context_);
        sessionTokenStore = SessionAwareTokenStore_.getInstance_(context_);
        // configure runs last, so both clients, both factories and the token store are assigned
        // before it touches them.
        configure();
    }

    public static StatuneRepository_ getInstance_(Context context) {
        return new StatuneRepository_(context);
    }

    /**
     * New clients are built on every call, so RestTemplate settings or root URLs changed through
     * setRootUrl or setUserRootUrl are reset by configure.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
