/*
 * Subclass of IconlessStatuneItemView that inflates the iconless statune layout into this view on
 * the first onFinishInflate and then looks up the name view. build constructs an instance and runs
 * that step at once, so the returned row can be bound straight away.
 */
package calvovel.statune.ui.itemview;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import calvovel.statune.R;

public final class IconlessStatuneItemView_
    extends IconlessStatuneItemView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public IconlessStatuneItemView_(Context context) {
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
        mName = ((TextView) findViewById(R.id.list_statune_name));
    }

    @Override
    public void onFinishInflate() {
        // Later calls skip inflation, so the layout's children are never added twice.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.list_statune_iconless, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static IconlessStatuneItemView build(Context context) {
        IconlessStatuneItemView_ instance = new IconlessStatuneItemView_(context);
        instance.onFinishInflate();
        return instance;
    }
}
