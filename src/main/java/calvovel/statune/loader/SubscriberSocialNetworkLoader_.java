/*
 * Fills in the social network loader's repository. The constructor and rebind store the context
 * and take the repository from SubscriberSocialNetworkRepository_.getInstance_ for it.
 * getInstance_ returns a new loader each time, and afterSetContentView_ forwards to the repository
 * only when the context is an Activity.
 */
package calvovel.statune.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_;

public final class SubscriberSocialNetworkLoader_
        extends SubscriberSocialNetworkLoader {
    private Context context_;

    private SubscriberSocialNetworkLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((SubscriberSocialNetworkRepository_) mSubscriberSocialNetworkRepository).afterSetContentView_();
        }
    }

    /**
     * Works only for an Activity context; any other context makes the cast throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        mSubscriberSocialNetworkRepository = SubscriberSocialNetworkRepository_.getInstance_(context_);
    }

    public static SubscriberSocialNetworkLoader_ getInstance_(Context context) {
        return new SubscriberSocialNetworkLoader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
