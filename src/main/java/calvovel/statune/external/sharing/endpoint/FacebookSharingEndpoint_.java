/*
 * Creates a new FacebookSharingEndpoint for every getInstance_ call, holding the given context. It
 * overrides displayAlertDialog to post the parent's implementation to a Handler. Alerts raised
 * from session callbacks then run on the thread the object was built on.
 */
package calvovel.statune.external.sharing.endpoint;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;

public final class FacebookSharingEndpoint_
    extends FacebookSharingEndpoint
{

    private Context context_;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread must have a Looper.
     */
    private Handler handler_ = new Handler();

    private FacebookSharingEndpoint_(Context context) {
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

    public static FacebookSharingEndpoint_ getInstance_(Context context) {
        // Returns a fresh object on each call, unlike the shared email and Twitter instances.
        return new FacebookSharingEndpoint_(context);
    }

    /**
     * Replaces the stored context; the endpoint's methods themselves use the context passed to
     * share.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void displayAlertDialog(final Context context, final Integer errorMessageId, final boolean isCancelable, final DialogInterface.OnClickListener listener) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // A RuntimeException thrown here is logged rather than left to escape from the
                    // posted Runnable.
                    FacebookSharingEndpoint_.super.displayAlertDialog(context, errorMessageId, isCancelable, listener);
                }
                catch (RuntimeException e) {
                    Log.e("FacebookSharingEndpoint_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
