/*
 * Concrete LabeledSeekBar that, on its first onFinishInflate, inflates the seek bar layout into
 * itself, assigns the seek bar and label by id and then runs afterViews to set them up.
 */
package calvovel.statune.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import calvovel.statune.R;

public final class LabeledSeekBar_ extends LabeledSeekBar {

	private Context context_;
	/**
	 * Limits the inflate-and-bind step to one run.
	 */
	private boolean mAlreadyInflated_ = false;

	public LabeledSeekBar_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	private void init_() {
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = ((Activity) context_);
		}
	}

	private void afterSetContentView_() {
		mSeekBar = ((SeekBar) findViewById(R.id.widget_labeled_seekbar_seekbar));
		mLabel = ((TextView) findViewById(R.id.widget_labeled_seekbar_label));
		afterViews();
	}

	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.widget_labeled_seekbar, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	/**
	 * Calls onFinishInflate directly, as the framework does so only for views inflated from XML.
	 */
	public static LabeledSeekBar build(Context context, AttributeSet attrs) {
		LabeledSeekBar_ instance = new LabeledSeekBar_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

}
