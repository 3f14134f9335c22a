/*
 * Shows a list of new statunes fetched by a loader and opens a detail screen when one is tapped.
 * onActivityCreated hides the list, binds the injected adapter and starts the loader;
 * onLoadFinished hands the result's data to the adapter, reports any exception with a toast and
 * then reveals the list. onLoaderReset empties the adapter. Taps go from onListItemClick to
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
import calvovel.statune.loader.NewStatunesLoader_;
import calvovel.statune.loader.StatuneLoader;
import calvovel.statune.ui.adapter.StatuneLoaderListAdapter;

@EFragment
public class NewStatunesFragment extends ListFragment implements LoaderManager.LoaderCallbacks<StatuneLoader.Result> {

	private static final String TAG = NewStatunesFragment.class.getName();

	/**
	 * Key for initLoader; an existing loader under this id is reused rather than recreated.
	 */
	private static final int LOADER_ID = 3;

	@Bean StatuneLoaderListAdapter mListAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Blank empty text, so an empty result shows no message.
		setEmptyText("");
		setListAdapter(mListAdapter);
		// The list stays hidden behind the progress indicator until onLoadFinished shows it.
		setListShown(false);

		getListView().setDivider(getResources().getDrawable(R.drawable.list_divider));
		getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
		// On a configuration change the existing loader is reused and its last result is delivered
		// again, without reloading.
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
	public Loader<StatuneLoader.Result> onCreateLoader(int id, Bundle params) {
		return NewStatunesLoader_.getInstance_(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<StatuneLoader.Result> loader, StatuneLoader.Result result) {
		// Data is set before the exception check, so a result that carries both data and an error
		// still fills the list.
		mListAdapter.setData(result.getData());

		if (result.getException() != null) {
			handleException(result.getException());
		}

		// Animates only when the fragment is resumed; a result delivered earlier is shown without
		// animation.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<StatuneLoader.Result> loader) {
		// Clears the adapter so it holds no data from the reset loader.
		mListAdapter.setData(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Statune statune = mListAdapter.getItem(position);
		statuneListItemClicked(statune);
	}

	@ItemClick(R.id.partial_statune_list_item_statune_category)
	public void statuneListItemClicked(Statune statune) {
		// A tap that yields no statune does nothing.
		if (statune != null) {
			final Intent intent = StatuneDetailActivity_.intent(getActivity()).get();
			// Only the id travels in the intent, under this key.
			intent.putExtra("calvovel.statune.statunedetail.statune", statune.getStatuneId());
			startActivity(intent);
		}
	}

	private void handleException(Exception exception) {
		Log.e(TAG, exception.getMessage(), exception);

		Toast.makeText(getActivity(), getString(R.string.dialog_alert_unknown_error), Toast.LENGTH_SHORT).show();
	}
}
