/*
 * Gives typed access to the "FriendCacheValidator" shared preferences file, which holds the single
 * isInvalid flag. Reads use isInvalid(); writes go through edit() and its chained editor.
 */
package calvovel.statune.persistence.friend;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class FriendCacheValidator_
    extends SharedPreferencesHelper
{

    public FriendCacheValidator_(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        super(context.getSharedPreferences("FriendCacheValidator", 0));
    }

    public FriendCacheValidatorEditor_ edit() {
        return new FriendCacheValidatorEditor_(getSharedPreferences());
    }

    public BooleanPrefField isInvalid() {
        // A missing key reads as true, so a fresh install treats the cache as invalid.
        return booleanField("isInvalid", true);
    }


    public final static class FriendCacheValidatorEditor_
        extends EditorHelper<FriendCacheValidatorEditor_>
    {

        FriendCacheValidatorEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<FriendCacheValidatorEditor_> isInvalid() {
            return booleanField("isInvalid");
        }

    }  
}
