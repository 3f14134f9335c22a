/*
 * Queries the contacts provider's profile entry for display names and photo URIs and gathers them
 * into a UserProfile. Every row's non-null name is kept, but only the first non-null photo.
 */
package calvovel.statune.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device owner's own contact profile (name and photo) from the phone.
 */
public class AccountUtils {

    /**
     * Column order sets the cursor indexes read below: 0 is the name, 1 the photo URI.
     */
    private static final String[] PROFILE_PROJECTION = {
            ContactsContract.Profile.DISPLAY_NAME,
            ContactsContract.Profile.PHOTO_URI};

    /**
     * Never null; with no readable profile it holds no names and an empty photo Uri.
     */
    public static UserProfile getUserProfile(Context context) {
        UserProfile profile = new UserProfile();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
                PROFILE_PROJECTION, null, null, null);
        // A null cursor yields the empty profile instead of failing.
        if (cursor == null) {
            return profile;
        }

        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (name != null) {
                    // Duplicate names across rows are all kept.
                    profile.names.add(name);
                }
                String photo = cursor.getString(1);
                // Comparing by identity with Uri.EMPTY shows that no photo has been taken yet, so
                // later rows cannot replace the first one.
                if (photo != null && profile.photo == Uri.EMPTY) {
                    profile.photo = Uri.parse(photo);
                }
            }
        } finally {
            cursor.close();
        }
        return profile;
    }

    public static class UserProfile {

        private final List<String> names = new ArrayList<String>();

        private Uri photo = Uri.EMPTY;

        public List<String> possibleNames() {
            return names;
        }

        public Uri possiblePhoto() {
            return photo;
        }
    }
}
