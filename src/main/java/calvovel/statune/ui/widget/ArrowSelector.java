/*
 * Shows one label of a list between two arrow buttons and lets the user cycle through it without
 * end in a ViewPager. The adapter pads the list with a copy of the last label before the first and
 * a copy of the first after the last. When the pager settles on a copy, onPageSelected queues the
 * matching real page, and onPageScrollStateChanged jumps there without animation once scrolling
 * stops. Real pages report their index and label to the OnValueChangedListener.
 */
package calvovel.statune.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

@EViewGroup(R.layout.widget_arrow_selector)
public class ArrowSelector extends LinearLayout implements ViewPager.OnPageChangeListener {
	/**
	 * Starts with an empty list and queue so that setUpViews, run when the views are bound before
	 * any setLabels call, leaves the pager without an adapter.
	 */
	public ArrowSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLabelList = new String[0];
		mJumpList = new LinkedList<Integer>();
	}

	public interface OnValueChangedListener {
		public void onValueChanged(int index, String label);
	}

	private final int ITEM_LAYOUT = R.layout.widget_arrow_selector_item;
	private final int ITEM_LAYOUT_LABEL = R.id.widget_arrow_selector_item_label;

	private OnValueChangedListener mOnValueChangedListener;
	@ViewById(R.id.widget_arrow_selector_pager)
	ViewPager mLabelPager;
	@ViewById(R.id.widget_arrow_selector_right)
	ImageButton mRightBtn;
	@ViewById(R.id.widget_arrow_selector_left)
	ImageButton mLeftBtn;
	private ArrowSelectorPagerAdapter mArrowSelectorPagerAdapter;
	/**
	 * Page p shows label p - 1; pages 0 and length + 1 are the wrapping copies.
	 */
	private String[] mLabelList;
	/**
	 * True while the pager drags or settles; the arrows do nothing then, so no step starts before
	 * a queued jump has run.
	 */
	private boolean mScrolling;
	private Queue<Integer> mJumpList;

	/**
	 * Drops pending jumps, rebuilds the adapter on page 1, then reports index 0 and its label to
	 * the listener directly.
	 */
	public void setLabels(String[] labels) {
		if (labels == null)
			throw new IllegalArgumentException("Cannot set non existing label list");

		mLabelList		= labels;
		mJumpList		= new LinkedList<Integer>();
		mScrolling		= false;

		setUpViews();
		onPageSelected(1);
	}

	public String[] getLabels() {
		return Arrays.copyOf(mLabelList, mLabelList.length);
	}

	/**
	 * With three labels, pages 0 to 4 give indexes 2, 0, 1, 2, 0. Returns -1 before the views are
	 * bound or with no labels.
	 */
	public int getCurrentIndex() {
		if (mLabelPager == null || mLabelList == null || mLabelList.length == 0)
			return -1;

		int displayPage	= mLabelPager.getCurrentItem();
		if (displayPage == 0)
			return mLabelList.length - 1;
		else if (displayPage == mLabelList.length + 1)
			return 0;
		else
			return displayPage - 1;
	}

	public String getCurrentLabel() {
		int current		= getCurrentIndex();

		if (mLabelList != null && current >=0 && current < mLabelList.length)
			return mLabelList[current];

		return null;
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		mOnValueChangedListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	/**
	 * Copy pages queue a jump instead of notifying: with three labels, page 0 queues page 3 and
	 * page 4 queues page 1. The jump then selects that real page.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0)
			mJumpList.offer(mLabelList.length);
		else if (position == mLabelList.length+1)
			mJumpList.offer(1);
		else if (mOnValueChangedListener != null) {
			int index		= getCurrentIndex();
			mOnValueChangedListener.onValueChanged(index, mLabelList[index]);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrolling	= (state != ViewPager.SCROLL_STATE_IDLE);

		// One queued jump runs per idle state, without smooth scrolling, so the move from copy to
		// real page is not animated.
		if (!mScrolling && !mJumpList.isEmpty()) {
			int destination	= mJumpList.poll();
			mLabelPager.setCurrentItem(destination, false);
		}
	}

	@AfterViews
	void setUpViews() {
		// The adapter copies the labels, so a later change to the array needs setLabels to show.
		if (mLabelPager != null && mLabelList.length > 0) {
			mArrowSelectorPagerAdapter	= new ArrowSelectorPagerAdapter(mLabelList);
			mLabelPager.setAdapter(mArrowSelectorPagerAdapter);
			mLabelPager.setOnPageChangeListener(this);
			mLabelPager.setCurrentItem(1);
		}
	}

	/**
	 * From page 1 this lands on copy page 0, which then wraps to the last label.
	 */
	@Click(R.id.widget_arrow_selector_left)
	void leftButtonClicked() {
		if (!mScrolling)
			mLabelPager.setCurrentItem(mLabelPager.getCurrentItem() - 1);
	}

	@Click(R.id.widget_arrow_selector_right)
	void rightButtonClicked() {
		if (!mScrolling)
			mLabelPager.setCurrentItem(mLabelPager.getCurrentItem() + 1);
	}

	/**
	 * Needs at least one label, as setUpViews ensures, because it reads labels[length - 1]. For
	 * labels a, b, c it holds c, a, b, c, a.
	 */
	private class ArrowSelectorPagerAdapter extends PagerAdapter {
		private String[] mExpandedLabelList;

		public ArrowSelectorPagerAdapter(String[] labels) {
			mExpandedLabelList	= new String[labels.length + 2];
			for (int i=0; i<labels.length; ++i)
				mExpandedLabelList[i+1]	= labels[i];
			mExpandedLabelList[0]				= labels[labels.length - 1];
			mExpandedLabelList[mExpandedLabelList.length-1]	= labels[0];
		}

		@Override
		public int getCount() {
			return mExpandedLabelList.length;
		}

		/**
		 * Returns the item view itself as the page key, which isViewFromObject matches by
		 * identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater =
            		(LayoutInflater)container.getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            View layout			= inflater.inflate(ITEM_LAYOUT, null);
            TextView textView	= (TextView)layout.findViewById(ITEM_LAYOUT_LABEL);
            textView.setText(mExpandedLabelList[position]);
        	container.addView(layout,0);
        	return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) { }

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View)object);
		}

		@Override
		public void restoreState(Parcelable container, ClassLoader loader) { }

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) {	}
	}
}
