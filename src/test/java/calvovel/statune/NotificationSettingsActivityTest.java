/*
 * Tests the notification settings list of four switches. Defaults come first; saved flips replace
 * them when the screen is reopened, a switch the server refuses is set back with an error toast,
 * and successful saves show no toast. open builds a fresh screen and waits for all four rows,
 * toggle finds a switch by its title, and save taps it and waits for the save to end.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

public class NotificationSettingsActivityTest extends AppTestCase {

    @Test
    public void switchesSaveTheSubscribersValuesThatReplaceTheDefaults() throws Exception {
        billingPaid();
        signIn(4, "6047");
        ListView list = open();
        // Defaults before any save: New statunes on, Offers off.
        assertTrue(toggle(list, "New statunes").isChecked());
        assertFalse(toggle(list, "Offers").isChecked());
        save(toggle(list, "New statunes"));
        save(toggle(list, "Offers"));

        list = open();
        // The reopened screen shows the saved values in place of the defaults; Offers is then
        // flipped back and checked once more.
        assertFalse(toggle(list, "New statunes").isChecked());
        assertTrue(toggle(list, "Offers").isChecked());
        save(toggle(list, "Offers"));

        assertFalse(toggle(open(), "Offers").isChecked());
        // None of the successful saves showed a toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aSwitchTheServerRefusesIsSetBack() throws Exception {
        billingPaid();
        signIn(4, "6047");
        CompoundButton service = toggle(open(), "Service messages");
        // The stub server refuses this switch; afterwards it must be checked again and an error
        // toasted.
        save(service);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(service.isChecked());
    }

    private static ListView open() throws Exception {
        final ListView list = Robolectric.buildActivity(NotificationSettingsActivity_.class).setup().get().mSettingsList;
        // Rows appear only after loading, so the wait for all four keeps toggle from missing one.
        waitFor(() -> list.getChildCount() == 4);
        return list;
    }

    private static CompoundButton toggle(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(android.R.id.title)).getText().toString())) {
                return (CompoundButton) list.getChildAt(i).findViewById(android.R.id.toggle);
            }
        }
        // A missing title fails the test with its name instead of returning null.
        throw new AssertionError("no setting " + title);
    }

    /** Flips the switch as a tap does and waits until the save is over. */
    private static void save(final CompoundButton toggle) throws Exception {
        toggle.performClick();
        // The switch is disabled while its save runs; enabled again marks the end of the save,
        // success or failure.
        assertFalse(toggle.isEnabled());
        waitFor(toggle::isEnabled);
    }
}
