/*
 * Backs the isInvalid flag with the private preferences file named FriendSummaryCacheValidator:
 * isInvalid reads the value with a default of true, and edit returns an editor whose isInvalid
 * field writes it.
 */
package calvovel.statune.persistence.friendsummary;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class FriendSummaryCacheValidator_
    extends SharedPreferencesHelper
{


    public FriendSummaryCacheValidator_(Context context) {
        super(context.getSharedPreferences("FriendSummaryCacheValidator", Context.MODE_PRIVATE));
    }

    public FriendSummaryCacheValidatorEditor_ edit() {
        return new FriendSummaryCacheValidatorEditor_(getSharedPreferences());
    }

    public BooleanPrefField isInvalid() {
        // This key string must equal the one in the editor's isInvalid, or writes would go to a
        // different entry than reads.
        return booleanField("isInvalid", true);
    }

    public static final class FriendSummaryCacheValidatorEditor_
        extends EditorHelper<FriendSummaryCacheValidatorEditor_>
    {


        /**
         * Package-private, so editors are obtained through edit().
         */
        FriendSummaryCacheValidatorEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<FriendSummaryCacheValidatorEditor_> isInvalid() {
            return booleanField("isInvalid");
        }

    }

}
