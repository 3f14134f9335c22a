/*
 * Layout with a text view and a line view. The text setter and getter check for null, so before
 * the views are bound they do nothing or return null.
 */
package calvovel.statune.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;

@EViewGroup(R.layout.widget_separator_text)
public class SeparatorText extends RelativeLayout {
	static final int DEFAULT_COLOR	= android.R.color.primary_text_dark;
	static final String DEFAULT_TEXT	= "";

	@ViewById(R.id.widget_separator_text_text)
	TextView mTextView;
	@ViewById(R.id.widget_separator_text_line)
	View mLine;

	public SeparatorText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@AfterViews
	void initialize() {
		if (mTextView != null) { }
	}

	public void setText(CharSequence text) {
		if (mTextView != null)
			mTextView.setText(text);
	}

	public CharSequence getText() {
		return mTextView != null ? mTextView.getText() : null;
	}

	/**
	 * Returns the text view itself, or null before the views are bound.
	 */
	public TextView getTextView() {
		return mTextView;
	}
}
