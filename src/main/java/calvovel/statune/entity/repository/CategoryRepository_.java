/*
 * Creates CategoryRepository instances bound to a Context. Construction and rebind assign a new
 * category client, look up the session token store and request factory for that context, and then
 * run configure. afterSetContentView_ relays the layout-ready signal to the token store first and
 * then to the factory, but only for Activity contexts.
 */
package calvovel.statune.entity.repository;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.api.client.user.CategoryClient_;
import calvovel.statune.api.http.AuthClientRequestFactory_;
import calvovel.statune.api.security.SessionAwareTokenStore_;

public final class CategoryRepository_
    extends CategoryRepository
{
    private Context context_;

    private CategoryRepository_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((SessionAwareTokenStore_) tokenStore).afterSetContentView_();
            ((AuthClientRequestFactory_) requestFactory).afterSetContentView_();
        }
    }

    /**
     * Requires an Activity context, since the stored context is cast before the view lookup.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * The token store and factory must be set before configure, which links them and installs the
     * factory on the client's template.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        client = new CategoryClient_();
        tokenStore = SessionAwareTokenStore_.getInstance_(context_);
        requestFactory = AuthClientRequestFactory_.getInstance_(context_);
        configure();
    }

    public static CategoryRepository_ getInstance_(Context context) {
        return new CategoryRepository_(context);
    }

    /**
     * Rebinding builds a new client object. A thread still holding the old client's lock therefore
     * does not block calls made on the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
