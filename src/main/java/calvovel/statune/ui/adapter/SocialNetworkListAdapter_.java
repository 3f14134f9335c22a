/*
 * Subclass that builds SocialNetworkListAdapter for a given Context. The constructor runs init_,
 * which creates the session, repository and loader for that context and then calls afterInject, so
 * a new instance has already queued its first load. requestDataLoad is overridden to post the base
 * method through a Handler instead of running it at once, and runtime exceptions from it are
 * logged rather than thrown.
 */
package calvovel.statune.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import calvovel.statune.app.SessionBag_;
import calvovel.statune.entity.repository.SocialNetworkRepository_;
import calvovel.statune.loader.SubscriberSocialNetworkLoader_;

public final class SocialNetworkListAdapter_
    extends SocialNetworkListAdapter
{

    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter, so that
     * thread needs a Looper and posted loads run on it.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private SocialNetworkListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        // Forwards only when the context is an Activity, to both the repository and the loader.
        if (context_ instanceof Activity) {
            ((SocialNetworkRepository_) mSocialNetworkRepository).afterSetContentView_();
            ((SubscriberSocialNetworkLoader_) mNetworkLoader).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // Casts the context to Activity, so a non-Activity context throws ClassCastException.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Fields are filled before afterInject, so the load it queues finds the loader in place.
        session = new SessionBag_(context_);
        context = context_;
        mSocialNetworkRepository = SocialNetworkRepository_.getInstance_(context_);
        mNetworkLoader = SubscriberSocialNetworkLoader_.getInstance_(context_);
        afterInject();
    }

    public static SocialNetworkListAdapter_ getInstance_(Context context) {
        return new SocialNetworkListAdapter_(context);
    }

    public void rebind(Context context) {
        // Runs init_ again with the new context: new session, repository and loader instances, an
        // emptied networkList and another queued load.
        context_ = context;
        init_();
    }

    @Override
    public void requestDataLoad() {
        // Because the call is posted, mLoading and the invalidation take effect only after the
        // current message finishes, even when called on the UI thread.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    SocialNetworkListAdapter_.super.requestDataLoad();
                } catch (RuntimeException e) {
                    Log.e("SocialNetworkListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
