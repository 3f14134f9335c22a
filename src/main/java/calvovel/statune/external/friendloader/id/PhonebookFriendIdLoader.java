/*
 * Collects the phone numbers in the device contacts through a support-library CursorLoader and
 * returns them normalized, leaving out the current user's number. load stores the activity, params
 * and callback in fields and restarts the loader. The loader manager then calls onCreateLoader,
 * which reads the stored activity, and onLoadFinished, which builds the list and reports to the
 * stored callback. Because this state lives in fields, a new load call replaces what an earlier
 * one set.
 */
package calvovel.statune.external.friendloader.id;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.external.friendloader.FriendLoader;
import calvovel.statune.util.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

@EBean
public class PhonebookFriendIdLoader implements FriendLoader<List<String>>, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Only the normalized number column is read, at index COL_INDEX_PHONE.
     */
    private static final String[] PROJECTION =
            {
                    Phone.NORMALIZED_NUMBER,
            };

    /**
     * Matches rows whose has-phone-number flag equals 1.
     */
    private static final String SELECTION = Phone.HAS_PHONE_NUMBER + "=?";
    private static final String[] SELECTION_ARGS = { "1" };
    private static final String SORT_ORDER = null;
    /**
     * A fixed id means each restartLoader call replaces the previous loader with this id.
     */
    private static final int LOADER_ID = 1;
    private static final int COL_INDEX_PHONE = 0;


    private Activity mActivity;
    private Bundle mParams;
    private LoadCallback<List<String>> mCallback;


    public void load(Activity activity, Bundle params, LoadCallback<List<String>> callback) {
        // The cast to FragmentActivity below needs this check; failing it throws instead of
        // calling back.
        if (activity == null || !(activity instanceof FragmentActivity)) {
            throw new IllegalArgumentException("Activity must be an instance of FragmentActivity");
        }
        // These fields must be set before restartLoader, since the loader callbacks read them.
        mActivity = activity;
        mParams = params != null ? params : new Bundle();
        mCallback = callback;

        try {
            ((FragmentActivity) activity).getSupportLoaderManager().restartLoader(LOADER_ID, params, this).forceLoad();
        } catch (Exception e) {
            callback.onError(e);
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        return new CursorLoader(mActivity, Phone.CONTENT_URI, PROJECTION, SELECTION, SELECTION_ARGS, SORT_ORDER);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        final String currentSubscriberMsisdn = mParams.getString(PARAM_CURRENT_USER_MSISDN);
        try {
            final List<String> phoneNumberList = new ArrayList<String>();
            // The loader keeps the cursor and may deliver it again, so it is read from the start.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String phone = PhoneNumberUtils.normalizePhoneNumber(cursor.getString(COL_INDEX_PHONE));
                // The msisdn is compared as given against the normalized number; duplicate numbers
                // are all kept.
                if (currentSubscriberMsisdn != null && currentSubscriberMsisdn.equals(phone)) {
                    continue;
                } else {
                    phoneNumberList.add(phone);
                }
            }
            mCallback.onSuccess(phoneNumberList);
        } catch (Exception e) {
            mCallback.onError(e);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // nothing to do
    }
}
