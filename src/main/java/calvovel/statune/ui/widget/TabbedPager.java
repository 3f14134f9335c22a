/*
 * Combines a TabHost tab strip with a ViewPager so that choosing a tab and swiping between pages
 * stay in step. setup must run after inflation: it adds one tab per Page and builds an adapter
 * over the same list, so tab index i and pager position i always name the same fragment. Each
 * listener copies the new position to the other widget. The tabs own no content, because their
 * factory returns empty placeholder views and the pager shows the fragments.
 */
package calvovel.statune.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The generated TabbedPager_ subclass inflates this layout and assigns the fields marked with
 * ViewById, so those fields stay null until that inflation has run.
 */
@EViewGroup(R.layout.widget_tabbed_pager)
public class TabbedPager extends LinearLayout implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	@ViewById(android.R.id.tabhost)
	TabHost mTabHost;
	@ViewById(android.R.id.tabcontent)
	FrameLayout mTabContents;
	@ViewById(R.id.widget_tabbed_pager_pager)
	ViewPager mViewPager;
	@ViewById(android.R.id.tabs)
	TabWidget mTabWidget;
	/**
	 * List order decides tab order and pager order alike.
	 */
	private List<Page> mPageList;

	private FragmentManager mFragmentManager;
	private TabbedPagerAdapter mPagerAdapter;

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public TabbedPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call only after the view has been inflated.
	 */
	public void setup(List<Page> pageList, FragmentManager fragmentManager) {
		mPageList = pageList;
		mFragmentManager = fragmentManager;

		// TabHost requires setup() before addTab when it is looked up as a plain view rather than
		// hosted by a tab activity.
		mTabHost.setup();

		TabFactory tabfactory = new TabFactory(getContext(), mTabHost);

		// Holds fragment class names in page order, so the adapter's position i matches tab i.
		List<String> fragments = new ArrayList<String>(pageList.size());
		for (Page page : mPageList) {
			mTabHost.addTab(tabfactory.createTabSpec(page));
			fragments.add(page.getFragment().getName());
		}

		// Passing null arguments means every page fragment is created without an arguments bundle.
		mPagerAdapter = new TabbedPagerAdapter(fragmentManager, fragments, getContext(), null);
		mViewPager.setAdapter(mPagerAdapter);

		// Listeners are attached last, once every tab and the adapter exist, so no callback sees a
		// half-built pager.
		mTabHost.setOnTabChangedListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// A swipe moves the tab highlight to the matching index.
		mTabHost.setCurrentTab(position);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tab id is ignored and the index is used instead, which works only because tabs and
		// pager positions share one order.
		int position = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(position);

	}

	/**
	 * Page is an inner class bound to a TabbedPager, so callers outside need this factory method
	 * to create one.
	 */
	public Page newPage(String title, Drawable icon, Class<? extends SherlockFragment> fragment) {
		return new Page(title, icon, fragment);
	}

	/**
	 * Immutable description of one tab: its title, its optional icon and the fragment class to
	 * show.
	 */
	public class Page {
		private Class<? extends SherlockFragment> mFragment;
		private String mTitle;
		private Drawable mIcon;

		public Page(String title, Drawable icon, Class<? extends SherlockFragment> fragmentClass) {
			mFragment = fragmentClass;
			mTitle = title;
			mIcon = icon;
		}

		public Class<? extends SherlockFragment> getFragment() {
			return mFragment;
		}

		public Drawable getIcon() {
			return mIcon;
		}

		public String getTitle() {
			return mTitle;
		}
	}

	protected class TabFactory implements TabHost.TabContentFactory {

		private final Context mContext;
		private final TabHost mTabHost;

		public TabFactory(Context context, TabHost tabHost) {
			mContext = context;
			mTabHost = tabHost;
		}

		/**
		 * Returns an empty placeholder view; the pages themselves are shown by the pager.
		 */
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumHeight(0);
			v.setMinimumWidth(0);
			return v;
		}

		public TabHost.TabSpec createTabSpec(Page page) {
			// The tab tag is the fragment class name, so the tags differ only when the pages use
			// different fragment classes.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(page.getFragment().getName());
			tabSpec.setIndicator(makeTabIndicator(page));
			// Using this factory gives each tab an empty placeholder as its content.
			tabSpec.setContent(this);

			return tabSpec;
		}

		protected View makeTabIndicator(Page page) {

			View tabIndicator;
			TextView tv;
			ImageView img;

			tabIndicator = LayoutInflater.from(mContext).inflate(R.layout.widget_tabbedpager_tab_indicator, null);

			tv = (TextView) tabIndicator.findViewById(android.R.id.title);
			img = (ImageView) tabIndicator.findViewById(android.R.id.icon);

			// The title is shown upper-cased, so "Inbox" appears as "INBOX".
			if (tv != null)
				tv.setText(page.getTitle().toUpperCase());

			if (img != null) {
				img.setImageDrawable(page.getIcon());
				// With a null icon the image view is set to GONE, so it takes no space and the
				// title alone fills the indicator.
				img.setVisibility(page.getIcon() != null ? View.VISIBLE : View.GONE);
			}

			return tabIndicator;
		}
	}

	protected class TabbedPagerAdapter extends FragmentPagerAdapter {

		List<String> fragments;
		Context fragmentContext;
		Bundle fragmentArguments;
		/**
		 * Fragments are cached by position, so each position is instantiated at most once by this
		 * adapter.
		 */
		SparseArray<Fragment> initializedFragments;

		public TabbedPagerAdapter(FragmentManager fm, List<String> fragments, Context fragmentContext,
				Bundle fragmentArguments) {
			super(fm);
			this.fragments = fragments;
			this.initializedFragments = new SparseArray<Fragment>(fragments.size());

			this.fragmentContext = fragmentContext;
			this.fragmentArguments = fragmentArguments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int index) {
			// On the first request for position 1 the cache is empty, so the fragment is created
			// from fragments.get(1) and stored; later calls for 1 return that same instance.
			Fragment f = initializedFragments.get(index);
			if (f == null) {
				f = Fragment.instantiate(fragmentContext, fragments.get(index), fragmentArguments);
				initializedFragments.put(index, f);
			}
			return f;
		}
	}
}
