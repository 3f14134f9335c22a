/*
 * With paid billing and subscriber 3 logged in, toggles network rows, sets tones through the
 * detail screen, and checks what the stub server recorded as published.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.CompoundButton;

import calvovel.statune.stubserver.StubServer;

public class AutoShareTest extends SocialTestCase {

    @Test
    public void settingAToneIsPostedWhereSharingIsOn() throws Exception {
        billingPaid();
        logIn(3, "2594");
        SocialNetworksActivity_ networks = openNetworks();
        for (int row : new int[] { TWITTER, TWITTER, FACEBOOK }) {
            toggle(networks, row);
        }

        setTone(3);
        // Tone 3 must reach each published list exactly once: the true list records the bare
        // title, and the false list records the title followed by a share link.
        waitFor(() -> StubServer.published(true).size() == 1 && StubServer.published(false).size() == 1);
        assertEquals("At the Gym", StubServer.published(true).get(0));
        assertEquals("At the Gym https://share.example/statune/sharedStatune/3", StubServer.published(false).get(0));

        CompoundButton twitterSharing = rowSwitch(networks, TWITTER, R.id.list_social_network_share_switch);
        twitterSharing.performClick();
        waitFor(twitterSharing::isEnabled);
        setTone(8);
        // After the Twitter share switch is clicked, tone 8 is added only to the true list, and
        // the false list keeps its single entry.
        waitFor(() -> StubServer.published(true).size() == 2);
        assertEquals(Arrays.asList("At the Gym", "Call Me Later"), StubServer.published(true));
        assertEquals(1, StubServer.published(false).size());
    }

    private static void setTone(int statuneId) throws Exception {
        Intent intent = new Intent(app(), StatuneDetailActivity_.class).putExtra(StatuneDetailActivity.EXTRA_STATUNE_ID, statuneId);
        StatuneDetailActivity_ detail = Robolectric.buildActivity(StatuneDetailActivity_.class, intent).setup().get();
        // The detail screen is ready once its detail is loaded and the progress dialog is closed;
        // the set button is clicked only then.
        waitFor(() -> detail.mStatuneDetail != null && !detail.mProgressDialog.isShowing());
        detail.findViewById(R.id.activity_statune_detail_button_set).performClick();
        waitFor(detail::isFinishing);
    }
}
