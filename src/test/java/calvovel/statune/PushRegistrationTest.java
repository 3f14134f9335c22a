/*
 * Checks push registration. Confirming the SMS code must store a registration id in the GCM
 * session and record it as the subscriber's push token on the server. A stored id must be reused
 * by a new registrar until its expiration time passes. Two requests made while registration is
 * pending must both get an id.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import calvovel.statune.entity.repository.SubscriberRepository_;
import calvovel.statune.messaging.GCMRegistrar;
import calvovel.statune.messaging.GCMRegistrar_;
import calvovel.statune.messaging.GCMSession_;
import calvovel.statune.stubserver.StubServer;

public class PushRegistrationTest extends AppTestCase {

    @Test
    public void smsConfirmationRegistersThePushTokenForTheSubscriber() throws Exception {
        logIn(1, "4821");
        LoginConfirmActivity_ activity = Robolectric.buildActivity(LoginConfirmActivity_.class).setup().get();
        activity.mEditText.setText("4821");
        activity.mLoginBtn.performClick();

        final GCMSession_ gcmSession = new GCMSession_(app());
        // Waits until the locally stored id is non-empty and equals the token StubServer received
        // for subscriber 1.
        waitFor(() -> !gcmSession.registrationId().get().isEmpty()
                && gcmSession.registrationId().get().equals(StubServer.registeredPushToken(1)));
        assertEquals(gcmSession.registrationId().get(), SubscriberRepository_.getInstance_(app()).getById(1).getResult().getPushToken());
    }

    @Test
    public void storedIdIsReusedUntilItExpires() throws Exception {
        LoginConfirmActivity_ activity = Robolectric.buildActivity(LoginConfirmActivity_.class).setup().get();
        String first = requestId(activity);
        assertEquals("a restarted app keeps the id", first, requestId(activity));

        // Setting the expiration one millisecond in the past forces the next request to register
        // again. That gives a different id, which is then stored.
        new GCMSession_(app()).edit().expirationTime().put(System.currentTimeMillis() - 1).apply();
        String renewed = requestId(activity);
        assertNotEquals(first, renewed);
        assertEquals(renewed, new GCMSession_(app()).registrationId().get());
    }

    @Test
    public void aSecondRequestDuringTheFirstRegistrationGetsAnId() throws Exception {
        LoginConfirmActivity_ activity = Robolectric.buildActivity(LoginConfirmActivity_.class).setup().get();
        // AsyncTask work is held by a paused executor, so both requests are issued before any
        // registration runs. runAll then releases them together.
        PausedExecutorService registrations = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(registrations);
        final String[] ids = new String[2];
        for (int i = 0; i < ids.length; i++) {
            final int request = i;
            GCMRegistrar_.getInstance_(app()).requestRegistrationId(activity, new GCMRegistrar.RegisterCompleteCallback() {
                public void call(Exception error) {
                    throw new AssertionError(error);
                }

                public void call(String registeredId) {
                    ids[request] = registeredId;
                }
            });
        }
        registrations.runAll();
        waitFor(() -> ids[0] != null && ids[1] != null);
        // The second id must not be empty even though its request came in while the first was
        // still pending.
        assertFalse(ids[1].isEmpty());
    }

    /** Asks a new registrar, as a restarted app would, and waits for its answer. */
    private static String requestId(LoginConfirmActivity_ activity) throws Exception {
        // Clearing the registrar singleton's instance_ field makes getInstance_ build a fresh
        // registrar, so only stored state can carry the id over.
        Field instance = GCMRegistrar_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        instance.set(null, null);
        final String[] id = new String[1];
        GCMRegistrar_.getInstance_(app()).requestRegistrationId(activity, new GCMRegistrar.RegisterCompleteCallback() {
            public void call(Exception error) {
                throw new AssertionError(error);
            }

            public void call(String registeredId) {
                id[0] = registeredId;
            }
        });
        waitFor(() -> id[0] != null);
        return id[0];
    }
}
