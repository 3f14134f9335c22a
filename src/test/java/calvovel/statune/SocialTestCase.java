package calvovel.statune;

import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.facebook.LoginActivity;

import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_;
import calvovel.statune.twitter.OauthCallbackControllerActivity_;
import calvovel.statune.ui.itemview.SocialNetworkSummaryItemView;

/** Plays the user's part of the Facebook and Twitter logins and gives the phone's contacts. */
public abstract class SocialTestCase extends AppTestCase {

    /** Rows of the social networks screen. */
    static final int PHONEBOOK = 0, FACEBOOK = 1, TWITTER = 2;

    protected static SocialNetworksActivity_ openNetworks() {
        return Robolectric.buildActivity(SocialNetworksActivity_.class).setup().get();
    }

    /** A switch of a row, once the rows are loaded. */
    protected static CompoundButton rowSwitch(Activity activity, int row, int switchId) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.activity_social_networks_list);
        waitFor(() -> list.getChildCount() >= 3 && list.getChildAt(TWITTER) instanceof SocialNetworkSummaryItemView);
        return (CompoundButton) list.getChildAt(row).findViewById(switchId);
    }

    /** Flips a row's connect switch, plays the login it opens and waits until the save is done. */
    protected static CompoundButton toggle(SocialNetworksActivity_ activity, int row) throws Exception {
        CompoundButton button = rowSwitch(activity, row, R.id.list_social_network_switch);
        button.performClick();
        if (button.isChecked() && row == FACEBOOK) {
            finishFacebookLogin(activity);
        } else if (button.isChecked() && row == TWITTER) {
            finishTwitterLogin(activity);
        }
        waitFor(button::isEnabled);
        return button;
    }

    /** Runs the Facebook login screen the activity started and hands its result back. */
    protected static void finishFacebookLogin(Activity activity) throws Exception {
        IntentForResult started = startedForResult(activity);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        waitFor(login::isFinishing);
        shadowOf(activity).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** Opens the Twitter sign-in page as the browser would and lets the page's WebView catch the callback. */
    protected static void finishTwitterLogin(Activity activity) throws Exception {
        IntentForResult started = startedForResult(activity);
        OauthCallbackControllerActivity_ page = Robolectric.buildActivity(OauthCallbackControllerActivity_.class, started.intent).setup().get();
        HttpURLConnection signIn = (HttpURLConnection) new URL(started.intent.getDataString()).openConnection();
        signIn.setInstanceFollowRedirects(false);
        WebView view = (WebView) page.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, signIn.getHeaderField("Location"));
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    private static IntentForResult startedForResult(Activity activity) throws Exception {
        IntentForResult[] started = new IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /** Waits longer than waitFor, for the friend loaders, which poll every five seconds. */
    protected static void waitLong(Callable<Boolean> condition) throws Exception {
        for (int i = 0;; i++) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) {
                    throw e;
                }
            }
        }
    }

    /** The logged-in subscriber's connection to the network as the server keeps it, or null. */
    protected static SubscriberSocialNetwork serverNetwork(int socialNetworkId) {
        for (SubscriberSocialNetwork network : SubscriberSocialNetworkRepository_.getInstance_(app()).getAllSubscriberSocialNetworks()
                .getResult().getList()) {
            if (network.getSocialNetworkId() == socialNetworkId) {
                return network;
            }
        }
        return null;
    }

    /** Gives the phone these contacts, each a name and a number, and its owner's name. */
    protected static void phonebook(String owner, String... namesAndNumbers) {
        Phonebook.owner = owner;
        Phonebook.contacts = namesAndNumbers;
        Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
    }

    /** The phone's contacts provider as a test gives it: display names, normalised numbers, the owner's profile. */
    public static class Phonebook extends ContentProvider {
        static String owner;
        static String[] contacts;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            boolean profile = uri.toString().startsWith(ContactsContract.Profile.CONTENT_URI.toString());
            String[] rows = profile ? new String[] { owner, null } : contacts;
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.length; i += 2) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = projection[c].equals(ContactsContract.Contacts.DISPLAY_NAME) ? rows[i]
                            : projection[c].equals(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER) ? rows[i + 1] : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
