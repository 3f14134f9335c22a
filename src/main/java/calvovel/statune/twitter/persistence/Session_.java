/*
 * Stores the session values in the private shared preferences file named Session. Each accessor
 * returns a field helper bound to one key and its default, with false for the login flag. edit
 * returns an editor whose fields use the same three keys, so reads through Session_ and writes
 * through SessionEditor_ meet in the same entries.
 */
package calvovel.statune.twitter.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class Session_
    extends SharedPreferencesHelper
{


    public Session_(Context context) {
        // MODE_PRIVATE limits the file to this app.
        super(context.getSharedPreferences("Session", Context.MODE_PRIVATE));
    }

    public SessionEditor_ edit() {
        return new SessionEditor_(getSharedPreferences());
    }

    public StringPrefField oAuthToken() {
        return stringField("oAuthToken", "");
    }

    public StringPrefField oAuthSecret() {
        return stringField("oAuthSecret", "");
    }

    public BooleanPrefField isLoggedIn() {
        return booleanField("isLoggedIn", false);
    }

    /**
     * Chained editor over the same preferences, keyed exactly like the reader fields above.
     */
    public static final class SessionEditor_
        extends EditorHelper<SessionEditor_>
    {


        SessionEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<SessionEditor_> oAuthToken() {
            return stringField("oAuthToken");
        }

        public StringPrefEditorField<SessionEditor_> oAuthSecret() {
            return stringField("oAuthSecret");
        }

        public BooleanPrefEditorField<SessionEditor_> isLoggedIn() {
            return booleanField("isLoggedIn");
        }

    }

}
