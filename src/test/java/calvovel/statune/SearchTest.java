/*
 * Drives the search screen of a paid, logged-in subscriber. Typed text switches the pager to the
 * results page and narrows accent-insensitive matches, and a result opens its detail. Clearing the
 * text returns to the first page, and typing still works after a rotation. An offline search shows
 * the not-connected alert once without retrying, and the suggest menu item opens feedback.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import calvovel.statune.stubserver.StubServer;

public class SearchTest extends AppTestCase {

    @Test
    public void typingNarrowsAccentFoldedResultsAndResultOpensDetail() throws Exception {
        billingPaid();
        logIn(1, "4821");
        final SearchActivity_ activity = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        // The search fragment and its bar may not exist right after setup, so the test waits for
        // both before reading views from them.
        waitFor(() -> CategoriesTest.search(activity) != null && CategoriesTest.search(activity).mSearchBar != null);
        SearchFragment search = CategoriesTest.search(activity);
        EditText text = (EditText) search.mSearchBar.findViewById(R.id.widget_searchview_text);
        // Page 2 of the pager holds the results fragment.
        final SearchResultsFragment results = (SearchResultsFragment) search.mPageAdapter.getItem(2);

        text.setText("ca");
        // "ca" must give two results and move the pager to the results page.
        waitFor(() -> results.mResultListAdapter.getCount() == 2);
        assertEquals(2, search.mViewPager.getCurrentItem());
        // The accented query must narrow those two results to the single tone Çalışıyorum.
        text.setText("Çalış");
        waitFor(() -> results.mResultListAdapter.getCount() == 1);
        assertEquals("Çalışıyorum", name(results, 0));

        shadowOf(results.mResultList).performItemClick(0);
        // The clicked result must open the detail screen with tone id 6.
        assertEquals(6, startedActivity(StatuneDetailActivity_.class).getIntExtra(StatuneDetailActivity.EXTRA_STATUNE_ID, 0));

        text.setText("calisx");
        waitFor(() -> results.mResultListAdapter.getCount() == 0);
        text.setText("");
        // There is no wait here, so the pager must go back to page 0 as soon as the text is
        // emptied.
        assertEquals(0, search.mViewPager.getCurrentItem());
    }

    @Test
    public void afterRotationTypingShowsResultsAndHomeReturnsToCategories() throws Exception {
        billingPaid();
        logIn(1, "4821");
        ActivityController<SearchActivity_> controller = Robolectric.buildActivity(SearchActivity_.class).setup();
        waitFor(() -> CategoriesTest.search(controller.get()) != null && CategoriesTest.search(controller.get()).mSearchBar != null);
        ((EditText) CategoriesTest.search(controller.get()).mSearchBar.findViewById(R.id.widget_searchview_text)).setText("ca");
        // recreate rebuilds the activity as a rotation would. The fragment is looked up again
        // because the old reference belongs to the destroyed activity.
        final SearchActivity_ activity = controller.recreate().get();
        waitFor(() -> CategoriesTest.search(activity) != null && CategoriesTest.search(activity).mSearchBar != null);
        SearchFragment search = CategoriesTest.search(activity);

        ((EditText) search.mSearchBar.findViewById(R.id.widget_searchview_text)).setText("Çalış");
        final SearchResultsFragment results = (SearchResultsFragment) search.mPageAdapter.getItem(2);
        // The results fragment must be attached again before its count is checked.
        waitFor(() -> results.isAdded() && results.mResultListAdapter.getCount() == 1);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(0, search.mViewPager.getCurrentItem());
    }

    @Test
    public void offlineSearchTellsOnceAndDoesNotRetryByItself() throws Exception {
        billingPaid();
        logIn(1, "4821");
        final SearchActivity_ activity = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        waitFor(() -> CategoriesTest.search(activity) != null && CategoriesTest.search(activity).mSearchBar != null);
        EditText text = (EditText) CategoriesTest.search(activity).mSearchBar.findViewById(R.id.widget_searchview_text);
        // Stopping StubServer and clearing the active network makes the search fail as offline.
        StubServer.stop();
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        text.setText("ca");
        waitFor(() -> offlineAlerts() >= 1);
        // Twenty idle passes 50 ms apart give about a second for any retry to show a second alert.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, offlineAlerts());
    }

    /**
     * Counts the shown alert dialogs whose message is the not-connected text and ignores every
     * other dialog.
     */
    private static int offlineAlerts() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && app().getString(R.string.dialog_alert_network_not_connected)
                    .equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void suggestOpensFeedback() throws Exception {
        billingPaid();
        logIn(1, "4821");
        SearchActivity_ activity = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_suggest);
        startedActivity(FeedbackActivity_.class);
    }

    private static String name(SearchResultsFragment results, int position) {
        return results.mResultListAdapter.getItem(position).getStatune().getStatuneName();
    }
}
