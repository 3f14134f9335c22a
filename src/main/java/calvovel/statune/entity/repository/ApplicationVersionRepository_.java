/*
 * Builds ApplicationVersionRepository instances outside injection. The constructor and rebind
 * store a Context, create a fresh client, fetch the request factory for that context and then call
 * configure, so the base class sees fully wired fields. afterSetContentView_ passes the
 * layout-ready signal on to the request factory only when the context is an Activity.
 */
package calvovel.statune.entity.repository;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.api.client.admin.ApplicationVersionClient_;
import calvovel.statune.api.http.AuthClientRequestFactory_;

public final class ApplicationVersionRepository_
        extends ApplicationVersionRepository
{
    private Context context_;

    private ApplicationVersionRepository_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((AuthClientRequestFactory_) requestFactory).afterSetContentView_();
        }
    }

    /**
     * Casts the stored context to Activity, so it only works when the instance was bound to an
     * Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * The fields must be assigned before configure, which dereferences client and requestFactory.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        client = new calvovel.statune.api.client.admin.ApplicationVersionClient_();
        context = context_;
        requestFactory = AuthClientRequestFactory_.getInstance_(context_);
        configure();
    }

    public static ApplicationVersionRepository_ getInstance_(Context context) {
        return new ApplicationVersionRepository_(context);
    }

    /**
     * Replaces the context and rebuilds every collaborator, which discards any root URL set
     * earlier with setRootUrl.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
