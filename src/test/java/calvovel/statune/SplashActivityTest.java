/*
 * Drives the splash screen against StubServer. On a fresh install it syncs dynamic texts, reads
 * the line's number and opens pre-login. A stored session opens main only when it matches this
 * device and its login code. An outdated app version brings an update dialog that opens the store
 * and holds back navigation. An unreachable server brings an error dialog that finishes the
 * splash.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.app.SessionBag_;
import calvovel.statune.device.DeviceUUIDProvider_;
import calvovel.statune.entity.Subscriber;
import calvovel.statune.entity.SubscriberUpdateSubject;
import calvovel.statune.entity.repository.DynamicTextRepository_;
import calvovel.statune.entity.repository.SubscriberRepository_;
import calvovel.statune.stubserver.StubServer;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void freshInstallSyncsTextsFindsNumberAndOpensPreLogin() throws Exception {
        // The server reports the line's number with the +90 prefix, and the session must store it
        // as ten digits.
        StubServer.start().setLineMsisdn("+905321000009");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();

        assertEquals(PreLoginActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("5321000009", new SessionBag_(app()).msisdn().get());
        // The text must come from the server's dynamic texts, which shows the sync ran.
        assertEquals("Something went wrong. Please try again later.",
                splash.getDynamicTextForKey("andrd_dialog_alert_unknown_error"));
    }

    @Test
    public void storedSessionOnThisDeviceOpensMain() throws Exception {
        // The subscriber's record is bound to this device before signing in, so the stored session
        // can count for this device.
        bindToThisDevice(1);
        signIn(1, "4821");
        Robolectric.buildActivity(SplashActivity_.class).setup();

        assertEquals(MainActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
        ApplicationCache_ cache = ApplicationCache_.getInstance_(app());
        assertEquals("5321000001", cache.getLoggedInSubscriber().getMsisdn());
        // Subscriber 1's two social connections must be in the cache on the way to main.
        assertEquals(2, cache.getSubscriberSocialNetworkList().size());
    }

    @Test
    public void storedSessionOfAnotherDeviceOrCodeOpensPreLogin() throws Exception {
        // Subscriber 2 was never bound to this device, so its session must not open main.
        signIn(2, "7310");
        Robolectric.buildActivity(SplashActivity_.class).setup();
        assertEquals(PreLoginActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());

        bindToThisDevice(3);
        // Subscriber 3 is bound but signs in with 0000 rather than the 2594 it logs in with
        // elsewhere, so pre-login must open.
        signIn(3, "0000");
        Robolectric.buildActivity(SplashActivity_.class).setup();
        assertEquals(PreLoginActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void outdatedVersionAsksForUpdate() throws Exception {
        // The server gives 2.1.0 as the current version, and the splash must then ask for an
        // update.
        StubServer.start().setCurrentVersion("2.1.0");
        // The texts of an earlier start, so the dialog shows the server's text.
        DynamicTextRepository_ texts = DynamicTextRepository_.getInstance_(app());
        // Saving what the server returns puts those texts in local storage before the splash
        // starts.
        texts.saveAll(texts.getAllForApplication(1).getResult().getList());
        Robolectric.buildActivity(SplashActivity_.class).setup();

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version of Statune is out. Please update to go on.", shadowOf(dialog).getMessage().toString());
        // The positive button must open the app's store page through an ACTION_VIEW intent with a
        // market URI.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent browser = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("market://details?id=calvovel.statune", browser.getDataString());
    }

    @Test
    public void anUpdateAskedForKeepsAStoredSessionOnTheSplash() throws Exception {
        StubServer.start().setCurrentVersion("2.1.0");
        bindToThisDevice(1);
        signIn(1, "4821");
        // The jobs one at a time in the order started: the version check reports before the login check.
        ExecutorService oneAtATime = Executors.newSingleThreadExecutor();
        BackgroundExecutor.setExecutor(oneAtATime);
        try {
            Robolectric.buildActivity(SplashActivity_.class).setup();
            // Waits until the login check has filled the cache with the two connections.
            waitFor(() -> ApplicationCache_.getInstance_(app()).getSubscriberSocialNetworkList().size() == 2);
            // An empty job on the single thread runs only after every job queued before it, so all
            // the splash's background work has finished here.
            oneAtATime.submit(() -> null).get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // With the update dialog up, no activity may have been started, so the stored session
            // did not send the app to main.
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            // Puts back a pooled executor so later tests don't run their background jobs one at a
            // time.
            BackgroundExecutor.setExecutor(Executors.newCachedThreadPool());
            oneAtATime.shutdown();
        }
    }

    @Test
    public void unreachableServerShowsErrorDialog() throws Exception {
        // With the server stopped, the splash's first request fails.
        StubServer.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.dialog_alert_unknown_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the error must close the splash.
        waitFor(splash::isFinishing);
    }

    /** Gives the subscriber this device's id, as the login's update does. */
    private static void bindToThisDevice(int subscriberId) {
        // Writes this device's UUID into the subscriber's IMEI field through the repository's
        // update, so the server record matches this device.
        SubscriberRepository_ repository = SubscriberRepository_.getInstance_(app());
        Subscriber subscriber = repository.getById(subscriberId).getResult();
        assertNotNull(subscriber);
        SubscriberUpdateSubject subject = repository.makeUpdateSubject(subscriber);
        subject.setDeviceImei(DeviceUUIDProvider_.getInstance_(app()).getDeviceUUID().toString());
        repository.updateSubscriber(subject);
    }
}
