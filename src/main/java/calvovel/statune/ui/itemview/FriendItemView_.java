/*
 * Subclass of FriendItemView that wires in what its annotations declare. The constructor fetches
 * the image loader. onFinishInflate inflates the friend row layout into this view once, looks up
 * the name, current-statune, icon and call-button views, then calls the loader's
 * afterSetContentView_. Those fields stay null until build or inflation has run, so bind must come
 * after.
 */
package calvovel.statune.ui.itemview;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import calvovel.statune.R;
import calvovel.statune.ui.util.ImageLoader_;

public final class FriendItemView_
    extends FriendItemView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public FriendItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        mImageLoader = ImageLoader_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        mCurrentStatune = ((TextView) findViewById(R.id.list_friend_current_statune));
        mName = ((TextView) findViewById(R.id.list_friend_name));
        mIcon = ((ImageView) findViewById(R.id.list_friend_icon));
        mButtonCall = ((Button) findViewById(R.id.list_friend_button_call));
        ((ImageLoader_) mImageLoader).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.list_friend, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Running onFinishInflate right after construction gives a row made in code its child views
     * without inflating it from XML.
     */
    public static FriendItemView build(Context context) {
        FriendItemView_ instance = new FriendItemView_(context);
        instance.onFinishInflate();
        return instance;
    }
}
