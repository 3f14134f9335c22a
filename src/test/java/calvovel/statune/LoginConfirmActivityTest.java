/*
 * Tests the SMS confirmation screen. logIn runs a real login to obtain the intent that opens
 * confirmation. A correct code opens main, stores the code and subscriber id in the session, and a
 * later splash screen goes straight to main. A wrong code toasts the server's message and stores
 * no id, and resend makes the server issue a different code.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import calvovel.statune.app.SessionBag_;
import calvovel.statune.stubserver.StubServer;

public class LoginConfirmActivityTest extends AppTestCase {

    private static final String MSISDN = "5321234567";

    private LoginConfirmActivity_ activity;

    /** Logs in with the number as a new user does and opens the confirmation screen that the login starts. */
    private void logIn() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.mCheckBox.setChecked(true);
        login.mEditText.setText(MSISDN);
        login.mLoginBtn.performClick();
        // The login's started intent is passed on so the confirmation screen receives the same
        // extras a real launch gives it.
        activity = Robolectric.buildActivity(LoginConfirmActivity_.class, nextStartedActivity()).setup().get();
    }

    private void confirm(String code) {
        activity.mEditText.setText(code);
        activity.mLoginBtn.performClick();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void smsCodeOpensMainAndARestartedAppRestoresTheSession() throws Exception {
        logIn();
        String code = StubServer.smsCode(MSISDN);
        confirm(code);

        assertEquals(MainActivity_.class.getName(), className(nextStartedActivity()));
        // A new SessionBag_ over the application context reads back what confirmation stored.
        SessionBag_ session = new SessionBag_(app());
        assertEquals(code, session.confirmationCode().get());
        assertEquals(code, activity.mSubscriber.getToken());
        // The cast makes both sides int, so assertEquals compares the id values.
        assertEquals((int) activity.mSubscriber.getId(), session.subscriberId().get());

        // A fresh splash screen that starts main proves the stored session alone is enough to skip
        // the login.
        Robolectric.buildActivity(SplashActivity_.class).setup();
        assertEquals(MainActivity_.class.getName(), className(nextStartedActivity()));
    }

    @Test
    public void wrongCodeShowsTheServersDescription() throws Exception {
        logIn();
        // Chooses a code that differs from the real one whatever the server issued.
        confirm(StubServer.smsCode(MSISDN).equals("0000") ? "0001" : "0000");

        // The button is enabled again only after the request completes, so the toast can be
        // checked after this wait.
        waitFor(() -> activity.mLoginBtn.isEnabled());
        assertEquals("The confirmation code is not correct", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(new SessionBag_(app()).subscriberId().exists());
    }

    @Test
    public void resendSendsANewCode() throws Exception {
        logIn();
        String old = StubServer.smsCode(MSISDN);
        activity.mResendBtn.performClick();

        waitFor(() -> activity.mResendBtn.isEnabled());
        assertEquals("The confirmation code was sent again.", ShadowToast.getTextOfLatestToast());
        // The resend must replace the stored code, not repeat the old one.
        assertNotEquals(old, StubServer.smsCode(MSISDN));
    }
}
