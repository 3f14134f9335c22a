/*
 * Prepares a statune row in two steps. The constructor assigns the ImageLoader instance for the
 * context to imageLoader, and onFinishInflate inflates list_statune, looks up the icon and name,
 * then calls the loader's afterSetContentView_. build runs construction and inflation together.
 */
package calvovel.statune.ui.itemview;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import calvovel.statune.R;
import calvovel.statune.ui.util.ImageLoader_;

public final class StatuneItemView_
    extends StatuneItemView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public StatuneItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            // The class will call init_() on each call to the constructor
        }
        imageLoader = ImageLoader_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        mIcon = ((ImageView) findViewById(R.id.list_statune_icon));
        mName = ((TextView) findViewById(R.id.list_statune_name));
        ((ImageLoader_) imageLoader).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being added twice when onFinishInflate is called by build
        // and then again later.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.list_statune, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static StatuneItemView build(Context context) {
        StatuneItemView_ instance = new StatuneItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
