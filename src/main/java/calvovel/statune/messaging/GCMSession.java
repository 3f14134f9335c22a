/*
 * Declares the three preference values kept for a GCM registration: the id, the app version code
 * and the expiry time in milliseconds.
 */
package calvovel.statune.messaging;

import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface GCMSession {
    String registrationId();
    int registeredVersion();
    long expirationTime();
}
