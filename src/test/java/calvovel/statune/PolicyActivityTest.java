/*
 * Checks that the policy screen shows the text bundled as a resource until a splash start has run,
 * and the server's text afterwards.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PolicyActivityTest extends AppTestCase {

    private static String policyText() {
        return Robolectric.buildActivity(PolicyActivity_.class).setup().get().mContent.getText().toString();
    }

    @Test
    public void showsTheBundledPolicyUntilTheSplashSyncsTheServersOne() throws Exception {
        assertEquals(app().getString(R.string.policy_text), policyText());

        Robolectric.buildActivity(SplashActivity_.class).setup();
        nextStartedActivity();
        // A second policy screen is built after the splash, so it shows what the splash synced.
        assertEquals("Terms of use\nStatune is a paid service for Turkcell subscribers. Priced statunes are charged to your line."
                + " You can leave the service at any time.", policyText());
    }
}
