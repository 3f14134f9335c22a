/*
 * Keeps one shared EmailSharingEndpoint instance bound to the application context. getInstance_
 * creates it on the first call and returns the same object on every later call, whatever context
 * is passed. rebind ignores its argument, so the stored context never changes after creation.
 */
package calvovel.statune.external.sharing.endpoint;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class EmailSharingEndpoint_
    extends EmailSharingEndpoint
{

    private Context context_;
    /**
     * Holds the single instance; it stays null until the first getInstance_ call.
     */
    private static EmailSharingEndpoint_ instance_;

    private EmailSharingEndpoint_(Context context) {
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

    public static EmailSharingEndpoint_ getInstance_(Context context) {
        if (instance_ == null) {
            // Only the application context is stored, so the shared instance does not hold on to
            // the Activity or other context the first caller passed in.
            instance_ = new EmailSharingEndpoint_(context.getApplicationContext());
        }
        return instance_;
    }

    /**
     * Does nothing, so the context from the first getInstance_ call stays in place.
     */
    public void rebind(Context context) {
    }

}
