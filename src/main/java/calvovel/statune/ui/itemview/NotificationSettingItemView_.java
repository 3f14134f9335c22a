/*
 * Subclass of NotificationSettingItemView that inflates the notification preference layout into
 * this view on the first onFinishInflate, then finds the title, content and toggle views by the
 * platform ids its parent's annotations name. build makes an instance and runs that step
 * immediately.
 */
package calvovel.statune.ui.itemview;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import calvovel.statune.R;

import org.jraf.android.backport.switchwidget.Switch;

public final class NotificationSettingItemView_
    extends NotificationSettingItemView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public NotificationSettingItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private void afterSetContentView_() {
        mContent = ((TextView) findViewById(android.R.id.content));
        mToggle = ((Switch) findViewById(android.R.id.toggle));
        mTitle = ((TextView) findViewById(android.R.id.title));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.list_notification_preference, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * A row from build is ready for bind; without onFinishInflate the three view fields would stay
     * null and bind would fail.
     */
    public static NotificationSettingItemView build(Context context) {
        NotificationSettingItemView_ instance = new NotificationSettingItemView_(context);
        instance.onFinishInflate();
        return instance;
    }
}
