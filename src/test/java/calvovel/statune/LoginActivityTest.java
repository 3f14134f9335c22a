/*
 * Tests the login screen. Form errors are toasted one at a time and no request is made. A valid
 * new number shows a progress dialog, opens the confirmation screen, caches the subscriber and
 * makes the stub server issue an SMS code. A number the server rejects shows the server's message
 * instead. Cancel and the terms label each start another screen. submit builds a fresh activity
 * and stores it in the field so the assertions can reach it.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.ProgressDialog;
import android.content.Intent;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.stubserver.StubServer;

public class LoginActivityTest extends AppTestCase {

    /**
     * Set by submit or directly by a test; JUnit makes a new test instance per test, so it is
     * never shared between tests.
     */
    private LoginActivity_ activity;

    private void submit(boolean terms, String msisdn) {
        activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        activity.mCheckBox.setChecked(terms);
        activity.mEditText.setText(msisdn);
        activity.mLoginBtn.performClick();
    }

    @Test
    public void newNumberGetsAnSmsAndOpensConfirmation() throws Exception {
        submit(true, "5321234567");
        // The progress dialog is up right after the click, before the server answers.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        assertEquals(LoginConfirmActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("5321234567", ApplicationCache_.getInstance_(app()).getLoggedInSubscriber().getMsisdn());
        assertNotNull(StubServer.smsCode("5321234567"));
    }

    @Test
    public void firstFormErrorIsToastedAndNothingIsSent() {
        submit(false, "");
        assertEquals("Please accept Terms of use.", ShadowToast.getTextOfLatestToast());
        activity.mCheckBox.setChecked(true);
        activity.mLoginBtn.performClick();
        assertEquals("Phone number must not be empty.", ShadowToast.getTextOfLatestToast());
        activity.mEditText.setText("05321234567");
        activity.mLoginBtn.performClick();
        // An 11-digit number with a leading 0 is refused, while the 10-digit form used in the
        // first test is accepted.
        assertEquals("Phone number is not valid.", ShadowToast.getTextOfLatestToast());

        assertTrue(activity.mLoginBtn.isEnabled());
        // No dialog at all means no login request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void otherOperatorsNumberShowsTheServersDescription() throws Exception {
        submit(true, "5421234567");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // ProgressDialog is itself an AlertDialog, so the wait ends only when a newer alert, the
        // server's message, has replaced it.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("This service is only for Turkcell subscribers",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(progress.isShowing());
        assertTrue(activity.mLoginBtn.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelReturnsToPreLoginAndTheTermsLabelOpensThePolicy() {
        activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        activity.mCheckBoxLabel.performClick();
        assertEquals(PolicyActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.mCancelBtn.performClick();
        Intent cancel = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreLoginActivity_.class.getName(), cancel.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing pre-login
        // screen instead of stacking a new one.
        assertTrue((cancel.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
