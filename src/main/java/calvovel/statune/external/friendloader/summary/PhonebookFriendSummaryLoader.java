/*
 * Reads phone contacts through a support-library CursorLoader and reports them to a LoadCallback
 * as FriendSummary objects keyed by normalized phone number. load saves the activity, params and
 * callback in fields, then restarts the loader. The LoaderManager later calls onCreateLoader to
 * build the contacts query and onLoadFinished to turn rows into friends. Because the pending
 * request lives in those fields, a second load on the same instance replaces the callback and
 * filters used by the first.
 */
package calvovel.statune.external.friendloader.summary;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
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
public class PhonebookFriendSummaryLoader implements FriendLoader<List<FriendSummary>>, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Restarting with this id replaces any loader the activity's LoaderManager already runs under
     * the same id.
     */
    private static final int LOADER_ID = 2;

    private static final int COL_INDEX_NAME = 0;
    private static final int COL_INDEX_PHONE = 1;
    private static final int COL_INDEX_PHOTO = 2;

    private static final String SELECTION = Phone.HAS_PHONE_NUMBER + "=?";
    /**
     * Column order must match the COL_INDEX constants above: name at index 0, phone at index 1,
     * photo URI at index 2.
     */
    private static final String[] PROJECTION = {
                                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Phone.DISPLAY_NAME_PRIMARY : Phone.DISPLAY_NAME,
                                                Phone.DATA4,
                                                Phone.PHOTO_URI
                                               };
    private static final String[] SELECTION_ARGS = { "1" };

    private static final String SORT_ORDER = null;

    private FriendLoader.LoadCallback<List<FriendSummary>> mCallback;
    private Bundle mParams;
    private Activity mActivity;

    @Override
    public void load(Activity activity, Bundle params, final FriendLoader.LoadCallback<List<FriendSummary>> callback) {
        if (activity == null || !(activity instanceof FragmentActivity)) {
            throw new IllegalArgumentException("Activity must be an instance of FragmentActivity");
        }

        this.mActivity = activity;
        // Defaulting to an empty Bundle lets onLoadFinished read keys without null checks; missing
        // keys then return null, which disables filtering.
        this.mParams = params != null ? params : new Bundle();
        this.mCallback = callback;

        try {
            ((FragmentActivity) activity).getSupportLoaderManager().restartLoader(LOADER_ID, params, this).forceLoad();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mActivity, Phone.CONTENT_URI, PROJECTION, SELECTION, SELECTION_ARGS, SORT_ORDER);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        final String currentSubscriberMsisdn = mParams.getString(PARAM_CURRENT_USER_MSISDN);
        final List<String> filterPhoneNumberList = mParams.getStringArrayList(PARAM_ID_LIST);

        try {
            List<FriendSummary> friendList = new ArrayList<FriendSummary>();

            // The loader keeps the cursor and may deliver it again, so it is read from the start.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String phone = PhoneNumberUtils.normalizePhoneNumber(cursor.getString(COL_INDEX_PHONE));

                // A row is skipped when it is the current user's number, or when a filter list
                // exists and lacks it; an empty filter list therefore yields no friends.
                if ((currentSubscriberMsisdn != null && currentSubscriberMsisdn.equals(phone)) ||
                    (filterPhoneNumberList != null && !filterPhoneNumberList.contains(phone))) {
                    continue;
                }

                FriendSummary friend = new FriendSummary();
                friend.setName(cursor.getString(COL_INDEX_NAME));
                // The normalized number serves as both username and UID, so ids in a PARAM_ID_LIST
                // filter must be in the same normalized form.
                friend.setUsername(phone);
                friend.setUID(phone);
                friend.setPictureURL(cursor.getString(COL_INDEX_PHOTO));

                friendList.add(friend);
            }

            mCallback.onSuccess(friendList);
        } catch (Exception e) {
            mCallback.onError(e);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}
}
