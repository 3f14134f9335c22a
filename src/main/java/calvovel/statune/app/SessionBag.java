package calvovel.statune.app;

import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The signed-in subscriber's session, kept in a preferences file named after the interface.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface SessionBag {
    int subscriberId();
    String confirmationCode();
    String msisdn();
}
