/*
 * Tests the main screen. A three-page pager (friends, my statunes, statunes) opens on the middle
 * page, and home plus back either finishes the activity or broadcasts, depending on the page. The
 * my-statunes page shows the current tone, the saved list, a number header and a menu whose items
 * open other screens, and the current tone can be removed through the menu and a confirmation
 * dialog. The helpers pick pages from the pager adapter, build the options menu the way the window
 * does, and send full back key presses.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.TabHost;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_;

public class MainActivityTest extends AppTestCase {

    @Test
    public void tabsOpenOnMyStatunesAndTheTonesTabPassesHomeAndBackOn() throws Exception {
        billingPaid();
        logIn(1, "4821");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ViewPager pager = main.mTabbedPager.getViewPager();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof FriendsFragment_);
        assertTrue(pages.getItem(1) instanceof SubscriberStatunesActivity_);
        assertTrue(pages.getItem(2) instanceof StatunesActivity_);
        // The pager opens on index 1, the my-statunes page.
        assertEquals(1, pager.getCurrentItem());

        shadowOf(main).clickMenuItem(android.R.id.home);
        back(main);
        // On the my-statunes page neither home nor back broadcasts, and back finishes the
        // activity.
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
        assertTrue(main.isFinishing());

        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        assertEquals(2, main.mTabbedPager.getViewPager().getCurrentItem());
        shadowOf(main).clickMenuItem(android.R.id.home);
        back(main);
        // On the tones page the home click and back press give two broadcasts, the second with the
        // home-click action, and the activity stays open.
        assertEquals(2, shadowOf(app()).getBroadcastIntents().size());
        assertEquals("calvovel.statune.MainActivityClickedMenuHome", shadowOf(app()).getBroadcastIntents().get(1).getAction());
        assertFalse(main.isFinishing());
    }

    @Test
    public void myStatunesShowsCurrentToneSavedListMsisdnHeaderAndMenu() throws Exception {
        billingPaid();
        logIn(3, "2594");
        // This subscriber has left Twitter, its only network.
        SubscriberSocialNetworkRepository_.getInstance_(app()).deleteSubscriberSocialNetwork(4);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final SubscriberStatunesActivity_ mine = myStatunes(main);

        waitFor(() -> "Call Me Later".equals(mine.mCurrentStatuneName.getText().toString()));
        assertTrue(shadowOf(mine.mSubscriberStatuneList).findIndexOfItemContainingText("At the Gym") >= 0);
        // A count of 1 shows the saved list holds only that one tone.
        assertEquals(1, mine.mStatuneListAdapter.getCount());
        assertEquals("5321000003", mine.mProfileName.getText().toString());
        assertEquals(R.drawable.ic_profile_default, shadowOf(mine.mProfileImage.getDrawable()).getCreatedFromResId());

        shadowOf(main).clickMenuItem(R.id.action_main_help);
        // Each menu item must start its screen; the checks run in the order the items are clicked.
        startedActivity(HelpActivity_.class);
        shadowOf(main).clickMenuItem(R.id.action_main_contact);
        startedActivity(FeedbackActivity_.class);
        shadowOf(main).clickMenuItem(R.id.action_main_notifications);
        startedActivity(NotificationSettingsActivity_.class);
        shadowOf(main).clickMenuItem(R.id.action_main_connect);
        startedActivity(SocialNetworksActivity_.class);
        shadowOf(main).clickMenuItem(R.id.action_main_search);
        startedActivity(SearchActivity_.class);
    }

    @Test
    public void removesTheCurrentTone() throws Exception {
        billingPaid();
        logIn(1, "4821");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final SubscriberStatunesActivity_ mine = myStatunes(main);
        waitFor(() -> "Driving".equals(mine.mCurrentStatuneName.getText().toString()));
        // The remove item is offered only while a current tone is set.
        assertNotNull(menu(main).findItem(R.id.action_main_remove_statune));

        shadowOf(main).clickMenuItem(R.id.action_main_remove_statune);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "The statune was removed.".equals(ShadowToast.getTextOfLatestToast()));
        // After removal the header shows the placeholder, the cached subscriber has no tone id,
        // and the rebuilt menu no longer has the remove item.
        assertEquals("Select a statune", mine.mCurrentStatuneName.getText().toString());
        assertNull(ApplicationCache_.getInstance_(app()).getLoggedInSubscriber().getCurrentStatuneId());
        assertNull(menu(main).findItem(R.id.action_main_remove_statune));
    }

    private static SubscriberStatunesActivity_ myStatunes(MainActivity_ main) {
        // Page index 1 is the my-statunes fragment, as the first test asserts.
        return (SubscriberStatunesActivity_) ((FragmentPagerAdapter) main.mTabbedPager.getViewPager().getAdapter()).getItem(1);
    }

    /** The options menu as the window builds it. */
    private static Menu menu(MainActivity_ main) {
        Menu menu = new RoboMenu(main);
        // Create and then prepare, in the order the window calls them, so items removed during
        // preparation are absent from the result.
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    private static void back(MainActivity_ main) {
        // A full down then up pair, because an Activity acts on back at key-up after a tracked
        // key-down.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
