/*
 * Subclass that fills the repository's injected fields by hand: two fresh REST client instances,
 * request factories and a token store taken from their getInstance_ methods, and the root context.
 * After filling them, it calls configure. Instances come only from getInstance_, and rebind
 * repeats the whole setup with a new context.
 */
package calvovel.statune.entity.repository;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.api.client.admin.SubscriberClient_;
import calvovel.statune.api.client.user.UserSubscriberClient_;
import calvovel.statune.api.http.AuthClientRequestFactory_;
import calvovel.statune.api.security.SessionAwareTokenStore_;

public final class SubscriberRepository_
    extends SubscriberRepository
{

    private Context context_;

    private SubscriberRepository_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards the content-view notification to the injected beans, but only when the bound
     * context is an Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((AuthClientRequestFactory_) userRequestFactory).afterSetContentView_();
            ((SessionAwareTokenStore_) sessionTokenStore).afterSetContentView_();
            ((AuthClientRequestFactory_) anonRequestFactory).afterSetContentView_();
        }
    }

    /**
     * Casts the context to Activity unconditionally, so calling this with a non-Activity context
     * throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * All fields are assigned before configure, because configure reads both clients, both
     * factories and the token store. Each run replaces the clients, so any root URL set earlier is
     * lost.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        anonClient = new SubscriberClient_();
        userClient = new UserSubscriberClient_();
        context = context_;
        userRequestFactory = AuthClientRequestFactory_.getInstance_(context_);
        sessionTokenStore = SessionAwareTokenStore_.getInstance_(context_);
        anonRequestFactory = AuthClientRequestFactory_.getInstance_(context_);
        configure();
    }

    public static SubscriberRepository_ getInstance_(Context context) {
        return new SubscriberRepository_(context);
    }

    /**
     * Swaps the context and rebuilds every dependency, instead of keeping the old clients.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
