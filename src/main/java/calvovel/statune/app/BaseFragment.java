package calvovel.statune.app;

import com.actionbarsherlock.app.SherlockFragment;
import com.drariren.sdk.EightDigitsClient;

/**
 * Base of the app's fragments: event tracking.
 */
public class BaseFragment extends SherlockFragment {

    public void trackEvent(String key, String value) {
        EightDigitsClient.getInstance().newEvent(key, value);
    }
}
