package calvovel.statune;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.TextView;

import calvovel.statune.app.Application.SocialNetwork;
import calvovel.statune.app.ApplicationCache_;

public class ProfileHeaderTest extends SocialTestCase {

    @Test
    public void headerComesFromTheFirstConnectedNetwork() throws Exception {
        billingPaid();
        logIn(3, "2594");
        phonebook("Deniz");
        SocialNetworksActivity_ networks = openNetworks();
        for (int row : new int[] { TWITTER, TWITTER, FACEBOOK, PHONEBOOK }) {
            toggle(networks, row);
        }
        assertHeader(SocialNetwork.TWITTER, "Deniz Kaya");
        toggle(networks, TWITTER);
        assertHeader(SocialNetwork.FACEBOOK, "Deniz Kaya");
        toggle(networks, FACEBOOK);
        assertHeader(SocialNetwork.PHONEBOOK, "Deniz");
    }

    private static void assertHeader(SocialNetwork source, String name) throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TextView header = (TextView) main.findViewById(R.id.partial_subscriber_statune_list_profile_name);
        waitLong(() -> ApplicationCache_.getInstance_(app()).getSubscriberProfileInfo() != null
                && ApplicationCache_.getInstance_(app()).getSubscriberProfileInfo().getSourceNetworkType() == source);
        assertEquals(name, header.getText().toString());
    }
}
