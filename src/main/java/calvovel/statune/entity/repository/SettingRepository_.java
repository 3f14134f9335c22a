/*
 * Builds SettingRepository instances bound to an Android Context. It fills the inherited session,
 * client, context, token-store, cache and request-factory fields, then calls configure. Instances
 * come from getInstance_, which runs init_. rebind swaps the context and reruns init_, replacing
 * every collaborator. afterSetContentView_ forwards to three of the collaborators, but only when
 * the bound context is an Activity.
 */
package calvovel.statune.entity.repository;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.api.client.user.SettingClient_;
import calvovel.statune.api.http.AuthClientRequestFactory_;
import calvovel.statune.api.security.SessionAwareTokenStore_;
import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.app.SessionBag_;

public final class SettingRepository_
    extends SettingRepository
{

    private Context context_;

    private SettingRepository_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * For a non-Activity context, such as an application Context, this does nothing.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((SessionAwareTokenStore_) sessionTokenStore).afterSetContentView_();
            ((ApplicationCache_) cache).afterSetContentView_();
            ((AuthClientRequestFactory_) requestFactory).afterSetContentView_();
        }
    }

    /**
     * Needs an Activity context; any other Context makes the cast throw ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // The SessionBag_ and SettingClient_ are new on each call, while the token store, cache
        // and request factory come from their getInstance_ factories.
        session = new SessionBag_(context_);
        client = new SettingClient_();
        context = context_;
        sessionTokenStore = SessionAwareTokenStore_.getInstance_(context_);
        cache = ApplicationCache_.getInstance_(context_);
        requestFactory = AuthClientRequestFactory_.getInstance_(context_);
        // configure runs only after every field above has been assigned.
        configure();
    }

    public static SettingRepository_ getInstance_(Context context) {
        return new SettingRepository_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
