/*
 * Checks how the charging-failed screen gates access by billing state. An unpaid subscriber is
 * sent from the main screen to the charging screen, and both of its buttons end in an error dialog
 * while the screen stays open. For a paid subscriber the main screen keeps running, and the
 * charging screen's first button leads back to main. Shared state lives in the application cache
 * singleton and in the helpers inherited from AppTestCase.
 */
package calvovel.statune;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.Subscriber;

public class ChargingFailedActivityTest extends AppTestCase {

    @Test
    public void unpaidSubscriberIsKeptOnTheChargingScreen() throws Exception {
        logIn(1, "4821");
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The intent main used to launch the charging screen; it is passed to the builder below so
        // the charging activity starts with the same extras.
        Intent started = startedActivity(ChargingFailedActivity_.class);
        assertTrue(main.isFinishing());

        Activity charging = Robolectric.buildActivity(ChargingFailedActivity_.class, started).setup().get();
        charging.findViewById(android.R.id.button1).performClick();
        // The positive button closes the first dialog before the second button is pressed, so the
        // next wait finds the dialog that the second click shows.
        waitForErrorDialog("not paid").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        charging.findViewById(android.R.id.button2).performClick();
        waitForErrorDialog("could not be charged");
        assertFalse(charging.isFinishing());
    }

    @Test
    public void paidSubscriberStaysOnMainAndChargingQueryLeadsThere() throws Exception {
        billingPaid();
        final Subscriber cached = logIn(1, "4821");
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Compares by identity, so the wait ends once main has put any new subscriber object in
        // the cache, even one equal to the old one.
        waitFor(() -> ApplicationCache_.getInstance_(app()).getLoggedInSubscriber() != cached);
        // Runs the work main posted after the refresh, so the finishing check sees its outcome.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        Activity charging = Robolectric.buildActivity(ChargingFailedActivity_.class).setup().get();
        charging.findViewById(android.R.id.button1).performClick();
        startedActivity(MainActivity_.class);
        assertTrue(charging.isFinishing());
    }

    /**
     * Polls until the latest dialog is a showing AlertDialog whose message contains the text;
     * String.valueOf turns a null message into "null" instead of throwing, and the same dialog is
     * returned for its buttons.
     */
    private static AlertDialog waitForErrorDialog(final String text) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
