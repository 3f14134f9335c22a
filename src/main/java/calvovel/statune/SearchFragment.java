/*
 * Search screen built from three child pages in a non-swipeable pager: categories, category
 * results and search results. afterViews builds the page list, reusing restored children, sets the
 * adapter, makes this fragment the search bar's text watcher and registers a receiver for
 * home-button broadcasts. Typing shows search results and forwards the query; clearing the text
 * returns to categories; a category click shows category results and forwards the category. The
 * back key (through onKey) and the home broadcast return to categories, or finish the host when
 * categories is already showing, and set the up indicator and title according to the host's
 * activity type.
 */
package calvovel.statune;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.app.BaseFragment;
import calvovel.statune.entity.Category;
import calvovel.statune.ui.widget.ContentSearchView;
import calvovel.statune.ui.widget.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_search)
public class SearchFragment extends BaseFragment implements CategoriesFragment.OnCategoryItemClickedListener, View.OnKeyListener, TextWatcher {

    private static final String TAG = SearchFragment.class.getName();

    /**
     * These indexes are pager positions and must match the order of FRAGMENTS.
     */
    private static final int FRAGMENT_CATEGORIES = 0;
    private static final int FRAGMENT_CATEGORY_RESULTS = 1;
    private static final int FRAGMENT_SEARCH_RESULTS = 2;

    /**
     * The generated subclasses, in the same order as the index constants.
     */
    private static final Class[] FRAGMENTS = {
            CategoriesFragment_.class,
            CategoryResultsFragment_.class,
            SearchResultsFragment_.class,
    };

    /* package */ SearchFragmentPageAdapter mPageAdapter;

    /* package */
    @ViewById(R.id.fragment_search_pager) NonSwipeableViewPager mViewPager;
    /**
     * The search bar reports its text changes to this fragment through setQueryWatcher.
     */
    @ViewById(R.id.fragment_search_searchbar) ContentSearchView mSearchBar;
    /**
     * Created and registered in afterViews, and unregistered in onDestroyView.
     */
    MainActivityHomeButtonReceiver receiver;

    @AfterViews
    void afterViews() {
    	this.trackEvent("SearchFragment_AfterViews", "SearchFragment_AfterViews");

        // The pages are children of this fragment, so their tags are looked up and their
        // transactions made in the child manager.
        final FragmentManager fragmentManager = getChildFragmentManager();
        // This must run after view injection, because the page list reads mViewPager's id to build
        // tags.
        mPageAdapter = new SearchFragmentPageAdapter(fragmentManager, getInstantiatedFragmentList());

        mViewPager.setAdapter(mPageAdapter);
        mSearchBar.setQueryWatcher(this);
        
        receiver = new MainActivityHomeButtonReceiver();
    	// Home clicks from the hosting activity arrive as this broadcast; the receiver stays
    	// registered on the activity until this view is destroyed.
    	IntentFilter filter = new IntentFilter("calvovel.statune.MainActivityClickedMenuHome");
    	getSherlockActivity().registerReceiver(receiver,  filter);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in afterViews; it runs before super so the host activity is
        // still available.
        getSherlockActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    protected List<Fragment> getInstantiatedFragmentList() {
        final List<Fragment> list = new ArrayList<Fragment>();
        for (int i = 0; i < FRAGMENTS.length; i++) {
            final String fragmentClassName = FRAGMENTS[i].getName();
            // A page the child manager restored or kept is the one the pager shows, so it is reused.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + i);
            if (fragment == null) {
                // When no page has that tag, a new instance is created from the class name.
                fragment = Fragment.instantiate(getSherlockActivity(), fragmentClassName);
            }
            list.add(fragment);
        }
        return list;
    }

    @Override
    public void onCategoryItemClicked(Category category) {
    	this.trackEvent("SearchFragment_onCategoryItemClicked", "SearchFragment_onCategoryItemClicked");
        final int targetIndex = FRAGMENT_CATEGORY_RESULTS;
        final Fragment target = mPageAdapter.getItem(targetIndex);
        // Nothing changes unless the target accepts category clicks and the category is non-null.
        if (target instanceof CategoriesFragment.OnCategoryItemClickedListener && category != null) {
            // false switches pages without a smooth-scroll animation.
            mViewPager.setCurrentItem(targetIndex, false);
            // targetIndex is fixed to category results here, so the up indicator is enabled.
            if (targetIndex != FRAGMENT_CATEGORIES) {
            	getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
            	getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
            }
            // A page the pager has not attached yet has no activity, so onAttach gives it one
            // before it receives the category.
            if (target.getActivity() == null) {
                target.onAttach(getSherlockActivity());
            }
            ((CategoriesFragment.OnCategoryItemClickedListener) target).onCategoryItemClicked(category);
            if (getSherlockActivity() instanceof SearchActivity) {
                // Only a SearchActivity host shows the category's name as the title; a null name
                // falls back to the categories title in setTitle.
                setTitle(category.getCategoryName());
            }
        }
    }

    //  />>* helper methods. *<<\

    private void setTitle(String title) {
    	// A null title means the categories title string.
    	if(title == null) {
        	title = getText(R.string.title_activity_categories).toString();
        }
		final SherlockFragmentActivity parentActivity = getSherlockActivity();
        parentActivity.getSupportActionBar().setTitle(title);
        // Rebuilds the host's options menu after the title change.
        parentActivity.invalidateOptionsMenu();
	}
    // \<<* end. *>>/


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // A key counts as handled unless it is something other than back.
        boolean handled = true;
        // Before the views are injected mViewPager is null, and back is then reported as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && mViewPager != null) {
            if (mViewPager.getCurrentItem() == FRAGMENT_CATEGORIES) {
                // Back on the categories page leaves the screen by finishing the host.
                getSherlockActivity().finish();

            } else { // Change currentItem to CATEGORIES
                mViewPager.setCurrentItem(FRAGMENT_CATEGORIES);
                // On returning to categories, the up indicator and title depend on the host:
                // SearchActivity keeps the indicator and resets the search title, MainActivity
                // hides the indicator, and any other host shows it.
                if (this.getSherlockActivity() instanceof SearchActivity) {
                	getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
                	setTitle(getString(R.string.title_activity_search));
                } else if (this.getSherlockActivity() instanceof MainActivity) {
                	getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
                } else {
                	getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NO-OP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // NO-OP
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text, for example after the last character is deleted, returns to categories with
        // no up indicator and the categories title.
        if (s.length() == 0) {
            mViewPager.setCurrentItem(FRAGMENT_CATEGORIES);
        	this.getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        	setTitle(null);
        } else {
            final int targetIndex = FRAGMENT_SEARCH_RESULTS;
            final Fragment target = mPageAdapter.getItem(targetIndex);
            // The instanceof check guards the cast; if it fails, neither the page nor the query
            // changes.
            if (target instanceof SearchResultsFragment) {
                mViewPager.setCurrentItem(targetIndex, false);
            	if (targetIndex != FRAGMENT_CATEGORIES) {
                	getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                	getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
                }
                ((SearchResultsFragment) target).onSearchQueryChanged(s.toString());
                if (getSherlockActivity() instanceof SearchActivity) {
                	setTitle(null);
                }
            }
        }
    }

    /**
     * Serves the fixed list built in getInstantiatedFragmentList: getItem returns the same
     * instance for each position, and the count is the list's size (3 here).
     */
    protected class SearchFragmentPageAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList;

        public SearchFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragmentList = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

    }

	/**
	 * Receives the home broadcast: on the categories page it finishes the host for any host type;
	 * on any other page it returns to categories, showing the up indicator and the search title
	 * only for a SearchActivity host.
	 */
	protected class MainActivityHomeButtonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (mViewPager.getCurrentItem()) {
			case FRAGMENT_CATEGORIES:
				if (getSherlockActivity() instanceof MainActivity) {
					getSherlockActivity().finish();
				} else if (getSherlockActivity() instanceof SearchActivity) {
					getSherlockActivity().finish();
				} else {
					getSherlockActivity().finish();
				}
				break;
			default:
				if (getSherlockActivity() instanceof MainActivity) {
					mViewPager.setCurrentItem(FRAGMENT_CATEGORIES);
					getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
				} else if (getSherlockActivity() instanceof SearchActivity) {
					mViewPager.setCurrentItem(FRAGMENT_CATEGORIES);
					getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
					setTitle(getString(R.string.title_activity_search));
				} else {
					mViewPager.setCurrentItem(FRAGMENT_CATEGORIES);
			    	getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
				}
				break;
			}
		}
	}
}
