/*
 * Keeps one shared TwitterSharingEndpoint instance bound to the application context. getInstance_
 * creates it on the first call and returns it on every later call. rebind does nothing, so the
 * context never changes.
 */
package calvovel.statune.external.sharing.endpoint;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class TwitterSharingEndpoint_
    extends TwitterSharingEndpoint
{

    private Context context_;
    /**
     * Stays null until the first getInstance_ call and is never reset.
     */
    private static TwitterSharingEndpoint_ instance_;

    private TwitterSharingEndpoint_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(this.context_ instanceof Activity)) {
            return ;
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) this.context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (this.context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
    }

    public static TwitterSharingEndpoint_ getInstance_(Context context) {
        if (instance_ == null) {
            // Storing the application context keeps the caller's Activity from being held by the
            // shared instance.
            instance_ = new TwitterSharingEndpoint_(context.getApplicationContext());
        }
        return instance_;
    }

    /**
     * The shared instance keeps the application context it was given when first created.
     */
    public void rebind(Context context) {
    }

}
