/*
 * Constructs DynamicTextRepository objects bound to a Context, filling the client, root context
 * and request factory itself and then calling configure. Both the private constructor and rebind
 * go through init_, so a rebound instance reads and writes the preferences of the new context.
 * Only Activity contexts forward the layout-ready signal to the factory or support findViewById.
 */
package calvovel.statune.entity.repository;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.api.client.admin.DynamicTextClient_;
import calvovel.statune.api.http.AuthClientRequestFactory_;

public final class DynamicTextRepository_
    extends DynamicTextRepository
{
    private Context context_;

    private DynamicTextRepository_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((AuthClientRequestFactory_) requestFactory).afterSetContentView_();
        }
    }

    /**
     * The stored context is cast to Activity, so this needs an Activity binding.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Rebuilds client and factory; context must be assigned before any save or getText call.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        client = new DynamicTextClient_();
        context = context_;
        requestFactory = AuthClientRequestFactory_.getInstance_(context_);
        configure();
    }

    public static DynamicTextRepository_ getInstance_(Context context) {
        return new DynamicTextRepository_(context);
    }

    /**
     * Sets context_ before init_, which copies it into context and rebuilds the client, discarding
     * any custom root URL.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
