/*
 * Gives typed access to the "GCMSession" shared preferences file, with one accessor for each
 * stored key. Reads go through the field objects returned by registrationId, registeredVersion and
 * expirationTime. Writes go through edit(), whose editor chains puts for the same keys and is
 * applied by the caller.
 */
package calvovel.statune.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class GCMSession_
    extends SharedPreferencesHelper
{

    public GCMSession_(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        super(context.getSharedPreferences("GCMSession", 0));
    }

    public GCMSessionEditor_ edit() {
        return new GCMSessionEditor_(getSharedPreferences());
    }

    public StringPrefField registrationId() {
        return stringField("registrationId", "");
    }

    public IntPrefField registeredVersion() {
        // The default 0 applies only to a plain get; callers using getOr supply their own
        // fallback, as the registrar does with Integer.MIN_VALUE.
        return intField("registeredVersion", 0);
    }

    public LongPrefField expirationTime() {
        return longField("expirationTime", 0L);
    }


    public final static class GCMSessionEditor_
        extends EditorHelper<GCMSessionEditor_>
    {

        GCMSessionEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * The editor's key strings must match the reader's keys exactly, or written values won't
         * be seen.
         */
        public StringPrefEditorField<GCMSessionEditor_> registrationId() {
            return stringField("registrationId");
        }

        public IntPrefEditorField<GCMSessionEditor_> registeredVersion() {
            return intField("registeredVersion");
        }

        public LongPrefEditorField<GCMSessionEditor_> expirationTime() {
            return longField("expirationTime");
        }

    }  
}
