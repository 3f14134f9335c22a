/*
 * Subclass of CategoryItemView that puts in place what its annotations declare. The constructor
 * fetches the image loader. onFinishInflate inflates the category row layout into this view, looks
 * up the name and icon views, then tells the loader the views are set. build creates an instance
 * and runs that inflation at once, so the returned row is ready for bind.
 */
package calvovel.statune.ui.itemview;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import calvovel.statune.R;
import calvovel.statune.ui.util.ImageLoader_;

public final class CategoryItemView_
    extends CategoryItemView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public CategoryItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        imageLoader = ImageLoader_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        mName = ((TextView) findViewById(R.id.list_category_name));
        mIcon = ((ImageView) findViewById(R.id.list_category_icon));
        ((ImageLoader_) imageLoader).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated and its views looked up a second time if
        // onFinishInflate is called again.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.list_category, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static CategoryItemView build(Context context) {
        CategoryItemView_ instance = new CategoryItemView_(context);
        instance.onFinishInflate();
        return instance;
    }
}
