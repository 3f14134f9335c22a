/*
 * On every broadcast, fetches the NotificationManager from the receiving context into
 * mNotificationManager, just before the base onReceive handles the intent. The field is therefore
 * set each time the base logic runs.
 */
package calvovel.statune;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public final class NotificationBroadcastReceiver_
    extends NotificationBroadcastReceiver
{

    private void init_(Context context) {
        mNotificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        super.onReceive(context, intent);
    }

}
