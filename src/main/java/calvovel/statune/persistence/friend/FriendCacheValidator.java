/*
 * Declares one persisted flag saying whether the cached friend list is invalid; it reads true
 * until something stores false.
 */
package calvovel.statune.persistence.friend;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface FriendCacheValidator {
    @DefaultBoolean(true)
    boolean isInvalid();
}
