/*
 * Makes FeedbackRepository instances tied to a Context. Construction and rebind create a fresh
 * feedback client, get the session token store and request factory for that context, and run
 * configure. afterSetContentView_ informs the token store and then the factory, for Activity
 * contexts only.
 */
package calvovel.statune.entity.repository;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.api.client.user.FeedbackClient_;
import calvovel.statune.api.http.AuthClientRequestFactory_;
import calvovel.statune.api.security.SessionAwareTokenStore_;

public final class FeedbackRepository_
    extends FeedbackRepository
{
    private Context context_;

    private FeedbackRepository_(Context context) {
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
     * Casts the stored context to Activity before looking up the view.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * sessionTokenStore must be set before configure passes it to the factory.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        client = new FeedbackClient_();
        sessionTokenStore = SessionAwareTokenStore_.getInstance_(context_);
        requestFactory = AuthClientRequestFactory_.getInstance_(context_);
        configure();
    }

    public static FeedbackRepository_ getInstance_(Context context) {
        return new FeedbackRepository_(context);
    }

    /**
     * Rebuilds the client and collaborators for the new context, dropping any root URL set with
     * setRootUrl.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
