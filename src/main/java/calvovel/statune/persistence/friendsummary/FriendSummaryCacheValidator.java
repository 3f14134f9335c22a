/*
 * Declares one stored boolean flag, isInvalid, which reads as true until a value has been written.
 */
package calvovel.statune.persistence.friendsummary;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface FriendSummaryCacheValidator {

    @DefaultBoolean(true)
    boolean isInvalid();

}
