/*
 * Holds the single StatuneSharingHelper instance and wires its three sharing endpoints from their
 * own getInstance_ factories before filling the endpoint map.
 */
package calvovel.statune.external.sharing;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.external.sharing.endpoint.EmailSharingEndpoint_;
import calvovel.statune.external.sharing.endpoint.FacebookSharingEndpoint_;
import calvovel.statune.external.sharing.endpoint.TwitterSharingEndpoint_;

public final class StatuneSharingHelper_
    extends StatuneSharingHelper
{

    private Context context_;
    private static StatuneSharingHelper_ instance_;

    private StatuneSharingHelper_(Context context) {
        context_ = context;
        // init_ runs in the constructor so the endpoints and the map exist before getInstance_
        // returns the object.
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
          ((TwitterSharingEndpoint_) mTwitter).afterSetContentView_();
          ((FacebookSharingEndpoint_) mFacebook).afterSetContentView_();
          ((EmailSharingEndpoint_) mEmail).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    public void rebind(Context context) {
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        mTwitter = TwitterSharingEndpoint_.getInstance_(context_);
        mFacebook = FacebookSharingEndpoint_.getInstance_(context_);
        mEmail = EmailSharingEndpoint_.getInstance_(context_);
        // afterInject must come after the three assignments because it copies mFacebook, mTwitter
        // and mEmail into the endpoint map; if it were called earlier, the map would hold nulls.
        afterInject();
    }

    public static StatuneSharingHelper_ getInstance_(Context context) {
        // The first call fixes the instance using the application context; later calls return that
        // instance and ignore their context argument.
        if (instance_ == null) {
            instance_ = new StatuneSharingHelper_(context.getApplicationContext());
        }
        return instance_;
    }

}
