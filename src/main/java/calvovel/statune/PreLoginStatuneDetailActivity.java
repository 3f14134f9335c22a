/*
 * Shows a statune fetched by id to a user who has not logged in. Once views exist it builds tabs,
 * an action bar and a cancelable loading dialog, while a background call loads the detail from the
 * repository. On success the detail is stored in mStatuneDetail and two UI-thread steps fill the
 * media header and the melody and tone selectors; on failure a toast or network dialog is shown
 * and the screen finishes. Picking a melody swaps the audio URI in the shared media manager,
 * share-list taps hand the detail to the sharing helper, and the set button opens the login
 * screen.
 */
package calvovel.statune;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.facebook.Session;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.api.response.StatuneDetailResponse;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.entity.Melody;
import calvovel.statune.entity.MelodyDetail;
import calvovel.statune.entity.SetTypeDetail;
import calvovel.statune.entity.SetTypeParameterDetail;
import calvovel.statune.entity.SetTypeParameterValue;
import calvovel.statune.entity.ShareOption;
import calvovel.statune.entity.StatuneDetail;
import calvovel.statune.entity.repository.StatuneRepository;
import calvovel.statune.external.sharing.StatuneSharingHelper;
import calvovel.statune.ui.adapter.ShareListAdapter;
import calvovel.statune.ui.util.ApplicationActionBarFactory;
import calvovel.statune.ui.util.ButtonTabFactory;
import calvovel.statune.ui.util.ImageLoader;
import calvovel.statune.ui.util.SyncedMediaManager;
import calvovel.statune.ui.widget.ArrowSelector;
import calvovel.statune.ui.widget.LabeledSeekBar;
import calvovel.statune.ui.widget.SeparatorText;

import java.io.IOException;

import org.springframework.web.client.RestClientException;

/**
 * Listens to its own melody selector and tone seek bar; the seek bar callbacks are empty, so only
 * the selector index has an effect.
 */
@EActivity(R.layout.activity_prelogin_statune_detail)
public class PreLoginStatuneDetailActivity extends BaseActivity implements
		ArrowSelector.OnValueChangedListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Intent extra key for the Integer statune id injected into mPreloginStatuneId; an intent
	 * without it leaves the id null.
	 */
	public static final String EXTRA_STATUNE_ID = "calvovel.statune.preloginstatunedetail.statune";

	public static final String TAG = "calvovel.statune.PreLoginStatuneDetailActivity";

	// Helpers
	@Bean
	StatuneSharingHelper mStatuneSharingHelper;

	@Bean
	StatuneRepository mStatuneRepository;

	@Bean
	SyncedMediaManager mMediaManager;

	@Bean
	ImageLoader mImageLoader;

	@Bean
	ShareListAdapter mShareListAdapter;

	// View injections
	@ViewById(android.R.id.tabhost)
	TabHost mTabHost;

	@ViewById(R.id.fragment_statune_detail_melody_selector_header)
	SeparatorText mMelodySelectorHeader;

	@ViewById(R.id.fragment_statune_detail_melody_selector)
	ArrowSelector mMelodySelector;

	@ViewById(R.id.fragment_statune_detail_tone_setting_selector_header)
	SeparatorText mToneSettingSelectorHeader;

	@ViewById(R.id.fragment_statune_detail_tone_setting_selector)
	LabeledSeekBar mToneSettingSelector;

	@ViewById(R.id.partial_statune_detail_media_icon)
	ImageView mMediaIcon;

	@ViewById(R.id.partial_statune_detail_media_name)
	TextView mMediaName;

	@ViewById(R.id.partial_statune_detail_media_control)
	Button mMediaControlButton;

	@ViewById(R.id.fragment_statune_share_list)
	ListView mShareOptionsList;

	// Current Activity variables
	@Extra(EXTRA_STATUNE_ID)
	Integer mPreloginStatuneId;

	/**
	 * Set only by getStatuneDetails on a successful response and null until then, which is why the
	 * share handler checks it.
	 */
	StatuneDetail mStatuneDetail;

	ActionBar mActionBar;

	/**
	 * Created in afterViews and hidden, not dismissed, once loading ends.
	 */
	ProgressDialog mProgressDialog;

	@Override
	public String getTag() {
		return TAG;
	}

	@AfterViews
	public void afterViews() {

		trackEvent("PreLoginStatuneDetailActivity_AfterViews",
				"PreLoginStatuneDetailActivity_AfterViews");

		String[] tabIndicatorLabels = getTabIndicatorLabels();
		try {
			// The factory's result replaces mTabHost; if make throws, the assignment is skipped
			// and the looked-up view stays. Each listed exception is only logged.
			mTabHost = new ButtonTabFactory(mTabHost, tabIndicatorLabels)
					.make();
		} catch (IndexOutOfBoundsException error) {
			Log.w(TAG, error);
		} catch (IllegalStateException error) {
			Log.d(TAG, "Tabs are not in an initalized state yet!", error);
		} catch (NullPointerException error) {
			Log.d(TAG, "mTabHost is null", error);
		}

		mActionBar = new ApplicationActionBarFactory(this)
				.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD)
				.setHomeElement(ApplicationActionBarFactory.LOGO_DISPLAY_AS_NAVIGATION_ITEM | ApplicationActionBarFactory.LOGO_DISPLAY_ICON_ONLY)
				.setTitle(R.string.title_activity_statune_detail)
				.getActionBar();
		CharSequence dialogTitle = getString(R.string.dialog_progress_loading_default_title);
		CharSequence dialogMessage = getString(R.string.dialog_progress_loading_default_message);
		// The two true flags make the dialog indeterminate and cancelable; cancelling it, for
		// example with back during loading, finishes the screen instead of leaving an empty detail
		// view.
		mProgressDialog = ProgressDialog.show(this, dialogTitle, dialogMessage,
				true, true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finishOnUIThread();
			}
		});
		mProgressDialog.setOwnerActivity(this);
	}

	@UiThread
	public void showToast(String message, int length) {
		Toast.makeText(this, message, length).show();
	}

	@UiThread
	public void hideDialog() {
		// The null check covers a call made before afterViews has created the dialog.
		if (mProgressDialog != null) {
			mProgressDialog.hide();
		}
	}

	@UiThread
	public void finishOnUIThread() {
		// Lets the background fetch and the dialog's cancel listener end the screen through the
		// UI-thread wrapper.
		finish();
	}

	@UiThread
	public void setupMedia() {
		// Assumes mStatuneDetail is set; getStatuneDetails calls this only after a successful
		// response.
		mMediaName.setText(mStatuneDetail.getStatune().getStatuneName());
		// Registers the play button with the media manager, which plays whatever audio URI
		// onValueChanged last set.
		mMediaManager.addButton(mMediaControlButton);
		try {
			mImageLoader.loadInto(mStatuneDetail.getStatune().getImageUrl(),
					mMediaIcon);
		} catch (IOException e) {
			// A failed icon load is only logged; the name and button stay usable.
			Log.w(TAG,
					"Could not load Statune Icon at url: "
							+ mStatuneDetail.getStatune().getImageUrl(), e);
		}

		// reset the selected melody
		if (mMelodySelector != null
				&& mMelodySelector.getCurrentIndex() >= 0) {
			// Re-applies the selector's current index so the media manager gets the audio URI of
			// the melody already shown.
			onValueChanged(mMelodySelector.getCurrentIndex(),
					mMelodySelector.getCurrentLabel());
		}
	}

	@UiThread
	public void setupStatuneDetails() {
		mMelodySelectorHeader
				.setText(getText(R.string.fragment_statune_details_melody_select));
		mToneSettingSelectorHeader
				.setText(getText(R.string.fragment_statune_details_tone_settings_select));
		mMelodySelector.setOnValueChangedListener(this);

		// set up the melody selector
		MelodyDetail[] melodyDetails = mStatuneDetail.getMelodyDetails();
		String[] melodySelectorLabels = new String[melodyDetails.length];
		// Label i names melody detail i, so onValueChanged can use the selector index directly as
		// an index into getMelodyDetails.
		for (int i = 0; i < melodyDetails.length; i++) {
			melodySelectorLabels[i] = melodyDetails[i].getMelodyType()
					.getMelodyTypeName();
		}
		mMelodySelector.setLabels(melodySelectorLabels);

		// find the set type detail which has the "timed" option
		SetTypeDetail timedSetTypeDetail = mStatuneDetail
				.getSetTypeDetailByName("Süreli");
		// find the corresponding set type parameter detail which represents the
		// number of hours
		SetTypeParameterDetail timedSetTypeParameterDetail = null;
		// Both lookups are by exact name, so a set type or parameter with any other spelling
		// counts as absent.
		if (timedSetTypeDetail != null) {
			timedSetTypeParameterDetail = timedSetTypeDetail
					.getSetTypeParameterDetailByName("Süre");
		}
		mToneSettingSelector.setOnSeekBarChangeListener(this);

		// without a timed parameter, hide the time interval selector
		if (timedSetTypeParameterDetail != null) {
			SetTypeParameterValue[] timeSetTypeParameterValues = timedSetTypeParameterDetail
					.getSetTypeParameterValues();
			String[] toneSettingSelectorLabels = new String[timeSetTypeParameterValues.length];
			for (int i = 0; i < timeSetTypeParameterValues.length; i++) {
				toneSettingSelectorLabels[i] = timeSetTypeParameterValues[i]
						.getParamName();
			}
			// One seek bar value per parameter value, labelled with its name; the bar then starts
			// at its maximum value.
			mToneSettingSelector.setValues(toneSettingSelectorLabels);
			mToneSettingSelector.setValue(mToneSettingSelector
					.getMaxValue());
		} else {
			mToneSettingSelector.setVisibility(View.GONE);
		}
	}

	@AfterViews
	public void setupStatuneSharing() {
		if (mShareOptionsList != null && mShareListAdapter != null) {
			// Both @AfterViews methods run once views are bound; the null checks cover a layout
			// without the list.
			mShareOptionsList.setAdapter(mShareListAdapter);
		}
	}

	@ItemClick(R.id.fragment_statune_share_list)
	void onSharingItemClicked(ShareOption option) {

		trackEvent("PreLoginStatuneDetailActivity_onSharingItemClicked",
				"PreLoginStatuneDetailActivity_onSharingItemClicked");

		if (mStatuneDetail != null) {
			// Taps made before the detail has loaded are ignored.
			mStatuneSharingHelper.serve(this, mStatuneDetail, option);
		}
	}

	@Override
	public void onPause() {
		if (mMediaManager != null) {
			// Stops playback so audio does not keep running while the screen is not in front.
			mMediaManager.stop();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// A hidden or still showing progress dialog keeps its window; it is dismissed with the screen.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	// seekbar value change
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	// seekbar start touch
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// seekbar stop touch
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onValueChanged(int valueIndex, String valueLabel) {
		if (mMediaManager != null) {
			// valueIndex matches the melody detail index because setupStatuneDetails built the
			// labels in that order; mStatuneDetail must already be set.
			Melody melody = mStatuneDetail.getMelodyDetails()[valueIndex]
					.getMelody();
			mMediaManager.setAudioUri(Uri.parse(melody.getAudioUrl()));
		}
	}

	public String[] getTabIndicatorLabels() {
		return getResources().getStringArray(
				R.array.activity_prelogin_statune_details_tab_labels);
	}

	@AfterInject
	@Background
	public void getStatuneDetails() {
		// get statune details
		try {
			// Runs on a background thread right after injection, before the layout is set; each UI
			// step it calls is posted to the main thread, so it runs only after onCreate has
			// returned and the views and dialog exist.
			StatuneDetailResponse response = mStatuneRepository
					.getStatuneDetails(mPreloginStatuneId);
			if (response.indicatesSuccess()) {
				mStatuneDetail = response.getResult();
				setupMedia();
				setupStatuneDetails();
			} else {
				// A non-success response becomes an exception carrying its error description, so
				// it goes through the generic failure path below.
				throw new Exception(response.getErrorDescription());
			}
		} catch (RestClientException e) {
			// RestClientException is caught before the generic handler. With no network the user
			// gets the network dialog, otherwise the unknown-error toast.
			if (!isNetworkConnected()) {
				showNetworkNotConnectedErrorDialog();
				finishOnUIThread();
				// These returns skip hideDialog; the dialog is left to onDestroy once finish runs.
				return;
			}
			Log.e(TAG, "Connection to server failed while fetching statune #"
					+ mPreloginStatuneId, e);
			showToast(getString(R.string.dialog_alert_unknown_error),
					Toast.LENGTH_SHORT);
			finishOnUIThread();
			return;
		} catch (Exception e) {
			Log.e(TAG, "Failed to fetch statune with id: #" + mPreloginStatuneId,
					e);
			showToast(getString(R.string.dialog_alert_unknown_error),
					Toast.LENGTH_SHORT);
			finishOnUIThread();
		}
		// Reached after success and after the generic failure, so the dialog is hidden in both
		// cases.
		hideDialog();
	}

	@Click(R.id.activity_prelogin_statune_detail_button_set)
	public void setStatuneButtonClicked() {

		trackEvent("PreLoginStatuneDetailActivity_setStatuneButtonClicked",
				"PreLoginStatuneDetailActivity_setStatuneButtonClicked");

		// go to the login activity
		LoginActivity_.intent(this).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the active Facebook session so a login flow started from this screen
		// can complete; with no active session nothing is forwarded.
		Session facebookSession = Session.getActiveSession();
		if (facebookSession != null) {
			facebookSession.onActivityResult(this, requestCode, resultCode,
					data);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		// The pre-login menu is inflated before the base class adds its own items.
		inflater.inflate(R.menu.activity_prelogin, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressWarnings("unused")
	@OptionsItem(android.R.id.home)
	public void menuHome() {
		// Bound to the action bar home item; the subclass dispatches it only when the base class
		// has not handled the item.
		finish();
	}

}
