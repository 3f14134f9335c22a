package calvovel.statune;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.app.SessionBag_;
import calvovel.statune.entity.Subscriber;
import calvovel.statune.entity.repository.SubscriberRepository_;
import calvovel.statune.stubserver.Billing;
import calvovel.statune.stubserver.StubServer;

/**
 * Starts the stand-in server with a fresh seed for each test, clears the app's singletons (they outlive
 * Robolectric's per-test application) and waits for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final String[] SINGLETONS = { "app.ApplicationCache_", "messaging.GCMRegistrar_",
            "twitter.config.ConfiguredTwitterFactoryProvider_", "twitter.persistence.SessionManager_",
            "ui.util.ImageLoader_", "persistence.friend.FriendSQLiteHelper_",
            "persistence.statune.StatuneSQLiteHelper_", "persistence.friendsummary.FriendSummarySQLiteHelper_",
            "media.NativeMediaPlayer_", "media.StreamingMediaPlayer_",
            "external.sharing.endpoint.TwitterSharingEndpoint_", "external.sharing.endpoint.EmailSharingEndpoint_",
            "external.sharing.StatuneSharingHelper_" };

    /** Static state of the Facebook and Twitter logins, which outlives a test too: class, field, fresh value. */
    private static final Object[][] LOGIN_STATE = { { "com.facebook.Session", "activeSession", null },
            { "calvovel.statune.external.connection.FacebookConnectionHelper", "STATIC_PENDING_REQUEST_COUNT", 0 },
            { "calvovel.statune.twitter.persistence.SessionManager", "SHOWN_LOGIN_UI", false } };

    static {
        // A phone's URLConnection.getContent() gives the stream; the JVM's turns images into AWT objects.
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error setByAnEarlierSandbox) {
            // one factory per JVM
        }
    }

    @Before
    public void startServer() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName("calvovel.statune." + name).getDeclaredField("instance_");
            field.setAccessible(true);
            field.set(null, null);
        }
        for (Object[] state : LOGIN_STATE) {
            Field field = Class.forName((String) state[0]).getDeclaredField((String) state[1]);
            field.setAccessible(true);
            field.set(null, state[2]);
        }
        StubServer.start();
        // A phone's package is always signed; Robolectric's is not.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[] { new Signature("00") };
    }

    @After
    public void stopServer() {
        StubServer.stop();
        // A friend loader polls until its login is answered; one the test left open would keep a loader thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("ModernAsyncTask #")) {
                thread.interrupt();
            }
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds, for at most 15 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(50);
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent nextStartedActivity() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the app to start an activity of this class, skipping others it starts, and returns its intent. */
    protected static Intent startedActivity(final Class<?> activityClass) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            while ((started[0] = shadowOf(app()).getNextStartedActivity()) != null) {
                if (started[0].getComponent().getClassName().equals(activityClass.getName())) {
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** Stores a session as the SMS confirmation does. */
    protected static void signIn(int subscriberId, String confirmationCode) {
        SessionBag_ session = new SessionBag_(app());
        session.subscriberId().put(subscriberId);
        session.confirmationCode().put(confirmationCode);
    }

    /** Signs in and caches the subscriber fetched through the app's repository, as the splash screen does. */
    protected static Subscriber logIn(int subscriberId, String confirmationCode) {
        signIn(subscriberId, confirmationCode);
        Subscriber subscriber = SubscriberRepository_.getInstance_(app()).getById(subscriberId).getResult();
        ApplicationCache_.getInstance_(app()).setLoggedInSubscriber(subscriber);
        return subscriber;
    }

    /** Makes the stand-in billing answer paid: only tests do this. */
    protected static void billingPaid() {
        StubServer.setBilling(new Billing() {
            public boolean isSubscriptionPaid(String msisdn) {
                return true;
            }

            public boolean charge(String msisdn, double amount) {
                return true;
            }
        });
    }
}
