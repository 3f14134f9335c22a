/*
 * Concrete ArrowSelector that, on its first onFinishInflate, inflates the selector layout into
 * itself, assigns the pager and arrow buttons by id, routes their clicks to the base click
 * handlers and then calls setUpViews.
 */
package calvovel.statune.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import calvovel.statune.R;

public final class ArrowSelector_ extends ArrowSelector {

	private Context context_;

	/**
	 * Set on the first onFinishInflate so the layout is inflated and wired only once.
	 */
	private boolean mAlreadyInflated_ = false;

	public ArrowSelector_(Context context, AttributeSet attrs) {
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
		mRightBtn = ((ImageButton) findViewById(R.id.widget_arrow_selector_right));
		mLabelPager = ((ViewPager) findViewById(R.id.widget_arrow_selector_pager));
		mLeftBtn = ((ImageButton) findViewById(R.id.widget_arrow_selector_left));
		{
			View view = findViewById(R.id.widget_arrow_selector_left);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						leftButtonClicked();
					}
				});
			}
		}
		{
			View view = findViewById(R.id.widget_arrow_selector_right);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						rightButtonClicked();
					}
				});
			}
		}
		// Runs last, after the fields are assigned, since setUpViews reads mLabelPager.
		setUpViews();
	}

	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.widget_arrow_selector, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	/**
	 * For instances created in code: the framework calls onFinishInflate only for views inflated
	 * from XML, so build calls it itself.
	 */
	public static ArrowSelector build(Context context, AttributeSet attrs) {
		ArrowSelector_ instance = new ArrowSelector_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

}
