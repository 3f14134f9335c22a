/*
 * Tests friend lists built from social networks. Networks are switched on through the networks
 * screen, and the main screen's friends fragment then lists matched friends with their current
 * tones; tapping a row opens its tone and the call button dials. Other cases cover a network with
 * no friends, a Facebook login started by the loader itself, phonebook loading, a failing network
 * that stays cached, destroying main while background work is queued, and row reuse in the
 * adapter. SocialTestCase supplies the row constants and the networks and login helpers, and state
 * passes between steps through the stub server and the application cache singleton.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import calvovel.statune.app.Application.SocialNetwork;
import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.Friend;
import calvovel.statune.entity.FriendList;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.repository.StatuneRepository_;
import calvovel.statune.entity.repository.SubscriberRepository_;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_;
import calvovel.statune.external.friendloader.FriendLoader;
import calvovel.statune.external.friendloader.summary.FriendSummary;
import calvovel.statune.external.friendloader.summary.FriendSummaryLoaderAdapter;
import calvovel.statune.loader.FacebookFriendSummaryLoader_;
import calvovel.statune.loader.FriendSummaryLoader;
import calvovel.statune.stubserver.StubServer;
import calvovel.statune.ui.adapter.FriendListAdapter;
import calvovel.statune.ui.adapter.FriendListAdapter_;

public class FriendsTest extends SocialTestCase {

    @Test
    public void friendsShowTheirCurrentTonesOpenThemAndCall() throws Exception {
        billingPaid();
        logIn(3, "2594");
        // Seeds device contacts; later the contact numbered +905321000002 must appear with a call
        // button and be dialled as tel:05321000002, with the +90 prefix replaced by a single
        // leading 0.
        phonebook("Deniz Kaya", "Mehmet", "+905321000002", "Dentist", "+902125550000");
        SocialNetworksActivity_ networks = openNetworks();
        // The toggles run in this order on one networks screen, each on the row its constant
        // names.
        for (int row : new int[] { TWITTER, TWITTER, FACEBOOK, PHONEBOOK }) {
            toggle(networks, row);
        }

        ListView list = friendList(Robolectric.buildActivity(MainActivity_.class).setup().get());
        // The list must be visible and hold friends from both sources before rows are read,
        // because find only sees rows that are already laid out.
        waitLong(() -> list.isShown() && find(list, "Ay\u015fe Y\u0131lmaz") != null && find(list, "Mehmet") != null);
        View ayse = row(list, "Ay\u015fe Y\u0131lmaz", "Driving"), mehmet = row(list, "Mehmet", "Sleeping");
        // A friend matched only through a social network, not the phonebook, gets no call button.
        assertEquals(View.GONE, ayse.findViewById(R.id.list_friend_button_call).getVisibility());

        ayse.performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(StatuneDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the friend's current tone id; a result of 0 would mean the
        // extra was missing.
        assertEquals(2, detail.getIntExtra(StatuneDetailActivity.EXTRA_STATUNE_ID, 0));

        mehmet.findViewById(R.id.list_friend_button_call).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:05321000002", call.getDataString());

        // With the server stopped, a fresh main screen must build the list from cached data: still
        // 2 rows and the same tone.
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
        // Waits until a phonebook entry exists in the cached summary map, which shows loading
        // finished before the empty view is checked.
        waitLong(() -> ApplicationCache_.getInstance_(app()).getSubscriberFriendSummaryMap() != null
                && ApplicationCache_.getInstance_(app()).getSubscriberFriendSummaryMap().containsKey(SocialNetwork.PHONEBOOK));
        waitFor(() -> list.getEmptyView().isShown());
        assertEquals(0, list.getAdapter().getCount());
        // A network that yields no friends leaves no key at all in the map, not an empty entry.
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
        // Completes the Facebook login that the friends loader opened from main.
        finishFacebookLogin(main);
        ListView list = friendList(main);
        waitLong(() -> find(list, "Mehmet Demir") != null);
        row(list, "Mehmet Demir", "Sleeping");
        // The server now holds a Facebook network record for the subscriber, so the connection the
        // loader made is kept.
        assertNotNull(serverNetwork(SocialNetwork.FACEBOOK.getId()));
    }

    @Test
    public void phonebookSummariesLoadWithoutParameters() throws Exception {
        logIn(3, "2594");
        phonebook("Deniz Kaya", "Mehmet", "+905321000002");
        List<Object> delivered = new ArrayList<>();
        // No parameters are passed for the phonebook. The callback records either the first
        // summary's name or the exception, so an error fails the equals check with the exception
        // as the found value.
        FriendSummaryLoaderAdapter.load(openNetworks(), SocialNetwork.PHONEBOOK, null, new FriendLoader.LoadCallback<List<FriendSummary>>() {
            public void onSuccess(List<FriendSummary> users) {
                delivered.add(users.get(0).getName());
            }

            public void onError(Exception exception) {
                delivered.add(exception);
            }
        });
        waitFor(() -> delivered.size() == 1);
        assertEquals("Mehmet", delivered.get(0));
    }

    @Test
    public void aNetworkThatFailsAndCannotBeDroppedKeepsTheOtherNetworks() throws Exception {
        billingPaid();
        logIn(4, "6047");
        // The repository's networks are copied into the cache as a new mutable list, and its size
        // is the baseline for the last assertion.
        List<SubscriberSocialNetwork> networks = Arrays.asList(SubscriberSocialNetworkRepository_.getInstance_(app()).getAllSubscriberSocialNetworks().getResult().getList());
        ApplicationCache_.getInstance_(app()).setSubscriberSocialNetworkList(new ArrayList<>(networks));
        SocialNetworksActivity_ activity = openNetworks();
        // The loader runs on its own thread because it blocks until the login it starts returns a
        // result.
        Future<FriendSummaryLoader.Result> load = Executors.newSingleThreadExecutor().submit(() -> FacebookFriendSummaryLoader_.getInstance_(activity).loadInBackground());
        IntentForResult[] login = new IntentForResult[1];
        // A lambda cannot assign a local variable, so the login intent is captured in a
        // one-element array as the wait succeeds.
        waitFor(() -> (login[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // Stopping the server before cancelling the login makes dropping the failed network fail
        // as well.
        StubServer.stop();
        shadowOf(activity).receiveResult(login[0].intent, Activity.RESULT_CANCELED, null);
        waitLong(load::isDone);
        assertNotNull(load.get().getException());
        // Equal size means no network was removed from the cache despite the failure.
        assertEquals(networks.size(), ApplicationCache_.getInstance_(app()).getSubscriberSocialNetworkList().size());
    }

    @Test
    public void leavingTheMainScreenWhileTheNetworksRefreshRunsIsNoCrash() throws Exception {
        billingPaid();
        logIn(1, "4821");
        // Background tasks wait until the screen is gone.
        CountDownLatch left = new CountDownLatch(1);
        // A single thread runs tasks in order, so the first task, blocked on the latch, holds back
        // every AsyncTask that main queues.
        ExecutorService background = Executors.newSingleThreadExecutor();
        background.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The full lifecycle through destroy runs while all of main's background work is still
        // waiting.
        Robolectric.buildActivity(MainActivity_.class).setup().pause().stop().destroy();
        left.countDown();
        // An empty task queued last only finishes after every earlier task has run, so get()
        // drains the queue.
        background.submit(() -> null).get();
        background.shutdown();
        // Delivers the results the tasks posted to the main thread after the activity was
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ApplicationCache_.getInstance_(app()).getSubscriberSocialNetworkList().size());
    }

    @Test
    public void aReusedRowOfAFriendWithoutAToneOpensNothing() throws Exception {
        billingPaid();
        signIn(2, "7310");
        // Clears the tone for subscriber 2 while signed in as that subscriber, and only then logs
        // in as 1, who views them as a friend.
        StatuneRepository_.getInstance_(app()).unsetCurrentSubscriberStatune();
        logIn(1, "4821");
        List<Friend> friends = friendsByPhone("5321000002", "5321000003");
        FriendListAdapter adapter = FriendListAdapter_.getInstance_(Robolectric.buildActivity(Activity.class).setup().get());
        adapter.setData(friends);
        // The server's order is not assumed; the index of the friend who has a tone is chosen at
        // run time.
        int withTone = friends.get(0).getCurrentStatuneId() != null ? 0 : 1;

        // The row is first bound to the friend with a tone and then reused for the friend without
        // one; the click must not keep the first binding's target.
        View row = adapter.getView(withTone, null, null);
        adapter.getView(1 - withTone, row, null);
        row.performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aPhonebookListArrivingAfterTheFirstRowIsMatched() throws Exception {
        billingPaid();
        logIn(1, "4821");
        FriendListAdapter adapter = FriendListAdapter_.getInstance_(Robolectric.buildActivity(Activity.class).setup().get());
        adapter.setData(friendsByPhone("5321000002"));
        // The first row is bound before any phonebook list exists, so no match is possible at that
        // point.
        adapter.getView(0, null, null);

        FriendSummary mehmet = new FriendSummary();
        mehmet.setUID("+905321000002");
        mehmet.setName("Mehmet");
        // The summary's UID +905321000002 must match the server friend 5321000002 once the list
        // arrives late, giving the row that contact's name and a visible call button.
        adapter.setFriendSummaryList(SocialNetwork.PHONEBOOK, new ArrayList<>(Arrays.asList(mehmet)));
        View row = adapter.getView(0, null, null);
        assertEquals("Mehmet", ((TextView) row.findViewById(R.id.list_friend_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_friend_button_call).getVisibility());
    }

    /** The server's details of the subscribers with these numbers, as the friends loader fetches them. */
    private static List<Friend> friendsByPhone(String... msisdns) {
        // Asks the stub server, for application 1, about subscribers with these phonebook numbers
        // and returns its array as a fixed-size list.
        FriendList phonebook = new FriendList();
        phonebook.setApplicationId(1);
        phonebook.setNetworkIdList(SocialNetwork.PHONEBOOK, Arrays.asList(msisdns));
        return Arrays.asList(SubscriberRepository_.getInstance_(app()).getSubscriberDetailsOfFriends(phonebook).getResult().getList());
    }

    /**
     * The list lives in a child fragment tagged list_fragment inside the friends fragment; null is
     * returned when main holds no friends fragment.
     */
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

    /**
     * Only scans rows currently attached to the list, so a row that is not laid out yet, or
     * scrolled away, is not found.
     */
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
