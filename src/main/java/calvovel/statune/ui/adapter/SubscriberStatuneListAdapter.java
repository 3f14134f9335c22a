/*
 * Loads the subscriber statune list off the UI thread and shows it without the currently selected
 * statune. requestDataReload sets the loading flag, invalidates the view and starts loadData.
 * loadData fetches from the repository, filters the rows, stores the full list in the application
 * cache, and then calls onDataLoaded whether or not the fetch succeeded. onDataLoaded runs on the
 * UI thread: it clears the flag, swaps in the new rows and notifies the view. getView binds each
 * row's statune to a reusable item view.
 */
package calvovel.statune.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import calvovel.statune.api.response.SubscriberStatuneListResponse;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.app.BaseFragmentActivity;
import calvovel.statune.entity.Statune;
import calvovel.statune.entity.SubscriberStatuneListItem;
import calvovel.statune.entity.repository.StatuneRepository;
import calvovel.statune.ui.itemview.IconlessStatuneItemView;
import calvovel.statune.ui.itemview.IconlessStatuneItemView_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.web.client.RestClientException;

@EBean
public class SubscriberStatuneListAdapter extends BaseAdapter {

	@RootContext
	Context context;

	@Bean
	StatuneRepository statuneRepository;
	
	@Bean
	ApplicationCache cache;

	/**
	 * Rows currently shown. They are replaced only in onDataLoaded, and start as an empty list so
	 * getCount works before any load.
	 */
	List<SubscriberStatuneListItem> items;
	/**
	 * Filtered result of the latest successful load, handed from loadData to onDataLoaded. It
	 * stays null until the first success and keeps its old value when a load fails, so a failed
	 * reload leaves the rows as they were.
	 */
	private List<SubscriberStatuneListItem> loadedItems;
	
	/**
	 * Statune id left out on the next load; null means nothing is skipped. Changing it does not
	 * trigger a reload by itself.
	 */
	Integer currentStatuneId;

	@AfterInject
	void initAdapter() {
		items = new ArrayList<SubscriberStatuneListItem>();
		mLoading = false;
	}

	/**
	 * A null item or statune resolves to a null id, which turns filtering off.
	 */
	public void setCurrentStatuneId(SubscriberStatuneListItem item) {
		setCurrentStatuneId(item == null ? null : item.getStatune());
	}
	
	public void setCurrentStatuneId(Statune statune) {
		setCurrentStatuneId(statune == null ? null : statune.getStatuneId());
	}
	
	public void setCurrentStatuneId(Integer statuneId) {
		currentStatuneId = statuneId;
	}
	
	/**
	 * True from requestDataReload until onDataLoaded, so a reload requested while one is running
	 * is ignored rather than queued.
	 */
	private boolean mLoading;

	private final String TAG = "calvovel.statune.ui.adapter.SubscriberStatuneListAdapter";
	
	public void requestDataReload() {
		if (!mLoading) {
			mLoading = true;

			// Invalidating first makes the list drop its current views before the background load.
			notifyDataSetInvalidated();

			loadData();
		}
	}

	@UiThread
	public void onDataLoaded() {
		mLoading = false;
		// Applied here, on the UI thread with the notification, not on the loading thread.
		if (loadedItems != null) {
			items = loadedItems;
		}
		notifyDataSetChanged();
	}

	@Background
	protected void loadData() {

		try {
			SubscriberStatuneListResponse response = statuneRepository.getSubscriberStatuneList();

			if (response.indicatesSuccess()) {
				List<SubscriberStatuneListItem> items = new ArrayList<SubscriberStatuneListItem>();
				// Skip the statune that is currently selected
				for (SubscriberStatuneListItem item : response.getResult().getList()) {
					// With currentStatuneId 7 and results with ids 3, 7 and 9, only 3 and 9 are
					// kept; a compareTo result of 0 means the ids are equal.
					if (! (currentStatuneId != null && item.getStatune().getStatuneId().compareTo(currentStatuneId) == 0)) {
						items.add(item);
					}
				}
				loadedItems = items;
				
				// The cache receives the full, unfiltered response list, including the skipped
				// statune.
				cache.setSubscriberStatuneList(new ArrayList<SubscriberStatuneListItem>(Arrays.asList(response.getResult().getList())));
			}

		} catch (RestClientException e) {

			// Only the two activity base classes can report connectivity. A missing network gets a
			// dialog, and any other REST failure is only logged.
			if (context instanceof BaseActivity) {
				if (!((BaseActivity) context).isNetworkConnected()) {
					((BaseActivity) context).showNetworkNotConnectedErrorDialog();
				} else {
					Log.e(TAG, "Could not connect to server", e);
				}
			} else if (context instanceof BaseFragmentActivity) {
				if (!((BaseFragmentActivity) context).isNetworkConnected()) {
					((BaseFragmentActivity) context).showNetworkNotConnectedErrorDialog();
				} else {
					Log.e(TAG, "Could not connect to server", e);
				}
			}

			else {
				Log.e(TAG, "Could not connect to server", e);
			}
		} catch (Exception e) {
			Log.e(TAG, "Unknown exception", e);
		}

		// Reached after success and after any caught failure, so the loading flag is cleared and
		// the view is refreshed either way.
		onDataLoaded();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		IconlessStatuneItemView statuneItemView;

		// A recycled view is assumed to be one this adapter built, hence the cast.
		if (convertView == null) {
			statuneItemView = IconlessStatuneItemView_.build(getContext());
		} else {
			statuneItemView = (IconlessStatuneItemView) convertView;
		}

		statuneItemView.bind(getItem(position).getStatune());

		return statuneItemView;
	}

	protected Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SubscriberStatuneListItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay the same across reloads that drop or reorder
		// rows.
		return position;
	}
}
