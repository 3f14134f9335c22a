/*
 * Subclass that assigns the social network repository's client, token store and request factory
 * directly from the given context and then calls configure. Instances come only from getInstance_,
 * and rebind repeats that setup for a new context.
 */
package calvovel.statune.entity.repository;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.api.client.user.SubscriberSocialNetworkClient_;
import calvovel.statune.api.http.AuthClientRequestFactory_;
import calvovel.statune.api.security.SessionAwareTokenStore_;

public final class SubscriberSocialNetworkRepository_
    extends SubscriberSocialNetworkRepository
{

    private Context context_;

    private SubscriberSocialNetworkRepository_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Notifies the token store and the request factory only when bound to an Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((SessionAwareTokenStore_) sessionTokenStore).afterSetContentView_();
            ((AuthClientRequestFactory_) requestFactory).afterSetContentView_();
        }
    }

    /**
     * The unchecked cast throws ClassCastException if the context is not an Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * The client, token store and factory must all be set before configure, because configure
     * wires them together. Each run replaces the client.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        client = new SubscriberSocialNetworkClient_();
        sessionTokenStore = SessionAwareTokenStore_.getInstance_(context_);
        requestFactory = AuthClientRequestFactory_.getInstance_(context_);
        configure();
    }

    public static SubscriberSocialNetworkRepository_ getInstance_(Context context) {
        return new SubscriberSocialNetworkRepository_(context);
    }

    /**
     * Rebuilds every dependency for the new context, discarding the previous client and its root
     * URL.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
