/*
 * Prepares a friend row in two steps. The constructor takes the ImageLoader instance for the
 * context, and onFinishInflate inflates list_friend_for_statune, assigns the icon and name by id,
 * then calls the loader's afterSetContentView_. build runs both steps at once, and the
 * mAlreadyInflated_ flag makes the inflation happen only once.
 */
package calvovel.statune.ui.itemview;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import calvovel.statune.R;
import calvovel.statune.ui.util.ImageLoader_;

public final class StatuneFriendItemView_
    extends StatuneFriendItemView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public StatuneFriendItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            // The class will call init_() on each call to the constructor
        }
        // The loader is set in the constructor, before inflation, so it already exists when
        // afterSetContentView_ casts it and calls it.
        mImageLoader = ImageLoader_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        mIcon = ((ImageView) findViewById(R.id.list_friend_for_statune_icon));
        mName = ((TextView) findViewById(R.id.list_friend_for_statune_name));
        ((ImageLoader_) mImageLoader).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.list_friend_for_statune, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static StatuneFriendItemView build(Context context) {
        StatuneFriendItemView_ instance = new StatuneFriendItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
