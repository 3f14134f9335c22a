/*
 * Inflates list_social_network_summary into this view and assigns the name, description and switch
 * fields by id. build constructs the row and calls onFinishInflate at once, because a view built
 * in code gets no inflation callback. The mAlreadyInflated_ flag keeps later calls from inflating
 * twice.
 */
package calvovel.statune.ui.itemview;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import calvovel.statune.R;

public final class SocialNetworkSummaryItemView_
    extends SocialNetworkSummaryItemView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public SocialNetworkSummaryItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            // The class will call init_() on each call to the constructor
        }
    }

    private void afterSetContentView_() {
        mNetworkName = ((TextView) findViewById(R.id.list_social_network_name));
        mNetworkDesc = ((TextView) findViewById(R.id.list_social_network_description));
        mNetworkEnabled = ((CompoundButton) findViewById(R.id.list_social_network_switch));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Passing this as the root adds the layout's children directly under this row, and the
            // findViewById lookups that follow rely on that.
            inflate(getContext(), R.layout.list_social_network_summary, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static SocialNetworkSummaryItemView build(Context context) {
        SocialNetworkSummaryItemView_ instance = new SocialNetworkSummaryItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
