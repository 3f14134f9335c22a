/*
 * Lists notification settings as switches and saves each toggle to the server off the UI thread.
 * afterViews attaches the progress observer, registers this activity as the switch listener and
 * builds the action bar. onCheckedChanged disables the switch, starts saveSetting and counts a
 * pending request; saveSetting passes an error message, or null on success, to onSettingSaved on
 * the UI thread. onSettingSaved lowers the count, flips the switch back on failure and re-enables
 * it. The count drives onPrepareOptionsMenu, which hides the save-progress item while nothing is
 * pending.
 */
package calvovel.statune;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.api.response.SubscriberSettingResponse;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.entity.ApplicationSettingDetail;
import calvovel.statune.entity.repository.SettingRepository;
import calvovel.statune.ui.adapter.NotificationSettingsAdapter;
import calvovel.statune.ui.listener.OnSettingSwitchCheckedChangeListener;
import calvovel.statune.ui.util.ApplicationActionBarFactory;
import calvovel.statune.ui.util.AsyncListLoaderProgressObserver;

import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_notification_settings)
@OptionsMenu(R.menu.activity_notification_settings)
public class NotificationSettingsActivity extends BaseActivity implements OnSettingSwitchCheckedChangeListener {

	private static final String TAG = NotificationSettingsActivity.class.getName();

	@ViewById(R.id.activity_notification_settings_list)
	ListView mSettingsList;

	@Bean
	NotificationSettingsAdapter mSettingsListAdapter;

	@Bean
	SettingRepository mSettingRepository;

	@Bean
	AsyncListLoaderProgressObserver mProgressObserver;

	ActionBar mActionBar;

	/**
	 * Saves in flight; set to 0 in afterViews and read by onPrepareOptionsMenu.
	 */
	Integer mPendingRequestCount;

	@AfterViews
	void afterViews() {
		trackEvent("NotificationSettingsActivity_AfterViews", "NotificationSettingsActivity_AfterViews");

		mPendingRequestCount = 0;
		mProgressObserver.attachTo(mSettingsListAdapter, mSettingsList);

		mSettingsListAdapter.setOnSettingSwitchCheckedChangeListener(this);
		mSettingsList.setAdapter(mSettingsListAdapter);

		ApplicationActionBarFactory factory = new ApplicationActionBarFactory(this);

		mActionBar = factory
				.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD)
				.setHomeElement(ApplicationActionBarFactory.LOGO_DISPLAY_AS_NAVIGATION_ITEM | ApplicationActionBarFactory.LOGO_DISPLAY_ICON_ONLY)
				.setTitle(R.string.title_activity_notification_settings).getActionBar();

	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked, ApplicationSettingDetail setting,
			CompoundButton.OnCheckedChangeListener source) {
		trackEvent("NotificationSettingsActivity_onCheckedChanged", "NotificationSettingsActivity_onCheckedChanged");

		// The server takes the switch state as "1" or "0".
		String newValue = (isChecked) ? "1" : "0";

		// Blocks further toggles of this switch until its save completes.
		compoundButton.setEnabled(false);

		// Counting after starting the save is ordered correctly because onSettingSaved is posted
		// to the UI thread and cannot run until this method returns.
		saveSetting(compoundButton, setting, newValue, source);

		synchronized (mPendingRequestCount) {
			mPendingRequestCount++;
			// Triggers onPrepareOptionsMenu, which now keeps the progress item.
			invalidateOptionsMenu();
		}
	}

	@Background
	void saveSetting(CompoundButton widget, ApplicationSettingDetail setting, String value, CompoundButton.OnCheckedChangeListener source) {
		// Stays null on success; any text marks a failure for onSettingSaved.
		String errorMessage = null;

		try {
			Integer id = setting.getApplicationSetting().getApplicationSettingId();
			SubscriberSettingResponse response = mSettingRepository.saveSubscriberSettingForCurrentUser(id, value);

			// A failed response is raised as RestClientException so it takes the same path as a
			// failed call.
			if (!response.indicatesSuccess()) {
				throw new RestClientException(response.getErrorDescription());
			}
		} catch (RestClientException e) {
			// When offline the user gets the connectivity message instead of the generic error.
			if (!isNetworkConnected()) {
				errorMessage = createNetworkNotConnectedException().getMessage();
			} else {
				Log.e(TAG, "Server did not respond properly while saving SubscriberSetting: " + e.getMessage(), e);
				errorMessage = getString(R.string.dialog_alert_unknown_error);
			}
		} catch (Exception e) {
			Log.e(TAG, "Unknown error while saving Subscriber Setting: " + e.getMessage(), e);

			errorMessage = getString(R.string.dialog_alert_unknown_error);
		}

		// Reached on success and failure alike, so the switch is always re-enabled.
		onSettingSaved(widget, errorMessage, source);
	}

	@UiThread
	void onSettingSaved(CompoundButton button, String errorMessage, final CompoundButton.OnCheckedChangeListener source) {

		synchronized (mPendingRequestCount) {
			// Floored at 0, so an extra callback cannot drive the count negative.
			mPendingRequestCount = Math.max(0, mPendingRequestCount - 1);

			if (errorMessage != null) {
				Toast.makeText(NotificationSettingsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

				// Revert the checked state without triggering the source listener
				button.setOnCheckedChangeListener(null);
				// Flips back to the state before the user's toggle, with the listener detached so
				// no new save starts.
				button.setChecked(button.isChecked() ? false : true);
				button.setOnCheckedChangeListener(source);
			}

			button.setEnabled(true);
			invalidateOptionsMenu();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		synchronized (mPendingRequestCount) {
			// With no saves pending the progress item is removed; at 1 or more it stays.
			if (!(mPendingRequestCount > 0)) {
				menu.removeItem(R.id.action_notification_settings_save_progress);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@OptionsItem(android.R.id.home)
	void menuHome() {
		finish();
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
