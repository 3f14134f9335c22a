/*
 * Answers whether a network is connected right now by asking the system connectivity service on
 * each call, with no cached result.
 */
package calvovel.statune.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

/**
 * Tells whether the device currently has a connected network.
 */
@EBean
public class ConnectivityDetector {

    /**
     * The generated subclass fills this in, and isNetworkConnected needs it to reach the system
     * service.
     */
    @RootContext
    Context context;

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected. An active network that is
        // not yet connected also returns false.
        return info != null && info.isConnected();
    }
}
