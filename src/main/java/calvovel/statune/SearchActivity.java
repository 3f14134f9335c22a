/*
 * Hosts the search screen: one SearchFragment on a single-page ViewPager, plus the action bar.
 * afterViews finds or creates that fragment, wraps it in FragmentContainerAdapter and builds the
 * action bar. onKeyUp passes key-ups to the fragment. The home item finishes the activity when the
 * fragment's own pager is on page 0; otherwise it moves that pager back to page 0 and restores the
 * search title. The suggest item opens the feedback screen. mWrappedFragment is shared by all of
 * these and is set only in afterViews, so key and home handling depend on afterViews having run.
 */
package calvovel.statune;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.app.BaseFragmentActivity;
import calvovel.statune.ui.util.ApplicationActionBarFactory;

@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseFragmentActivity {

    /**
     * An instance field whose value is returned by the getTag override below.
     */
    private final String TAG = SearchActivity.class.getName();

    /**
     * The generated subclass is the class instantiated by name in afterViews.
     */
    private static final Class WRAPPED_FRAGMENT = SearchFragment_.class;

    private Fragment mWrappedFragment;
    ActionBar mActionBar;

    @ViewById(R.id.activity_search_content_container)
    ViewPager mFragmentContainer;

    @AfterViews
    void afterViews() {
    	// Reports an event, named after this step, through the client that the base activity
    	// provides.
    	this.getEightDigitsClient().newEvent("SearchActivity_AfterViews", "SearchActivity_AfterViews");
        // The one fragment is created here, or reused when the fragment manager restored it, and
        // handed to a single-page adapter; key and home handling cast or test this same instance.
        mWrappedFragment = getSupportFragmentManager().findFragmentById(R.id.activity_search_content_container);
        // This is null on first creation; after recreation the fragment manager already holds the
        // restored fragment.
        if (mWrappedFragment == null) {
            mWrappedFragment = Fragment.instantiate(this, WRAPPED_FRAGMENT.getName());
        }

        final FragmentContainerAdapter adapter = new FragmentContainerAdapter(getSupportFragmentManager(), mWrappedFragment);
        mFragmentContainer.setAdapter(adapter);

        // The factory sets standard navigation, shows only the logo as the navigation element and
        // sets the search title; the resulting bar is kept in mActionBar.
        mActionBar = new ApplicationActionBarFactory(this)
                .setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD)
                .setHomeElement(ApplicationActionBarFactory.LOGO_DISPLAY_AS_NAVIGATION_ITEM | ApplicationActionBarFactory.LOGO_DISPLAY_ICON_ONLY)
                .setTitle(R.string.title_activity_search)
                .getActionBar();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Key-up events go to the wrapped fragment only when it is an OnKeyListener, with a null
        // view; a key it does not handle goes to the activity.
        if (mWrappedFragment instanceof View.OnKeyListener) {
            // The || short-circuits, so the activity's own handling runs only when the fragment
            // returns false, which SearchFragment.onKey does for any key other than back.
            return ((View.OnKeyListener) mWrappedFragment).onKey(null, keyCode, event) || super.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getSupportMenuInflater().inflate(R.menu.activity_search, menu);

        // Forward clicks on the suggest item's action view to the menu item itself
        final MenuItem item = menu.findItem(R.id.action_suggest);
        if (item != null) {
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item with an action view does not get item clicks by itself, so the tap
                    // runs the item's action here, which reaches menuSuggest through its
                    // OptionsItem annotation; 0 means no flags.
                    menu.performIdentifierAction(item.getItemId(), 0);
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @OptionsItem(android.R.id.home)
    void menuHome() {
    	// The cast requires the wrapped fragment to be a SearchFragment; its package-visible pager
    	// reports the page it shows, and page 0 is the categories page.
    	if (((SearchFragment) mWrappedFragment).mViewPager.getCurrentItem() == 0) {
            finish();
    	} else {
    		((SearchFragment) mWrappedFragment).mViewPager.setCurrentItem(0);
    		// The up indicator stays enabled on the categories page in this activity, as
    		// SearchFragment does for a SearchActivity host.
    		getActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setTitle(getString(R.string.title_activity_search));
    	}
    }

    @OptionsItem(R.id.action_suggest)
    void menuSuggest() {
    	this.getEightDigitsClient().newEvent("SearchActivity_menuSuggest", "SearchActivity_menuSuggest");
        FeedbackActivity_.intent(this).start();
    }

    /**
     * The adapter returns the same fragment instance for its one page; FragmentPagerAdapter asks
     * getItem only when it has no fragment attached for that position yet.
     */
    protected class FragmentContainerAdapter extends FragmentPagerAdapter {

        private Fragment mFragment;

        public FragmentContainerAdapter(final FragmentManager fm, Fragment fragment) {
            super(fm);
            mFragment = fragment;
        }

        @Override
        public Fragment getItem(int i) {
            return mFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    @Override
	public String getTag() {
		return TAG;
	}
}
