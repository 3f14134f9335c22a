/*
 * Subclass of ShareOptionItemView that inflates the share row layout into this view once, on the
 * first onFinishInflate, and then finds the icon and name views. build constructs an instance and
 * triggers that step directly.
 */
package calvovel.statune.ui.itemview;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import calvovel.statune.R;

public final class ShareOptionItemView_
    extends ShareOptionItemView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public ShareOptionItemView_(Context context) {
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
        mIcon = ((ImageView) findViewById(R.id.list_share_icon));
        mName = ((TextView) findViewById(R.id.list_share_name));
    }

    @Override
    public void onFinishInflate() {
        // The flag makes repeated onFinishInflate calls skip both inflation and view lookup.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.list_share, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Views built here need no parent layout; they are complete when returned.
     */
    public static ShareOptionItemView build(Context context) {
        ShareOptionItemView_ instance = new ShareOptionItemView_(context);
        instance.onFinishInflate();
        return instance;
    }
}
