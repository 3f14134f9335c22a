/*
 * Tests the tone detail screen against the StubServer data: price and ownership labels, the
 * friends tab, melody previews, setting, saving, removing and sharing. Most tests log in and then
 * open a tone by id. Each opening installs a fresh single-thread background executor, and open
 * waits until the detail is loaded and the progress dialog is hidden. Taps go through tap, which
 * drains that executor before the test continues. Three tests drive the media player singletons
 * directly, with no screen. After each test the background executor goes back to a cached pool.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.LoginActivity;
import com.facebook.widget.WebDialog;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.app.Application;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.FriendList;
import calvovel.statune.entity.Statune;
import calvovel.statune.entity.SubscriberStatuneListItem;
import calvovel.statune.entity.repository.StatuneRepository_;
import calvovel.statune.entity.repository.SubscriberRepository_;
import calvovel.statune.external.friendloader.summary.FriendSummary;
import calvovel.statune.external.sharing.StatuneSharingHelper_;
import calvovel.statune.media.NativeMediaPlayer_;
import calvovel.statune.media.StreamingMediaPlayer_;
import calvovel.statune.stubserver.Billing;
import calvovel.statune.stubserver.StubServer;
import calvovel.statune.ui.util.SyncedMediaManager_;

public class StatuneDetailActivityTest extends AppTestCase {

    /**
     * ShadowMediaPlayer is told about each melody under this prefix. MediaInfo(60000, 0) gives it
     * a 60-second length and no preparation delay, so prepare and start succeed for those sources.
     */
    private static final String MEDIA = "http://api.service.example:" + Application.API_SERVER_PORT + "/media/audio/";

    /**
     * Set by start. tap waits on it, so tap only works after a screen was opened with start or
     * open.
     */
    private ExecutorService background;

    @Test
    public void showsPriceOwnershipAndFriendsWithTheTone() throws Exception {
        billingPaid();
        loggedIn(1, "4821");
        ApplicationCache cache = ApplicationCache_.getInstance_(app());
        FriendList phonebook = new FriendList();
        phonebook.setApplicationId(1);
        phonebook.setNetworkIdList(Application.SocialNetwork.PHONEBOOK, Arrays.asList("5321000002", "5321000003"));
        cache.setSubscriberFriendList(Arrays.asList(SubscriberRepository_.getInstance_(app()).getSubscriberDetailsOfFriends(phonebook).getResult().getList()));
        FriendSummary elif = new FriendSummary();
        elif.setUID("5321000003");
        elif.setName("Elif");
        cache.setSubscriberFriendSummaryMap(new HashMap<>(Collections.singletonMap(Application.SocialNetwork.PHONEBOOK, Arrays.asList(elif))));

        // Tone 5 is priced and not owned, so the set button shows its price and the menu has Save
        // but no Remove. Tone 8 is owned, so its button shows no price.
        StatuneDetailActivity_ priced = open(5);
        assertEquals("On Holiday", text(priced, R.id.partial_statune_detail_media_name));
        assertEquals("Set statune (2.99 TL)", text(priced, R.id.activity_statune_detail_button_set));
        assertEquals("Save", text(priced, R.id.menu_item_save_statune_text));
        assertNull(priced.getWindow().getDecorView().findViewById(R.id.menu_item_remove_statune_text));

        StatuneDetailActivity_ owned = open(8);
        assertEquals("Set statune", text(owned, R.id.activity_statune_detail_button_set));
        TabHost tabs = (TabHost) owned.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        // Switching tabs posts work to the main looper. Idling runs that work, so the tab
        // indicator and the list are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The count is read from the title view of the current tab's indicator.
        assertEquals("1 friend", ((TextView) shadowOf(shadowOf(tabs).getCurrentTabSpec()).getIndicatorAsView().findViewById(android.R.id.title)).getText().toString());
        ListView friends = (ListView) owned.findViewById(R.id.fragment_statune_friends_list);
        assertEquals("Elif", ((TextView) friends.getChildAt(0).findViewById(R.id.list_friend_for_statune_name)).getText().toString());
    }

    @Test
    public void friendsWithTheToneShowBeforeTheirNetworksHaveLoaded() throws Exception {
        billingPaid();
        loggedIn(1, "4821");
        FriendList phonebook = new FriendList();
        phonebook.setApplicationId(1);
        phonebook.setNetworkIdList(Application.SocialNetwork.PHONEBOOK, Arrays.asList("5321000003"));
        // No summary map is cached here. A row count of 1 shows that the list does not wait for
        // names from the friends' networks.
        ApplicationCache_.getInstance_(app()).setSubscriberFriendList(Arrays.asList(
                SubscriberRepository_.getInstance_(app()).getSubscriberDetailsOfFriends(phonebook).getResult().getList()));

        StatuneDetailActivity_ owned = open(8);
        ((TabHost) owned.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) owned.findViewById(R.id.fragment_statune_friends_list)).getChildCount());
    }

    @Test
    public void anUnknownToneClosesTheScreenWithAnError() throws Exception {
        billingPaid();
        loggedIn(1, "4821");
        // Uses start rather than open, because open waits for a detail that tone 99 never gets.
        // The screen instead shows the error toast and finishes.
        StatuneDetailActivity_ activity = start(99);
        assertEquals("Something went wrong. Please try again.", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listenPlaysTheMelodyUntilTappedAgainOrAnotherMelodyIsChosen() throws Exception {
        billingPaid();
        loggedIn(1, "4821");
        // Each MediaPlayer created during the test is recorded by the create listener. last reads
        // the newest entry, so each check after a tap looks at the most recently created player.
        List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (String melody : new String[] { "melody-1.wav", "melody-2.wav" }) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + melody), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        StatuneDetailActivity_ activity = open(1);
        Button listen = (Button) activity.findViewById(R.id.partial_statune_detail_media_control);

        tap(listen);
        // After the first tap the label reads Stop and the newest player is STARTED on melody-1.
        // The second tap must turn the label back to Listen and take that player to END.
        waitFor(() -> listen.getText().toString().equals("Stop") && last(players).getState() == ShadowMediaPlayer.State.STARTED);
        ShadowMediaPlayer playing = last(players);
        assertEquals(DataSource.toDataSource(MEDIA + "melody-1.wav"), playing.getDataSource());
        tap(listen);
        waitFor(() -> listen.getText().toString().equals("Listen") && playing.getState() == ShadowMediaPlayer.State.END);

        tap(listen);
        waitFor(() -> last(players).getState() == ShadowMediaPlayer.State.STARTED);
        ShadowMediaPlayer second = last(players);
        // The right arrow chooses the other melody. While the second player is still playing, this
        // must end it and reset the label. The next Listen then plays melody-2.
        tap(activity.findViewById(R.id.widget_arrow_selector_right));
        waitFor(() -> listen.getText().toString().equals("Listen") && second.getState() == ShadowMediaPlayer.State.END);
        tap(listen);
        waitFor(() -> last(players).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(MEDIA + "melody-2.wav"), last(players).getDataSource());
    }

    @Test
    public void rebindingThePreviewStopsThePlayingMelody() throws Exception {
        billingPaid();
        loggedIn(1, "4821");
        List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "melody-1.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        StatuneDetailActivity_ activity = open(1);
        tap(activity.findViewById(R.id.partial_statune_detail_media_control));
        waitFor(() -> last(players).getState() == ShadowMediaPlayer.State.STARTED);
        ShadowMediaPlayer playing = last(players);
        ((SyncedMediaManager_) activity.mMediaManager).rebind(activity);
        waitFor(() -> playing.getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void theSharedPlayerStopsWhenInterrupted() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "melody-1.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        NativeMediaPlayer_ player = NativeMediaPlayer_.getInstance_(app());
        // Uses the NativeMediaPlayer_ singleton with no screen. interrupt must leave its
        // MediaPlayer STOPPED, not released to END.
        player.startStream(MEDIA + "melody-1.wav");
        waitFor(() -> shadowOf(player.getMediaPlayer()).getState() == ShadowMediaPlayer.State.STARTED);
        player.interrupt();
        waitFor(() -> shadowOf(player.getMediaPlayer()).getState() == ShadowMediaPlayer.State.STOPPED);
    }

    @Test
    public void theSharedPlayerPlaysASecondMelody() throws Exception {
        for (String melody : new String[] { "melody-1.wav", "melody-2.wav" }) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + melody), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        NativeMediaPlayer_ player = NativeMediaPlayer_.getInstance_(app());
        ShadowMediaPlayer shadow = shadowOf(player.getMediaPlayer());
        // As a phone's player does, refuse calls in a wrong state.
        shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.startStream(MEDIA + "melody-1.wav");
        waitFor(() -> shadow.getState() == ShadowMediaPlayer.State.STARTED);
        // The same MediaPlayer gets the second stream. The wait passes only once it is STARTED
        // again with melody-2 as its source.
        player.startStream(MEDIA + "melody-2.wav");
        waitFor(() -> shadow.getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(MEDIA + "melody-2.wav").equals(shadow.getDataSource()));
    }

    @Test
    public void aLongStreamIsCopiedToStartPlayingOnceAndAgainWhenFullyLoaded() throws Exception {
        // Any source gets 60-second media info, so the local file plays without being registered.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        File song = new File(app().getFilesDir(), "song.wav");
        // 400 KiB of zero bytes, written to a file in app storage and streamed through its file
        // URI.
        Files.write(song.toPath(), new byte[400 * 1024]);
        StreamingMediaPlayer_ player = StreamingMediaPlayer_.getInstance_(app());
        boolean[] loaded = new boolean[1];
        // The |= keeps the flag true once any update reports the stream fully loaded.
        player.setOnDataLoadUpdateListener((kb, ready, fully) -> loaded[0] |= fully);
        player.startStream(song.toURI().toString());
        waitFor(() -> loaded[0]);
        // Exactly two cache files starting with "playing_" are expected: one copy to start
        // playback and another once the stream has fully loaded.
        assertEquals(2, app().getCacheDir().list((dir, name) -> name.startsWith("playing_")).length);
    }

    @Test
    public void setsAFreeToneAsTheCurrentOne() throws Exception {
        billingPaid();
        loggedIn(1, "4821");
        StatuneDetailActivity_ activity = open(1);
        // Tone 1 is free, so the click sets it with no price dialog. The screen closes, the cached
        // subscriber's current tone becomes 1, and the cached owned list includes 1.
        activity.findViewById(R.id.activity_statune_detail_button_set).performClick();
        assertEquals("The statune was set.", toast());
        assertTrue(activity.isFinishing());
        ApplicationCache cache = ApplicationCache_.getInstance_(app());
        assertEquals(1, cache.getLoggedInSubscriber().getCurrentStatuneId().intValue());
        assertTrue(owned(cache.getSubscriberStatuneList().toArray(new SubscriberStatuneListItem[0])).contains(1));
    }

    @Test
    public void aPricedToneIsRefusedWhenTheChargeFails() throws Exception {
        loggedIn(1, "4821");
        // The subscription counts as paid, but every charge fails.
        StubServer.setBilling(new Billing() {
            public boolean isSubscriptionPaid(String msisdn) {
                return true;
            }

            public boolean charge(String msisdn, double amount) {
                return false;
            }
        });
        StatuneDetailActivity_ activity = open(5);
        activity.findViewById(R.id.activity_statune_detail_button_set).performClick();
        AlertDialog price = ShadowAlertDialog.getLatestAlertDialog();
        // The price dialog comes before any charge, and confirming it triggers the charge. After
        // the failure the server list is still [2, 7] and the current tone is still 2.
        assertEquals("On Holiday is not free. Do you want to buy it?", shadowOf(price).getMessage().toString());
        price.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("The price of On Holiday (2.99) could not be charged to this line", toast());
        assertEquals(Arrays.asList(2, 7), ownedOnServer());
        assertEquals(2, SubscriberRepository_.getInstance_(app()).getById(1).getResult().getCurrentStatuneId().intValue());
    }

    @Test
    public void savesAToneToTheListWithoutSettingIt() throws Exception {
        billingPaid();
        loggedIn(1, "4821");
        StatuneDetailActivity_ activity = open(3);
        ((View) activity.getWindow().getDecorView().findViewById(R.id.menu_item_save_statune_text).getParent()).performClick();
        assertEquals("The statune was added to your statunes.", toast());
        // Tone 3 is added after the seeded 2 and 7, and the current tone stays 2, so saving does
        // not set the tone.
        assertEquals(Arrays.asList(2, 7, 3), ownedOnServer());
        assertEquals(2, SubscriberRepository_.getInstance_(app()).getById(1).getResult().getCurrentStatuneId().intValue());
    }

    @Test
    public void removesAToneFromTheListAfterConfirming() throws Exception {
        billingPaid();
        loggedIn(1, "4821");
        StatuneDetailActivity_ activity = open(7);
        ((View) activity.getWindow().getDecorView().findViewById(R.id.menu_item_remove_statune_text).getParent()).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Happy Birthday from your statunes?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("The statune was removed.", toast());
        // Of the seeded [2, 7], only 2 is left once 7 is removed.
        assertEquals(Arrays.asList(2), ownedOnServer());
    }

    @Test
    public void aRemovedToneIsOfferedForSavingWhenOpenedAgain() throws Exception {
        billingPaid();
        loggedIn(1, "4821");
        StatuneDetailActivity_ activity = open(7);
        ((View) activity.getWindow().getDecorView().findViewById(R.id.menu_item_remove_statune_text).getParent()).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("The statune was removed.", toast());

        // Reopened, tone 7 no longer counts as owned, so the Remove item is gone and the button
        // shows its price of 1.49.
        StatuneDetailActivity_ again = open(7);
        assertNull(again.getWindow().getDecorView().findViewById(R.id.menu_item_remove_statune_text));
        assertEquals("Set statune (1.49 TL)", text(again, R.id.activity_statune_detail_button_set));
    }

    @Test
    public void sharesByEmailTwitterAndTheFacebookFeed() throws Exception {
        billingPaid();
        loggedIn(1, "4821");
        StatuneDetailActivity_ activity = open(1);
        ListView share = (ListView) activity.findViewById(R.id.fragment_statune_share_list);
        String link = "https://share.example/statune/sharedStatune/1";

        // Share list positions: 2 opens an email chooser, 1 opens a Twitter intent, and 0 starts
        // the Facebook login. The shared link ends with the tone id.
        shadowOf(share).performItemClick(2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("In a Meeting", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Listen to this statune. " + link, email.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(share).performItemClick(1);
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The query is removed to compare only the base URL. The text and hashtags parameters are
        // checked on their own.
        assertEquals("https://twitter.com/intent/tweet", tweet.getData().buildUpon().clearQuery().build().toString());
        assertEquals("In a Meeting " + link, tweet.getData().getQueryParameter("text"));
        assertEquals("statune", tweet.getData().getQueryParameter("hashtags"));

        shadowOf(share).performItemClick(0);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The login activity is built from the requested intent and run until it finishes. Its
        // result is then passed back to the detail screen by hand with onActivityResult.
        LoginActivity facebook = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        waitFor(facebook::isFinishing);
        activity.onActivityResult(login.requestCode, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        Dialog feed = ShadowDialog.getLatestDialog();
        // The first child of the feed dialog's content holds the story text. Clicking its second
        // child must close the dialog without showing any toast.
        ViewGroup story = (ViewGroup) ((ViewGroup) feed.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("In a Meeting\nListen to this statune.", ((TextView) story.getChildAt(0)).getText().toString());
        story.getChildAt(1).performClick();
        waitFor(() -> !feed.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheFacebookLoginOfAShareShowsOneAlert() throws Exception {
        billingPaid();
        loggedIn(1, "4821");
        StatuneDetailActivity_ activity = open(1);
        shadowOf((ListView) activity.findViewById(R.id.fragment_statune_share_list)).performItemClick(0);
        // A cancelled result with null data. Idling runs the posted work before the shown dialogs
        // are counted.
        activity.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> alerts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded here. Only message alerts are
            // counted, and exactly one must carry the cancel text.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                alerts.add(shadowOf((AlertDialog) dialog).getMessage().toString());
            }
        }
        assertEquals(Arrays.asList(app().getString(R.string.activity_login_facebook_user_canceled)), alerts);
    }

    @Test
    public void theShareLinkOfAFourDigitIdIsNotGrouped() {
        // HelpActivity only supplies a context. Id 1234 must appear as plain digits in
        // content_url, not grouped as "1,234".
        HelpActivity_ activity = Robolectric.buildActivity(HelpActivity_.class).setup().get();
        Statune statune = new Statune();
        statune.setStatuneId(1234);
        assertEquals("https://share.example/statune/sharedStatune/1234",
                StatuneSharingHelper_.getInstance_(activity).buildParameters(activity, statune).getString("content_url"));
    }

    private static String toast() throws Exception {
        // Waits for any toast to appear and returns the text of the latest one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<Integer> ownedOnServer() {
        // Tone ids in the order the server lists them, for example [2, 7] for the seeded
        // subscriber 1.
        return owned(StatuneRepository_.getInstance_(app()).getSubscriberStatuneList().getResult().getList());
    }

    private static List<Integer> owned(SubscriberStatuneListItem[] items) {
        List<Integer> ids = new ArrayList<>();
        for (SubscriberStatuneListItem item : items) {
            ids.add(item.getStatune().getStatuneId());
        }
        return ids;
    }

    private static ShadowMediaPlayer last(List<ShadowMediaPlayer> players) {
        // Returns the newest recorded player. An empty list throws IndexOutOfBoundsException.
        return players.get(players.size() - 1);
    }

    private static String text(StatuneDetailActivity_ activity, int id) {
        // Searches the whole window, so views outside the content area, such as the menu item
        // texts, are found too.
        return ((TextView) activity.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    /** Logs in and caches the subscriber's statunes, as My tones does. */
    private static void loggedIn(int id, String code) {
        logIn(id, code);
        // The cached list is a resizable ArrayList rather than the fixed-size view from
        // Arrays.asList.
        ApplicationCache_.getInstance_(app()).setSubscriberStatuneList(new ArrayList<>(Arrays.asList(
                StatuneRepository_.getInstance_(app()).getSubscriberStatuneList().getResult().getList())));
    }

    /** Taps and lets the tap's background work finish before the main looper runs again, as a phone's slower network would. */
    private void tap(View view) throws Exception {
        view.performClick();
        // The executor has a single thread, so this empty task runs only after every task queued
        // before it. Waiting on it therefore waits for the tap's background work.
        background.submit(() -> { }).get();
    }

    private StatuneDetailActivity_ open(int statuneId) throws Exception {
        StatuneDetailActivity_ activity = start(statuneId);
        // The screen counts as loaded only when both conditions hold: the detail is set and the
        // progress dialog is hidden.
        waitFor(() -> activity.mStatuneDetail != null && !activity.mProgressDialog.isShowing());
        return activity;
    }

    private StatuneDetailActivity_ start(int statuneId) {
        // Each call installs a new single-thread executor and keeps it in background, where tap
        // drains it.
        BackgroundExecutor.setExecutor(background = Executors.newSingleThreadExecutor());
        Intent intent = new Intent(app(), StatuneDetailActivity_.class).putExtra(StatuneDetailActivity.EXTRA_STATUNE_ID, statuneId);
        return Robolectric.buildActivity(StatuneDetailActivity_.class, intent).setup().get();
    }

    @After
    public void restoreBackgroundExecutor() {
        // Later tests get a cached thread pool rather than the single-thread executor left by
        // start.
        BackgroundExecutor.setExecutor(Executors.newCachedThreadPool());
    }
}
