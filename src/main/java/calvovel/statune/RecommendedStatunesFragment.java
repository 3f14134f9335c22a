/*
 * Shows a list of recommended statunes that a loader fetches, and opens the detail screen for a
 * tapped entry. onActivityCreated connects the shared adapter, hides the list behind the progress
 * view and starts the loader. onLoadFinished puts the result's data into that adapter, reports any
 * exception and reveals the list, and onLoaderReset empties it. Both click paths end in
 * statuneListItemClicked, which starts the detail activity with the statune id as an extra.
 */
package calvovel.statune;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;

import calvovel.statune.entity.Statune;
import calvovel.statune.loader.RecommendedStatunesLoader_;
import calvovel.statune.loader.StatuneLoader;
import calvovel.statune.ui.adapter.StatuneLoaderListAdapter;

@EFragment
public class RecommendedStatunesFragment extends ListFragment implements LoaderManager.LoaderCallbacks<StatuneLoader.Result> {

    /**
     * initLoader with the same id reconnects to an existing loader, for example after a
     * configuration change, instead of starting another load.
     */
    private static final int LOADER_ID = 1;
    private static final String TAG = RecommendedStatunesFragment.class.getName();

    @Bean
    StatuneLoaderListAdapter mListAdapter;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A blank empty text means no message shows while the list has no items.
        setEmptyText("");
        setListAdapter(mListAdapter);
        // Hiding the list shows the fragment's progress indicator until onLoadFinished reveals the
        // list.
        setListShown(false);
        getListView().setDivider(getResources().getDrawable(R.drawable.list_divider));
        getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        // This comes after setListAdapter because initLoader can deliver an already loaded result
        // straight away, and onLoadFinished writes to the adapter.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<StatuneLoader.Result> onCreateLoader(final int id, final Bundle args) {
        return RecommendedStatunesLoader_.getInstance_(getActivity());
    }

    @Override
    public void onLoadFinished(final Loader<StatuneLoader.Result> loader, final StatuneLoader.Result data) {
        // The result's data is applied first, so it still shows when the same result also carries
        // an exception.
        mListAdapter.setData(data.getData());

        if (data.getException() != null) {
            handleException(data.getException());
        }

        // The list fades in only while the fragment is resumed; otherwise, for example during
        // restoration, it appears without animation.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(final Loader<StatuneLoader.Result> loader) {
        // Clearing the adapter drops its reference to the data of the loader being reset.
        mListAdapter.setData(null);
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // The position is mapped to the adapter's item; a null item is ignored in
        // statuneListItemClicked.
        statuneListItemClicked(mListAdapter.getItem(position));
    }

    @ItemClick(R.id.list_item_statune_item_outer_view)
    public void statuneListItemClicked(final Statune statune) {
        if (statune != null) {
            Intent intent = StatuneDetailActivity_.intent(getActivity()).get();
            // Only the statune id is passed, under the same key that SearchResultsFragment uses.
            intent.putExtra("calvovel.statune.statunedetail.statune", statune.getStatuneId());
            startActivity(intent);
        }
    }

    private void handleException(final Exception exception) {
        // The full exception goes to the log, and the user sees only a generic error toast.
        Log.e(TAG, exception.getMessage(), exception);
        Toast.makeText(getActivity(), getString(R.string.dialog_alert_unknown_error), Toast.LENGTH_SHORT).show();
    }

}
