/*
 * Inflates the list_social_network layout into this view and fills the parent's subview fields by
 * id, so a row can be made in code and then filled. build runs the constructor and then
 * onFinishInflate itself, since a view created in code gets no inflation callback. The
 * mAlreadyInflated_ flag keeps a second call from inflating the layout again.
 */
package calvovel.statune.ui.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import calvovel.statune.R;

public final class SocialNetworkItemView_
    extends SocialNetworkItemView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public SocialNetworkItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            // The class will call init_() on each call to the constructor
        }
    }

    /**
     * These lookups must follow inflate: before it, no children carry these ids and every field
     * would be null.
     */
    private void afterSetContentView_() {
        mNetworkShareTitle = ((TextView) findViewById(R.id.list_social_network_share));
        mNetworkShareEnabled = ((CompoundButton) findViewById(R.id.list_social_network_share_switch));
        mNetworkShareDesc = ((TextView) findViewById(R.id.list_social_network_share_description));
        mNetworkShareContainer = ((ViewGroup) findViewById(R.id.list_social_network_sharing_container));
        mNetworkEnabled = ((CompoundButton) findViewById(R.id.list_social_network_switch));
        mNetworkDesc = ((TextView) findViewById(R.id.list_social_network_description));
        mNetworkName = ((TextView) findViewById(R.id.list_social_network_name));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.list_social_network, this);
            afterSetContentView_();
        }
        // The superclass callback still runs on repeated calls; only the inflation is skipped.
        super.onFinishInflate();
    }

    public static SocialNetworkItemView build(Context context) {
        SocialNetworkItemView_ instance = new SocialNetworkItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
