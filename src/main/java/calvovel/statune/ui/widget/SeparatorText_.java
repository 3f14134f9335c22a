/*
 * Concrete SeparatorText that, on its first onFinishInflate, inflates the separator layout into
 * itself, assigns the text and line views by id and runs initialize.
 */
package calvovel.statune.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import calvovel.statune.R;

public final class SeparatorText_ extends SeparatorText {

	private Context context_;

	/**
	 * Ensures the layout is inflated into this view only once.
	 */
	private boolean mAlreadyInflated_ = false;

	public SeparatorText_(Context context, AttributeSet attrs) {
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
		mTextView = ((TextView) findViewById(R.id.widget_separator_text_text));
		mLine = findViewById(R.id.widget_separator_text_line);
		initialize();
	}

	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.widget_separator_text, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	/**
	 * Runs onFinishInflate itself, since the framework calls it only for views inflated from XML.
	 */
	public static SeparatorText build(Context context, AttributeSet attrs) {
		SeparatorText_ instance = new SeparatorText_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

}
