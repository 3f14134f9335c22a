/*
 * isNetworkConnected delegates to the injected ConnectivityDetector, and the cache and analytics
 * getters return process-wide single instances.
 */
package calvovel.statune.app;

import android.app.AlertDialog;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.drariren.sdk.EightDigitsClient;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.UiThread;

import calvovel.statune.R;
import calvovel.statune.device.ConnectivityDetector;
import calvovel.statune.util.HasTag;

/**
 * Base of the app's fragment-hosting activities: network state and its error dialog, the shared
 * cache and the analytics client.
 */
public abstract class BaseFragmentActivity extends SherlockFragmentActivity implements HasTag {

    @Bean
    protected ConnectivityDetector connectivityDetector;

    /**
     * connectivityDetector must be assigned before this is called, or the call throws a
     * NullPointerException.
     */
    public boolean isNetworkConnected() {
        return connectivityDetector.isNetworkConnected();
    }

    @UiThread
    public void showNetworkNotConnectedErrorDialog() {
        // The OK button has no listener, so pressing it only closes the dialog; the activity is
        // the dialog's context.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setIcon(R.drawable.ic_logo)
                .setMessage(R.string.dialog_alert_network_not_connected)
                .setPositiveButton(R.string.dialog_alert_ok, null)
                .show();
    }

    public ApplicationCache getApplicationCache() {
        // Passing this activity is harmless: the cache keeps the application context, and every
        // call returns the same instance.
        return ApplicationCache_.getInstance_(this);
    }

    public EightDigitsClient getEightDigitsClient() {
        return EightDigitsClient.getInstance();
    }
}
