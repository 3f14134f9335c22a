/*
 * Lists statune search results: SearchFragment passes each new query through onSearchQueryChanged
 * to the adapter, a progress observer follows the adapter's loading for the list, and tapping a
 * result opens the detail activity with that statune's id.
 */
package calvovel.statune;

import android.content.Intent;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.app.BaseFragment;
import calvovel.statune.ui.adapter.StatuneSearchResultListAdapter;
import calvovel.statune.ui.util.AsyncListLoaderProgressObserver;

@EFragment(R.layout.fragment_statunes_list)
public class SearchResultsFragment extends BaseFragment {

    @Bean AsyncListLoaderProgressObserver mProgressObserver;
    @Bean StatuneSearchResultListAdapter mResultListAdapter;

    @ViewById(R.id.fragment_statunes_list) ListView mResultList;

    @AfterViews
    void afterViews() {
    	this.trackEvent("SearchResultsFragment_AfterViews", "SearchResultsFragment_AfterViews");
        // The observer is linked to both the adapter and the list view before the list gets the
        // adapter.
        mProgressObserver.attachTo(mResultListAdapter, mResultList);
        mResultList.setAdapter(mResultListAdapter);
    }

    @ItemClick(R.id.fragment_statunes_list)
    public void statuneListItemClicked(final StatuneSearchResultListAdapter.StatuneSearchResult statuneWrapper) {
    	this.trackEvent("SearchResultsFragment_statuneListItemClicked", "SearchResultsFragment_statuneListItemClicked");
        // Both the wrapper and its statune must be non-null, otherwise the tap is ignored.
        if (statuneWrapper != null && statuneWrapper.getStatune() != null) {
            Intent intent = StatuneDetailActivity_.intent(getSherlockActivity()).get();
            // Passes the id under the same key that RecommendedStatunesFragment uses.
            intent.putExtra("calvovel.statune.statunedetail.statune", statuneWrapper.getStatune().getStatuneId());
            startActivity(intent);
        }
    }

    public void onSearchQueryChanged(String query) {
        // A query that arrives while the adapter is not yet injected is dropped.
        if (mResultListAdapter != null) {
            mResultListAdapter.query(query);
        }
    }

}
