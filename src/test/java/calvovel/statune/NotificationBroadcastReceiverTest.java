/*
 * Tests the push receiver through a real broadcast. A plain message posts one auto-cancelling
 * notification with the message text that opens the splash screen, while send_error and
 * deleted_messages types post nothing. push sends the intent and runs the main looper so the
 * receiver has acted before any assertion.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

public class NotificationBroadcastReceiverTest extends AppTestCase {

    @Test
    public void messageShowsANotificationThatOpensTheApp() {
        // A null message type is treated as an ordinary message.
        push(null, "New tones this week");

        assertEquals(1, notifications().size());
        Notification n = notifications().getNotification(NotificationBroadcastReceiver.NOTIFICATION_ID);
        assertEquals("New tones this week", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(SplashActivity_.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void sendErrorAndDeletedMessagesPostNothing() {
        push("send_error", "lost");
        push("deleted_messages", "gone");

        assertEquals(0, notifications().size());
    }

    /** Delivers a push intent as the system does, through the manifest's receiver. */
    private static void push(String messageType, String text) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName());
        // The shown text travels in the collapse_key extra, and message_type selects the case.
        intent.putExtra("message_type", messageType).putExtra("collapse_key", text);
        app().sendBroadcast(intent);
        // Runs the main looper so the receiver handles the broadcast before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
