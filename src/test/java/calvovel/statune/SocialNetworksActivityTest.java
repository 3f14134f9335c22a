/*
 * Exercises the social networks screen through the SocialTestCase helpers, which play each
 * network's login. Connecting Facebook, Twitter or the phonebook must save the connection on the
 * server, and for Facebook must also update the cache and mark both friend caches invalid.
 * Switching off must remove it. A cancelled or refused connect must set the switch back with a
 * toast, and an offline failure must leave the cached networks alone. The rows must also load
 * without a footer and show the detailed Twitter row on a short screen.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ListView;

import calvovel.statune.app.Application.SocialNetwork;
import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_;
import calvovel.statune.persistence.friend.FriendCacheValidator_;
import calvovel.statune.persistence.friendsummary.FriendSummaryCacheValidator_;
import calvovel.statune.stubserver.StubServer;
import calvovel.statune.ui.itemview.SocialNetworkItemView;
import calvovel.statune.ui.itemview.SocialNetworkSummaryItemView;

public class SocialNetworksActivityTest extends SocialTestCase {

    @Test
    public void connectsAndDisconnectsFacebook() throws Exception {
        billingPaid();
        logIn(3, "2594");
        // Both friend cache flags start cleared, so the asserts below show that the Facebook
        // connect set them.
        new FriendCacheValidator_(app()).isInvalid().put(false);
        new FriendSummaryCacheValidator_(app()).isInvalid().put(false);
        SocialNetworksActivity_ activity = openNetworks();

        assertTrue(toggle(activity, FACEBOOK).isChecked());
        SubscriberSocialNetwork saved = serverNetwork(SocialNetwork.FACEBOOK.getId());
        // The saved connection must carry the Facebook user id the login returned, with sharing
        // turned on.
        assertEquals("100000000000001", saved.getUserId());
        assertTrue(saved.getSharingEnabled());
        // The first cached connection must be the one the server just saved.
        assertEquals(saved.getSubscriberSocialNetworkId(),
                ApplicationCache_.getInstance_(app()).getSubscriberSocialNetworkList().get(0).getSubscriberSocialNetworkId());
        assertTrue(new FriendCacheValidator_(app()).isInvalid().get());
        assertTrue(new FriendSummaryCacheValidator_(app()).isInvalid().get());

        assertFalse(toggle(activity, FACEBOOK).isChecked());
        // Switching off again must remove the connection from the server.
        assertNull(serverNetwork(SocialNetwork.FACEBOOK.getId()));
    }

    @Test
    public void connectsTwitterThroughItsSignInPage() throws Exception {
        billingPaid();
        logIn(2, "7310");
        SocialNetworksActivity_ activity = openNetworks();
        assertTrue(toggle(activity, TWITTER).isChecked());
        assertEquals("3000000001", serverNetwork(SocialNetwork.TWITTER.getId()).getUserId());
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void scrollingOnAShortScreenShowsTheDetailedRow() throws Exception {
        billingPaid();
        logIn(1, "4821");
        ListView list = (ListView) openNetworks().findViewById(R.id.activity_social_networks_list);
        waitFor(() -> list.getChildCount() >= 2 && list.getChildAt(PHONEBOOK) instanceof SocialNetworkSummaryItemView);
        list.scrollListBy(list.getChildAt(PHONEBOOK).getHeight() + 1);
        // getChildAt counts from the first visible row, so the Twitter position is shifted by
        // getFirstVisiblePosition. That row must then be the item view, not the summary view.
        assertTrue(list.getChildAt(TWITTER - list.getFirstVisiblePosition()) instanceof SocialNetworkItemView);
    }

    @Test
    public void loadedRowsLeaveNoLoadingFooter() throws Exception {
        billingPaid();
        logIn(1, "4821");
        SocialNetworksActivity_ activity = openNetworks();
        // rowSwitch waits for the rows to load, after which the list must have no footer.
        rowSwitch(activity, TWITTER, R.id.list_social_network_switch);
        assertEquals(0, ((ListView) activity.findViewById(R.id.activity_social_networks_list)).getFooterViewsCount());
    }

    @Test
    public void connectsThePhonebook() throws Exception {
        billingPaid();
        logIn(3, "2594");
        assertTrue(toggle(openNetworks(), PHONEBOOK).isChecked());
        assertEquals("phonebook_user", serverNetwork(SocialNetwork.PHONEBOOK.getId()).getUserId());
    }

    @Test
    public void aCancelledOrRefusedConnectSetsTheSwitchBack() throws Exception {
        billingPaid();
        // Subscriber 1's Facebook connection is given the user id that subscriber 3's Facebook
        // login yields, so subscriber 3's own connect is refused later.
        signIn(1, "4821");
        SubscriberSocialNetwork taken = serverNetwork(SocialNetwork.FACEBOOK.getId());
        taken.setUserId("100000000000001");
        SubscriberSocialNetworkRepository_.getInstance_(app()).addOrUpdate(taken);
        logIn(3, "2594");
        SocialNetworksActivity_ activity = openNetworks();

        CompoundButton facebook = rowSwitch(activity, FACEBOOK, R.id.list_social_network_switch);
        facebook.performClick();
        // Hands back a cancelled result, as if the user closed the Facebook login.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitFor(facebook::isEnabled);
        assertFalse(facebook.isChecked());
        // The cancel shows its own toast and leaves the switch off.
        assertEquals(app().getString(R.string.facebook_share_canceled_exception), ShadowToast.getTextOfLatestToast());

        // A full login now reaches the server, which turns it down because the id is taken. The
        // switch must go back off, the generic error toast must show, and nothing must be saved.
        assertFalse(toggle(activity, FACEBOOK).isChecked());
        assertEquals(app().getString(R.string.dialog_alert_unknown_error), ShadowToast.getTextOfLatestToast());
        assertNull(serverNetwork(SocialNetwork.FACEBOOK.getId()));
    }

    @Test
    public void aFailedConnectWhileOfflineKeepsTheOtherCachedNetworks() throws Exception {
        billingPaid();
        logIn(4, "6047");
        ApplicationCache_ cache = ApplicationCache_.getInstance_(app());
        // The cache is filled with this subscriber's connections before the server stops, because
        // they can't be fetched afterwards.
        cache.setSubscriberSocialNetworkList(new ArrayList<SubscriberSocialNetwork>(Arrays.asList(
                SubscriberSocialNetworkRepository_.getInstance_(app()).getAllSubscriberSocialNetworks().getResult().getList())));
        StubServer.stop();
        SocialNetworksActivity_ activity = openNetworks();

        CompoundButton facebook = rowSwitch(activity, FACEBOOK, R.id.list_social_network_switch);
        facebook.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitFor(facebook::isEnabled);
        // Both cached connections must remain after the failed connect.
        assertEquals(2, cache.getSubscriberSocialNetworkList().size());
    }
}
