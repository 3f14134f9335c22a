/*
 * Checks that the profile header on the main screen takes its name and picture from a connected
 * social network. The source falls from Twitter to Facebook to the phonebook as each network is
 * switched off.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import calvovel.statune.app.Application.SocialNetwork;
import calvovel.statune.app.ApplicationCache_;

public class ProfileHeaderTest extends SocialTestCase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerComesFromTheFirstConnectedNetwork() throws Exception {
        billingPaid();
        logIn(3, "2594");
        phonebook("Deniz");
        SocialNetworksActivity_ networks = openNetworks();
        // Twitter is flipped twice before Facebook and the phonebook, and the header is still
        // expected to come from Twitter.
        for (int row : new int[] { TWITTER, TWITTER, FACEBOOK, PHONEBOOK }) {
            toggle(networks, row);
        }
        assertHeader(SocialNetwork.TWITTER, "Deniz Kaya");
        toggle(networks, TWITTER);
        // With Twitter toggled off, the header must come from Facebook with the same name.
        ImageView picture = assertHeader(SocialNetwork.FACEBOOK, "Deniz Kaya");
        // The expected picture is fetched from the same graph picture address. The wait compares
        // pixels with sameAs, because the image can show up after the name.
        Bitmap facebook = BitmapFactory.decodeStream(new URL("http://graph.facebook.com/100000000000001/picture?type=large").openStream());
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(facebook));
        toggle(networks, FACEBOOK);
        // Once Facebook is off too, the header falls to the phonebook and shows the owner name
        // given to phonebook.
        assertHeader(SocialNetwork.PHONEBOOK, "Deniz");
    }

    private static ImageView assertHeader(SocialNetwork source, String name) throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TextView header = (TextView) main.findViewById(R.id.partial_subscriber_statune_list_profile_name);
        // waitLong is used because the profile info depends on the slowly polling friend loaders.
        // The header text is read only after the cached profile names the expected source.
        waitLong(() -> ApplicationCache_.getInstance_(app()).getSubscriberProfileInfo() != null
                && ApplicationCache_.getInstance_(app()).getSubscriberProfileInfo().getSourceNetworkType() == source);
        assertEquals(name, header.getText().toString());
        return (ImageView) main.findViewById(R.id.partial_subscriber_statune_list_header_profile_image);
    }
}
