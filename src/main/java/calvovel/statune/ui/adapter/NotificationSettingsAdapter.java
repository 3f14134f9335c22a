/*
 * Loads the application's notification setting definitions and the current subscriber's chosen
 * values in two separate background jobs, then joins them into one row per application setting for
 * a list view. requestDataReload starts each job only if it is not already running, using two
 * loading flags guarded by a shared lock. Each job clears its flag when it ends and calls
 * onDataLoaded on the UI thread, which rebuilds the joined rows only once both flags are false.
 * Rows are drawn by a notification setting item view, whose switch toggles come back here and go
 * on to an optional delegate listener. A nested helper can store and read both lists in the
 * application cache under fixed keys.
 */
package calvovel.statune.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import calvovel.statune.api.response.ApplicationSettingDetailListResponse;
import calvovel.statune.api.response.SubscriberSettingListResponse;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.app.BaseFragmentActivity;
import calvovel.statune.entity.ApplicationSettingDetail;
import calvovel.statune.entity.SubscriberSetting;
import calvovel.statune.entity.SubscriberSettingDetail;
import calvovel.statune.entity.repository.SettingRepository;
import calvovel.statune.ui.itemview.NotificationSettingItemView;
import calvovel.statune.ui.itemview.NotificationSettingItemView_;
import calvovel.statune.ui.listener.OnSettingSwitchCheckedChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.web.client.RestClientException;

@EBean
public class NotificationSettingsAdapter extends BaseAdapter implements
		OnSettingSwitchCheckedChangeListener {

	private static final String TAG = NotificationSettingsAdapter.class
			.getName();
	
	/**
	 * Both cache keys are built from the class name plus a fixed suffix, so the two lists sit
	 * under separate entries of the shared ApplicationCache.
	 */
	private static final String CACHE_KEY_APPLICATION = NotificationSettingsAdapter.class.getName() + ".cache.applicationSettings";
	private static final String CACHE_KEY_SUBSCRIBER = NotificationSettingsAdapter.class.getName() + ".cache.subscriberSettings";

	/**
	 * Used to build row views, and checked in the load jobs to see whether it can show the network
	 * error dialog.
	 */
	@RootContext
	Context mContext;

	@Bean
	SettingRepository mSettingRepository;

	@Bean
	ApplicationCache mApplicationCache;
	
	private CacheManager mCache;

	// We'll store the list of settings here in the Adapter.
	List<ApplicationSettingDetail> mApplicationSettings;

	/**
	 * Filled by loadSubscriberSettings; it may hold values for only some of the application
	 * settings, which is why buildSettingDetails can leave a row's subscriber setting null.
	 */
	List<SubscriberSetting> mSettings;

	/**
	 * The rows the list actually shows; onDataLoaded swaps in a freshly built list instead of
	 * editing this one in place.
	 */
	List<SubscriberSettingDetail> mSettingDetails;

	/**
	 * May stay null, in which case switch toggles are simply dropped.
	 */
	private OnSettingSwitchCheckedChangeListener mDelegateListener;

	/**
	 * True while the matching background load runs; read and written only inside synchronized
	 * (mLock), so no second copy of the same load can be started while one is running.
	 */
	private boolean mIsLoadingApplicationSettings;
	private boolean mIsLoadingSubscriberSettings;
	/**
	 * Created in afterInject, which must run before any call to requestDataReload or the
	 * synchronized blocks would lock on null.
	 */
	private Object mLock;

	public void setOnSettingSwitchCheckedChangeListener(
			OnSettingSwitchCheckedChangeListener listener) {
		mDelegateListener = listener;
	}

	public OnSettingSwitchCheckedChangeListener getOnSettingSwitchCheckedChangeListener() {
		return mDelegateListener;
	}

	/**
	 * Starts only the loads not already running: if the application load is still busy and the
	 * subscriber load has finished, only the subscriber load is started again. The load calls
	 * return at once because the subclass runs them on a background executor.
	 */
	public void requestDataReload() {
		synchronized (mLock) {
			if (mIsLoadingApplicationSettings == false) {
				// The flag is set before the job starts, so the job's own reset at its end cannot
				// happen first and be overwritten.
				mIsLoadingApplicationSettings = true;
				loadApplicationSettings();
			}

			if (mIsLoadingSubscriberSettings == false) {
				mIsLoadingSubscriberSettings = true;
				loadSubscriberSettings();
			}

			if (mIsLoadingApplicationSettings == true || mIsLoadingApplicationSettings == true) {
				this.notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Order matters here: the lock and flags must exist before requestDataReload, and
	 * mSettingDetails is built from the two empty lists so getCount returns 0 until both loads
	 * finish.
	 */
	@AfterInject
	void afterInject() {
		mLock = new Object();
		
		mIsLoadingApplicationSettings = false;
		mIsLoadingSubscriberSettings = false;
		
		mCache = new CacheManager();

		mApplicationSettings = new ArrayList<ApplicationSettingDetail>();
		mSettings = new ArrayList<SubscriberSetting>();

		mSettingDetails = buildSettingDetails();

		requestDataReload();
	}

	/**
	 * Fetches the setting definitions for application id 1. On success it replaces the list
	 * contents; on a non-success response or an exception the previous contents stay. A
	 * RestClientException shows the network dialog when the context is one of the two base
	 * activity types and reports no connection, and is logged otherwise.
	 */
	@Background
	void loadApplicationSettings() {
		try {
			ApplicationSettingDetailListResponse response = mSettingRepository
					.getByApplicationId(1);

			if (response.indicatesSuccess()) {
				mApplicationSettings.clear();
				for (ApplicationSettingDetail as : response.getResult()
						.getList()) {
					mApplicationSettings.add(as);
				}
			}
		} catch (RestClientException e) {
			if (mContext instanceof BaseActivity) {
				if (((BaseActivity) mContext).isNetworkConnected() == false) {
					((BaseActivity) mContext)
							.showNetworkNotConnectedErrorDialog();
				} else {
					Log.e(TAG,
							"Server did not respond properly: "
									+ e.getMessage(), e);
				}
			} else if (mContext instanceof BaseFragmentActivity) {
				if (((BaseFragmentActivity) mContext).isNetworkConnected() == false) {
					((BaseFragmentActivity) mContext)
							.showNetworkNotConnectedErrorDialog();
				} else {
					Log.e(TAG,
							"Server did not respond properly: "
									+ e.getMessage(), e);
				}
			} else {
				Log.e(TAG,
						"Server did not respond properly: " + e.getMessage(), e);
			}
		} catch (Exception e) {
			Log.e(TAG, "Unknown error: " + e.getMessage(), e);
		}
		
		// The flag is cleared after the try/catch, so a failed load still lets the join run and
		// lets a later reload start this job again.
		synchronized (mLock) {
			mIsLoadingApplicationSettings = false;
		}
		
		onDataLoaded();
	}

	/**
	 * Same flow as loadApplicationSettings, but for the current subscriber's values, filling
	 * mSettings.
	 */
	@Background
	void loadSubscriberSettings() {
		try {
			SubscriberSettingListResponse response = mSettingRepository
					.getForCurrentSubscriber();

			if (response.indicatesSuccess()) {
				mSettings.clear();
				for (SubscriberSetting s : response.getResult().getList()) {
					mSettings.add(s);
				}
			}
		} catch (RestClientException e) {
			if (mContext instanceof BaseActivity) {
				if (((BaseActivity) mContext).isNetworkConnected() == false) {
					((BaseActivity) mContext)
							.showNetworkNotConnectedErrorDialog();
				} else {
					Log.e(TAG,
							"Server did not respond properly: "
									+ e.getMessage(), e);
				}
			} else if (mContext instanceof BaseFragmentActivity) {
				if (((BaseFragmentActivity) mContext).isNetworkConnected() == false) {
					((BaseFragmentActivity) mContext)
							.showNetworkNotConnectedErrorDialog();
				} else {
					Log.e(TAG,
							"Server did not respond properly: "
									+ e.getMessage(), e);
				}
			} else {
				Log.e(TAG,
						"Server did not respond properly: " + e.getMessage(), e);
			}
		} catch (Exception e) {
			Log.e(TAG, "Unknown error: " + e.getMessage(), e);
		}
		
		synchronized (mLock) {
			mIsLoadingSubscriberSettings = false;
		}
		
		onDataLoaded();
	}
	
	/**
	 * Each job calls this once it ends; whichever finishes second sees both flags false and
	 * rebuilds the rows, while the first sees the other flag still set and does nothing.
	 */
	@UiThread
	void onDataLoaded() {
		synchronized (mLock) {
			if (mIsLoadingApplicationSettings == false && mIsLoadingSubscriberSettings == false) {
				mSettingDetails = buildSettingDetails();
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Makes one row per application setting, in the order the server returned them, by scanning
	 * all subscriber settings for a matching application setting id. Example: application settings
	 * with ids 3 and 5 and one subscriber setting for id 5 give rows (3, null) and (5, that
	 * setting). If several subscriber settings match, the last one scanned wins.
	 */
	private List<SubscriberSettingDetail> buildSettingDetails() {
		List<SubscriberSettingDetail> detailList = new ArrayList<SubscriberSettingDetail>();
		for (ApplicationSettingDetail as : mApplicationSettings) {
			int appSettingId = as.getApplicationSetting()
					.getApplicationSettingId();

			SubscriberSetting subscriberSetting = null;
			for (SubscriberSetting internalSs : mSettings) {
				if (internalSs.getApplicationSettingId() == appSettingId) {
					subscriberSetting = internalSs;
				}
			}

			SubscriberSettingDetail ssd = new SubscriberSettingDetail();
			ssd.setApplicationSettingDetail(as);
			ssd.setSubscriberSetting(subscriberSetting);
			detailList.add(ssd);
		}
		return detailList;
	}

	@Override
	public int getCount() {
		return mSettingDetails.size();
	}

	@Override
	public SubscriberSettingDetail getItem(int position) {
		return mSettingDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across reloads that change the
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NotificationSettingItemView notificationSettingItemView;

		if (convertView == null) {
			notificationSettingItemView = NotificationSettingItemView_.build(mContext);
		} else {
			// Reused views are cast without a check, so this list must only hand back views this
			// adapter built.
			notificationSettingItemView = (NotificationSettingItemView) convertView;
		}

		// Passing this adapter as the listener sends row toggles to onCheckedChanged below.
		notificationSettingItemView.bind(getItem(position), this);

		return notificationSettingItemView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked,
			ApplicationSettingDetail setting,
			CompoundButton.OnCheckedChangeListener self) {

		// With no delegate set the toggle is ignored here.
		if (mDelegateListener != null) {
			mDelegateListener.onCheckedChanged(buttonView, isChecked,
					setting, self);
		}
	}
	
	/**
	 * Wraps ApplicationCache with the two keys; its methods synchronize on the helper instance,
	 * not on mLock.
	 */
	private class CacheManager {
	
		public synchronized void saveApplicationSettings(ApplicationSettingDetail[] list) {
			// Copies the array into a new list sized to its length, and stores that list in the
			// cache.
			List<ApplicationSettingDetail> settingList = new ArrayList<ApplicationSettingDetail>(list.length);
			for(ApplicationSettingDetail ad : list) {
				settingList.add(ad);
			}
			mApplicationCache.put(CACHE_KEY_APPLICATION, settingList);
		}
		
		/**
		 * On a cache miss it starts a reload and returns an empty list instead of null; on a hit
		 * the stored object is cast back to a setting list without a type check.
		 */
		public synchronized List<ApplicationSettingDetail> getApplicationSettings() {
			List<ApplicationSettingDetail> result = null;
			
			Object cached = mApplicationCache.get(CACHE_KEY_APPLICATION);
			if(cached == null) {
				Log.d(TAG, "Cache miss: applicationSettings!");
				requestDataReload();
				
				result = new ArrayList<ApplicationSettingDetail>();
			} else {
				result = (List<ApplicationSettingDetail>) cached;
			}
			
			return result;
		}
	
		public synchronized void saveSubscriberSettings(SubscriberSetting[] list) {
			List<SubscriberSetting> settingList = new ArrayList<SubscriberSetting>(list.length);
			for(SubscriberSetting ss : list) {
				settingList.add(ss);
			}
			mApplicationCache.put(CACHE_KEY_SUBSCRIBER, settingList);
			
		}
		
		/**
		 * Same miss and hit handling as getApplicationSettings, for the subscriber list.
		 */
		public synchronized List<SubscriberSetting> getSubscriberSettings() {
			List<SubscriberSetting> result = null;
			
			Object cached = mApplicationCache.get(CACHE_KEY_SUBSCRIBER);
			if(cached == null) {
				requestDataReload();
				Log.d(TAG, "Cache miss: subscriberSettings!");
				requestDataReload();
				
				result = new ArrayList<SubscriberSetting>();
			} else {
				result = (List<SubscriberSetting>) cached;
			}
			
			return result;
		}
	}
}
