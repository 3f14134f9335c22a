/*
 * Seek bar whose positions index a list of strings, with a TextView showing the string at the
 * current position. The range is 0 to values.length - 1, and setValues resets the position to 0.
 * Each progress change, from the user or from setValue, updates the label and then goes to an
 * optional listener.
 */
package calvovel.statune.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;

import java.util.List;

@EViewGroup(R.layout.widget_labeled_seekbar)
public class LabeledSeekBar extends LinearLayout
implements SeekBar.OnSeekBarChangeListener {


	@ViewById(R.id.widget_labeled_seekbar_seekbar)
	SeekBar mSeekBar;
	@ViewById(R.id.widget_labeled_seekbar_label)
	TextView mLabel;
	/**
	 * Empty until setValues; with no values isInitialized is false and the label is left alone.
	 */
	private String[] mValues	= new String[] { };

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener;

	/**
	 * Holds an order number and a label, both fixed at construction.
	 */
	public class ValueItem {
		private CharSequence mLabel;
		private int mOrder;

		public ValueItem(int order, CharSequence label) {
			mLabel	= label;
			mOrder	= order;
		}

		public CharSequence getLabel() {
			return mLabel;
		}

		public int getOrder() {
			return mOrder;
		}
	}

	public LabeledSeekBar(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	/**
	 * With values a, b, c the maximum is 2; with no values it is clamped to 0 rather than -1.
	 */
	@AfterViews
	void afterViews() {
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(this);
            mSeekBar.setMax(Math.max(mValues.length - 1, 0));
            mSeekBar.setProgress(0);
            // Called directly, as in setValue, so the label shows the first value even when the
            // progress was already 0 and the seek bar reports no change.
            onProgressChanged(mSeekBar, 0, false);
		}
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		mSeekBarChangeListener	= listener;
	}

	/**
	 * Keeps the array as given and reruns afterViews, which moves the bar back to position 0.
	 */
	public void setValues(String[] values) {
		mValues = values;
		// Force initialization
		afterViews();
	}

	public void setValues(List<String> values) {
		setValues(values.toArray(new String[values.size()]));
	}

	/**
	 * Accepts 0 to getMaxValue(); with no values that range is empty and every call throws.
	 */
	public void setValue(int value) {
		if (value < getMinValue() || value > getMaxValue())
			throw new IndexOutOfBoundsException("Value "+ value +" is out of bounds");

		mSeekBar.setProgress(value);
		onProgressChanged(mSeekBar, value, false);
	}

	public int getMinValue() {
		return 0;
	}

	public int getMaxValue() {
		return mValues.length - 1;
	}

	public int getValueCount() {
		return mValues.length;
	}

	public int getCurrentValue() {
		return mSeekBar.getProgress();
	}

	public String getValueAt(int index) {
		if (index < getMinValue() || index > getMaxValue())
			throw new IndexOutOfBoundsException(
					String.format("Index %d is not in range", index));

		return mValues[index];
	}

	/**
	 * Runs for the seek bar's own changes and the direct calls above; the label is set first, then
	 * the listener is told.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (isInitialized())
			mLabel.setText(getValueAt(progress));

		if (mSeekBarChangeListener != null)
			mSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mSeekBarChangeListener != null)
			mSeekBarChangeListener.onStartTrackingTouch(seekBar);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		if (mSeekBarChangeListener != null)
			mSeekBarChangeListener.onStopTrackingTouch(seekbar);
	}

	/**
	 * Guards the label update: before the views are bound or with no values, getValueAt(progress)
	 * would throw.
	 */
	protected boolean isInitialized() {
		return mValues != null && mSeekBar != null && mLabel != null && mValues.length > 0;
	}

}
