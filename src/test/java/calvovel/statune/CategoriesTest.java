/*
 * Drives the category search screens with paid billing and subscriber 1 logged in. The first test
 * goes from the category list to one category's results and on to a tone's detail. It then checks
 * that back returns from results to categories before it finishes the activity. The second test
 * reaches the same search fragment as a tab inside the main screen and checks that home goes back
 * to categories without closing the main activity.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class CategoriesTest extends AppTestCase {

    @Test
    public void categoryTapListsItsStatunesAndResultOpensDetail() throws Exception {
        billingPaid();
        logIn(1, "4821");
        final SearchActivity_ activity = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        // The fragment and its page adapter appear asynchronously, so both are awaited before use.
        waitFor(() -> search(activity) != null && search(activity).mPageAdapter != null);
        final SearchFragment search = search(activity);
        final CategoriesFragment categories = (CategoriesFragment) search.mPageAdapter.getItem(0);
        waitFor(() -> categories.mCategoryListAdapter.getCount() == 5);
        assertEquals("On the Road", categories.mCategoryListAdapter.getItem(1).getCategoryName());

        // Clicking row 1, "On the Road", moves the pager to the results page and titles the action
        // bar with the category name.
        shadowOf(categories.mCategoryListView).performItemClick(1);
        final CategoryResultsFragment results = (CategoryResultsFragment) search.mPageAdapter.getItem(1);
        waitFor(() -> results.mResultListAdapter.getCount() == 2);
        assertEquals(1, search.mViewPager.getCurrentItem());
        assertEquals("On the Road", activity.getSupportActionBar().getTitle());
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < results.mResultListAdapter.getCount(); i++) {
            names.add(results.mResultListAdapter.getItem(i).getStatuneName());
        }
        assertEquals(Arrays.asList("Driving", "Call Me Later"), names);

        shadowOf(results.mResultList).performItemClick(1);
        // Result row 1, "Call Me Later", opens the detail activity with statune id 8; other
        // activities started along the way are skipped.
        assertEquals(8, startedActivity(StatuneDetailActivity_.class).getIntExtra(StatuneDetailActivity.EXTRA_STATUNE_ID, 0));

        // The first back only pages from results to categories; the second, with no page left to
        // go back to, finishes the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, search.mViewPager.getCurrentItem());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeAfterACategoryOnTheReturnedToTonesTabGoesBackToCategories() throws Exception {
        billingPaid();
        logIn(1, "4821");
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.mTabbedPager.getViewPager().setCurrentItem(2);
        waitFor(() -> StatunesListsTest.statunes(main) != null && StatunesListsTest.statunes(main).mTabHost != null);
        final StatunesActivity tabs = StatunesListsTest.statunes(main);
        // Leaving the search tab and returning puts the test on a revisited tab; idling after each
        // switch lets pending main-thread work run before the next switch.
        for (int tab : new int[] { 3, 0, 3 }) {
            tabs.mTabHost.setCurrentTab(tab);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final SearchFragment search = (SearchFragment) tabs.getChildFragmentManager().findFragmentByTag("3");
        final CategoriesFragment categories = (CategoriesFragment) search.mPageAdapter.getItem(0);
        waitFor(() -> categories.isAdded() && categories.mCategoryListAdapter.getCount() == 5);

        shadowOf(categories.mCategoryListView).performItemClick(1);
        assertEquals(1, search.mViewPager.getCurrentItem());
        // Home acts here like back on the results page: the pager returns to categories and the
        // main activity stays open.
        shadowOf(main).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, search.mViewPager.getCurrentItem());
        assertFalse(main.isFinishing());
    }

    static SearchFragment search(SearchActivity_ activity) {
        // Returns the first SearchFragment attached, or null while none is; waitFor in the first
        // test polls through that null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                return (SearchFragment) f;
            }
        }
        return null;
    }
}
