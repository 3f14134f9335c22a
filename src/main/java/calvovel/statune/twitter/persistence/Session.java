package calvovel.statune.twitter.persistence;

import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * This class is used to persist certain details about the user's current
 * twitter session. Those bits of information are stored in the app's
 * SharedPreferences.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface Session
	{
	/**
	 * Each method maps to a preference key of the same name in the "Session" preferences file.
	 */
	String oAuthToken();
	String oAuthSecret();
	boolean isLoggedIn();
	}
