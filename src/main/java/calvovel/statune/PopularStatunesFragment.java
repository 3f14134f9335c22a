/*
 * Shows a list of popular statunes fetched by a loader and opens a detail screen for the one
 * tapped. onActivityCreated hides the list, binds the injected adapter and starts the loader with
 * id 2; onLoadFinished hands the data to the adapter, shows a toast if the result carries an
 * exception and then reveals the list. onLoaderReset empties the adapter. Taps reach
 * statuneListItemClicked, which launches StatuneDetailActivity_ with the statune id as an extra.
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
import calvovel.statune.loader.PopularStatunesLoader_;
import calvovel.statune.loader.StatuneLoader;
import calvovel.statune.ui.adapter.StatuneLoaderListAdapter;

@EFragment
public class PopularStatunesFragment extends ListFragment implements LoaderManager.LoaderCallbacks<StatuneLoader.Result> {

	private static final String TAG = PopularStatunesFragment.class.getName();

	/**
	 * initLoader reuses a loader already registered under this id instead of creating another.
	 */
	private static final int LOADER_ID = 2;

	@Bean StatuneLoaderListAdapter mListAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Blank, so an empty result shows no message.
		setEmptyText("");
		setListAdapter(mListAdapter);
		// Hidden behind the progress indicator until onLoadFinished.
		setListShown(false);

		getListView().setDivider(getResources().getDrawable(R.drawable.list_divider));
		getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
		// After a configuration change the existing loader hands back its last result without
		// reloading.
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
	public Loader<StatuneLoader.Result> onCreateLoader(int id, Bundle params) {
		return PopularStatunesLoader_.getInstance_(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<StatuneLoader.Result> loader, StatuneLoader.Result result) {
		// Set before the exception check, so data that arrives with an error is still listed.
		mListAdapter.setData(result.getData());

		if (result.getException() != null) {
			handleException(result.getException());
		}

		// Animation only once resumed; an earlier delivery shows the list instantly.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<StatuneLoader.Result> loader) {
		// Drops the reset loader's data from the adapter.
		mListAdapter.setData(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Statune statune = mListAdapter.getItem(position);
		statuneListItemClicked(statune);
	}

	@ItemClick(R.id.partial_statune_list_item_statune_category)
	public void statuneListItemClicked(Statune statune) {
		// A tap with no statune is ignored.
		if (statune != null) {
			final Intent intent = StatuneDetailActivity_.intent(getActivity()).get();
			// Only the id is passed, under this key.
			intent.putExtra("calvovel.statune.statunedetail.statune", statune.getStatuneId());
			startActivity(intent);
		}
	}

	private void handleException(Exception exception) {
		Log.e(TAG, exception.getMessage(), exception);

		Toast.makeText(getActivity(), getString(R.string.dialog_alert_unknown_error), Toast.LENGTH_SHORT).show();
	}
}
