package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import calvovel.statune.app.Application.SocialNetwork;
import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.stubserver.StubServer;

public class FriendsTest extends SocialTestCase {

    @Test
    public void friendsShowTheirCurrentTonesOpenThemAndCall() throws Exception {
        billingPaid();
        logIn(3, "2594");
        phonebook("Deniz Kaya", "Mehmet", "+905321000002", "Dentist", "+902125550000");
        SocialNetworksActivity_ networks = openNetworks();
        for (int row : new int[] { TWITTER, TWITTER, FACEBOOK, PHONEBOOK }) {
            toggle(networks, row);
        }

        ListView list = friendList(Robolectric.buildActivity(MainActivity_.class).setup().get());
        waitLong(() -> list.isShown() && find(list, "Ay\u015fe Y\u0131lmaz") != null && find(list, "Mehmet") != null);
        View ayse = row(list, "Ay\u015fe Y\u0131lmaz", "Driving"), mehmet = row(list, "Mehmet", "Sleeping");
        assertEquals(View.GONE, ayse.findViewById(R.id.list_friend_button_call).getVisibility());

        ayse.performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(StatuneDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra(StatuneDetailActivity.EXTRA_STATUNE_ID, 0));

        mehmet.findViewById(R.id.list_friend_button_call).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:05321000002", call.getDataString());

        StubServer.stop();
        ListView offline = friendList(Robolectric.buildActivity(MainActivity_.class).setup().get());
        waitFor(() -> find(offline, "Mehmet") != null);
        assertEquals(2, offline.getAdapter().getCount());
        row(offline, "Mehmet", "Sleeping");
    }

    @Test
    public void aNetworkWithoutFriendsShowsNone() throws Exception {
        billingPaid();
        logIn(2, "7310");
        phonebook("Deniz Kaya");
        SocialNetworksActivity_ networks = openNetworks();
        toggle(networks, FACEBOOK);
        toggle(networks, PHONEBOOK);

        ListView list = friendList(Robolectric.buildActivity(MainActivity_.class).setup().get());
        waitLong(() -> ApplicationCache_.getInstance_(app()).getSubscriberFriendSummaryMap() != null
                && ApplicationCache_.getInstance_(app()).getSubscriberFriendSummaryMap().containsKey(SocialNetwork.PHONEBOOK));
        waitFor(() -> list.getEmptyView().isShown());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(ApplicationCache_.getInstance_(app()).getSubscriberFriendSummaryMap().containsKey(SocialNetwork.FACEBOOK));
    }

    @Test
    public void withoutAnOpenFacebookSessionTheFriendsLoaderLogsInAndKeepsTheConnection() throws Exception {
        billingPaid();
        logIn(4, "6047");
        // Signed in to Twitter, the profile header asks Twitter, so the friends loader opens the Facebook login.
        SocialNetworksActivity_ networks = openNetworks();
        toggle(networks, TWITTER);
        toggle(networks, TWITTER);

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        finishFacebookLogin(main);
        ListView list = friendList(main);
        waitLong(() -> find(list, "Mehmet Demir") != null);
        row(list, "Mehmet Demir", "Sleeping");
        assertNotNull(serverNetwork(SocialNetwork.FACEBOOK.getId()));
    }

    @Test
    public void leavingTheMainScreenWhileTheNetworksRefreshRunsIsNoCrash() throws Exception {
        billingPaid();
        logIn(1, "4821");
        // Background tasks wait until the screen is gone.
        CountDownLatch left = new CountDownLatch(1);
        ExecutorService background = Executors.newSingleThreadExecutor();
        background.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ShadowPausedAsyncTask.overrideExecutor(background);
        Robolectric.buildActivity(MainActivity_.class).setup().pause().stop().destroy();
        left.countDown();
        background.submit(() -> null).get();
        background.shutdown();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ApplicationCache_.getInstance_(app()).getSubscriberSocialNetworkList().size());
    }

    private static ListView friendList(MainActivity_ main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FriendsFragment) {
                return ((ListFragment) f.getChildFragmentManager().findFragmentByTag("list_fragment")).getListView();
            }
        }
        return null;
    }

    private static View row(ListView list, String name, String tone) {
        View row = find(list, name);
        assertEquals(tone, ((TextView) row.findViewById(R.id.list_friend_current_statune)).getText().toString());
        return row;
    }

    private static View find(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.list_friend_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
