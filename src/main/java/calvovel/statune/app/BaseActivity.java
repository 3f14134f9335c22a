package calvovel.statune.app;

import android.app.AlertDialog;

import com.actionbarsherlock.app.SherlockActivity;
import com.drariren.sdk.EightDigitsClient;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.UiThread;

import calvovel.statune.R;
import calvovel.statune.device.ConnectivityDetector;
import calvovel.statune.entity.repository.DynamicTextRepository_;
import calvovel.statune.util.HasTag;

/**
 * Base of the app's plain activities: network state and its error dialog, the shared cache,
 * server-provided texts and event tracking.
 */
public abstract class BaseActivity extends SherlockActivity implements HasTag {

    @Bean
    protected ConnectivityDetector connectivityDetector;

    public boolean isNetworkConnected() {
        return connectivityDetector.isNetworkConnected();
    }

    @UiThread
    public void showNetworkNotConnectedErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setIcon(R.drawable.ic_logo)
                .setMessage(R.string.dialog_alert_network_not_connected)
                .setPositiveButton(R.string.dialog_alert_ok, null)
                .show();
    }

    public Exception createNetworkNotConnectedException() {
        return new Exception(getString(R.string.dialog_alert_network_not_connected));
    }

    public ApplicationCache getApplicationCache() {
        return ApplicationCache_.getInstance_(this);
    }

    /**
     * The text stored for the key by the last strings update, or null when there is none.
     */
    public String getDynamicTextForKey(String key) {
        return DynamicTextRepository_.getInstance_(this).getText(key, null);
    }

    public void trackEvent(String key, String value) {
        EightDigitsClient.getInstance().newEvent(key, value);
    }
}
