/*
 * Turns incoming Google Cloud Messaging broadcasts into a status-bar notification. onReceive
 * classifies the intent with getMessageType: send errors and server-deleted notices are only
 * logged, while every other message has its text taken from the extras by
 * extractNotificationFromExtras and posted by postNotification. All notifications share
 * NOTIFICATION_ID, so a new message replaces the one on screen, and tapping it opens
 * SplashActivity_.
 */
package calvovel.statune;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.googlecode.androidannotations.annotations.EReceiver;
import com.googlecode.androidannotations.annotations.SystemService;

@EReceiver
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = NotificationBroadcastReceiver.class.getName();

	/**
	 * Extras key whose value becomes the notification text.
	 */
	private static final String EXTRA_NOTIFICATION_CONTENT = "collapse_key";

	/**
	 * One fixed id, so notify replaces rather than stacks notifications.
	 */
	public static final int NOTIFICATION_ID = 1;

	@SystemService
	NotificationManager mNotificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String messageType = gcm.getMessageType(intent);

		Bundle extras = intent.getExtras();

		if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			Log.e(TAG, "Send error: " + extras);
		} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			Log.i(TAG, "Deleted messages on server: " + extras);
		} else {
			postNotification(context, extractNotificationFromExtras(extras));
			Log.d(TAG, "Received: " + extras);
		}

		// Reports success back to the broadcast sender.
		setResultCode(Activity.RESULT_OK);
	}

	private void postNotification(Context context, String msg) {
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity_.class), 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(context.getString(R.string.app_name));
		mBuilder.setContentText(msg);
		// Big-text style lets long messages expand beyond one line.
		mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setContentIntent(contentIntent);
		Notification n = mBuilder.build();
		// Auto-cancel is added to the flags build set, so the notification is removed once tapped.
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(NOTIFICATION_ID, n);
	}

	private String extractNotificationFromExtras(Bundle extras) {

		// Empty text when there are no extras; getString gives null if the key is missing.
		String msg = "";

		if (extras != null) {
			// The message is carried directly in the collapse key.
			msg = extras.getString(EXTRA_NOTIFICATION_CONTENT);
		}

		return msg;
	}
}
