/*
 * Creates PushServerTokenRepository instances bound to a Context. Construction and rebind make a
 * new push-server client, fetch the session token store and request factory for that context, and
 * then call configure so the base class starts fully wired. For Activity contexts,
 * afterSetContentView_ forwards the layout-ready signal to the token store and then to the
 * factory.
 */
package calvovel.statune.entity.repository;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.api.client.user.PushServerClient_;
import calvovel.statune.api.http.AuthClientRequestFactory_;
import calvovel.statune.api.security.SessionAwareTokenStore_;

public final class PushServerTokenRepository_
    extends PushServerTokenRepository
{
    private Context context_;

    private PushServerTokenRepository_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((SessionAwareTokenStore_) sessionTokenStore).afterSetContentView_();
            ((AuthClientRequestFactory_) requestFactory).afterSetContentView_();
        }
    }

    /**
     * Requires an Activity binding, because the context is cast before the lookup.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Both collaborators have to be in place before configure, which links the token store to the
     * factory and installs the factory.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        client = new PushServerClient_();
        sessionTokenStore = SessionAwareTokenStore_.getInstance_(context_);
        requestFactory = AuthClientRequestFactory_.getInstance_(context_);
        configure();
    }

    public static PushServerTokenRepository_ getInstance_(Context context) {
        return new PushServerTokenRepository_(context);
    }

    /**
     * Replaces the context and rebuilds the client, so later calls lock on the new client object
     * and use the endpoint URL again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
