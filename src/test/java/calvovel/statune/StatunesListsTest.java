/*
 * Tests the tone lists. One test checks that the statunes page inside the main screen shows the
 * seeded tones in a different order on each of its three tabs, that tapping a row opens the detail
 * screen with that tone's id, and that the search menu opens search. Another checks that the
 * recommended tones loader keeps a database snapshot. That snapshot answers while the server is
 * stopped and stops answering once it is older than its lifetime.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import calvovel.statune.entity.Statune;
import calvovel.statune.loader.RecommendedStatunesLoader;
import calvovel.statune.loader.RecommendedStatunesLoader_;
import calvovel.statune.loader.StatuneLoader;
import calvovel.statune.persistence.statune.StatuneSQLiteHelper_;
import calvovel.statune.stubserver.StubServer;

public class StatunesListsTest extends AppTestCase {

    @Test
    public void tabsListSeededStatunesAndRowOpensDetail() throws Exception {
        billingPaid();
        logIn(1, "4821");
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Page 2 of the pager holds the statunes fragment. The wait covers both the fragment and
        // its tab host being created.
        main.mTabbedPager.getViewPager().setCurrentItem(2);
        waitFor(() -> statunes(main) != null && statunes(main).mTabHost != null);
        StatunesActivity tabs = statunes(main);

        assertEquals(Arrays.asList("In a Meeting", "On Holiday", "At the Gym", "Çalışıyorum", "Happy Birthday"), names(tabs, 0));
        assertEquals(Arrays.asList("Call Me Later", "Driving", "Sleeping", "On Holiday", "In a Meeting", "Happy Birthday",
                "At the Gym", "Çalışıyorum"), names(tabs, 1));
        assertEquals(Arrays.asList("Call Me Later", "Happy Birthday", "Çalışıyorum", "On Holiday", "At the Gym", "Driving",
                "Sleeping", "In a Meeting"), names(tabs, 2));

        ListFragment list = tab(tabs, 2);
        // Row 2 of tab 2 is "Çalışıyorum", which must open the detail screen with id 6.
        shadowOf(list.getListView()).performItemClick(2);
        Intent detail = startedActivity(StatuneDetailActivity_.class);
        assertEquals(6, detail.getIntExtra(StatuneDetailActivity.EXTRA_STATUNE_ID, 0));

        shadowOf(main).clickMenuItem(R.id.action_main_search);
        startedActivity(SearchActivity_.class);
    }

    @Test
    public void snapshotServesTheListWithinItsLifetime() throws Exception {
        billingPaid();
        logIn(1, "4821");
        assertEquals(5, load().getData().size());
        // One load stores all five recommended tones, counted by distinct _id.
        assertEquals(5, DatabaseUtils.longForQuery(StatuneSQLiteHelper_.getInstance_(app()).getReadableDatabase(),
                "SELECT COUNT(DISTINCT _id) FROM recommended_statunes", null));

        // With the server stopped, the load still succeeds from the stored snapshot, first row
        // included.
        StubServer.stop();
        StatuneLoader.Result cached = load();
        assertNull(cached.getException());
        assertEquals("In a Meeting", cached.getData().get(0).getStatuneName());

        // Moving every fetch time back by CACHE_LIFETIME_MILLIS ages the snapshot by a full
        // lifetime. The next load then needs the server and returns an exception.
        StatuneSQLiteHelper_.getInstance_(app()).getWritableDatabase().execSQL("UPDATE recommended_statunes SET _fetch_timestamp = _fetch_timestamp - ?",
                new Object[] { RecommendedStatunesLoader.CACHE_LIFETIME_MILLIS });
        assertNotNull(load().getException());
    }

    private static StatuneLoader.Result load() {
        return RecommendedStatunesLoader_.getInstance_(app()).loadInBackground();
    }

    private static List<String> names(StatunesActivity tabs, final int index) throws Exception {
        // Tab fragments are tagged with their index as a string. The wait lasts until that
        // fragment exists and its adapter has rows.
        tabs.mTabHost.setCurrentTab(index);
        waitFor(() -> tab(tabs, index) != null && tab(tabs, index).getListAdapter().getCount() > 0);
        ListAdapter adapter = tab(tabs, index).getListAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Statune) adapter.getItem(i)).getStatuneName());
        }
        return names;
    }

    static StatunesActivity statunes(MainActivity_ main) {
        // Returns null until the pager has created the statunes fragment, which the caller's
        // waitFor polls for.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StatunesActivity) {
                return (StatunesActivity) f;
            }
        }
        return null;
    }

    private static ListFragment tab(StatunesActivity tabs, int index) {
        return (ListFragment) tabs.getChildFragmentManager().findFragmentByTag(Integer.toString(index));
    }
}
