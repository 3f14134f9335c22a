/*
 * Gives typed read and write fields over the SessionBag preferences file, one field per session
 * value, each falling back to a default when its key is absent.
 */
package calvovel.statune.app;

import android.content.Context;

import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Typed wrapper around the "SessionBag" preferences file (mode 0, private).
 */
public final class SessionBag_
    extends SharedPreferencesHelper
{

    public SessionBag_(Context context) {
        super(context.getSharedPreferences("SessionBag", 0));
    }

    public IntPrefField subscriberId() {
        // An unset subscriber id reads as 0.
        return intField("subscriberId", 0);
    }

    public StringPrefField confirmationCode() {
        // An unset code or msisdn reads as the empty string rather than null.
        return stringField("confirmationCode", "");
    }

    public StringPrefField msisdn() {
        return stringField("msisdn", "");
    }

}
