/*
 * Shows one statune, chosen by the integer id in the launching intent, and lets the subscriber
 * preview, set, add, remove and share it. Right after injection the application cache tells
 * whether the subscriber already owns the statune, and a background request fetches its details.
 * The results are posted to the UI thread, which fills in the media preview, the melody selector
 * and the optional duration seek bar, while a progress dialog covers the load. Save and remove run
 * on background threads and take one submission at a time, guarded by an atomic flag. A shared
 * UI-thread callback then reports the outcome, refreshes the menu and closes the screen.
 */
package calvovel.statune;

import android.app.AlertDialog;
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
import com.actionbarsherlock.view.MenuItem;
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

import calvovel.statune.api.response.IdResponse;
import calvovel.statune.api.response.StatuneDetailResponse;
import calvovel.statune.api.response.SubscriberResponse;
import calvovel.statune.api.response.SubscriberStatuneResponse;
import calvovel.statune.app.Application;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.entity.Id;
import calvovel.statune.entity.Melody;
import calvovel.statune.entity.MelodyDetail;
import calvovel.statune.entity.SetTypeDetail;
import calvovel.statune.entity.SetTypeParameterDetail;
import calvovel.statune.entity.SetTypeParameterIdValue;
import calvovel.statune.entity.SetTypeParameterValue;
import calvovel.statune.entity.ShareOption;
import calvovel.statune.entity.StatuneDetail;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.SubscriberStatune;
import calvovel.statune.entity.SubscriberStatuneListItem;
import calvovel.statune.entity.SubscriberStatuneStub;
import calvovel.statune.entity.repository.StatuneRepository;
import calvovel.statune.entity.repository.SubscriberRepository;
import calvovel.statune.external.connection.FacebookConnectionHelper_;
import calvovel.statune.external.connection.TwitterConnectionHelper_;
import calvovel.statune.external.profileloader.ProfileInfo;
import calvovel.statune.external.sharing.StatuneSharingHelper;
import calvovel.statune.ui.adapter.ShareListAdapter;
import calvovel.statune.ui.adapter.StatuneFriendListAdapter;
import calvovel.statune.ui.util.ApplicationActionBarFactory;
import calvovel.statune.ui.util.ButtonTabFactory;
import calvovel.statune.ui.util.ImageLoader;
import calvovel.statune.ui.util.SyncedMediaManager;
import calvovel.statune.ui.widget.ArrowSelector;
import calvovel.statune.ui.widget.LabeledSeekBar;
import calvovel.statune.ui.widget.SeparatorText;
import calvovel.statune.util.AccountUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.web.client.RestClientException;

/**
 * The activity listens to the melody selector so that each change swaps the preview audio. It
 * implements the seek-bar callbacks only to satisfy the interface; the chosen duration is read
 * when the form is submitted.
 */
@EActivity(R.layout.activity_statune_detail)
public class StatuneDetailActivity extends BaseActivity implements 
		ArrowSelector.OnValueChangedListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Intent extra key for the statune id. The value must be an Integer because it is injected
	 * into mStatuneId and unboxed without a null check.
	 */
	public static final String EXTRA_STATUNE_ID = "calvovel.statune.statunedetail.statune";
	/**
	 * Logging tag, also returned by getTag().
	 */
	public final static String TAG = "calvovel.statune.StatuneDetailActivity";
	
	@Bean
	StatuneRepository mStatuneRepository;
	
	@Bean
	SubscriberRepository mSubscriberRepository;
	
	@Bean
	ImageLoader mImageLoader;
	
	/**
	 * Given the statune id and the cached friend list in afterViews. Its item count at that moment
	 * becomes the number in the friends tab label.
	 */
	@Bean
	StatuneFriendListAdapter mStatuneFriendListAdapter;
	
	@Bean
	ShareListAdapter mShareListAdapter;
	
	@Bean
	StatuneSharingHelper mStatuneSharingHelper;
	
	/**
	 * Plays the selected melody. The control button is registered in setupMedia, the audio URI
	 * changes in onValueChanged, and playback stops in onPause.
	 */
	@Bean
	SyncedMediaManager mMediaManager;
	
	/**
	 * Replaced in afterViews by the host that ButtonTabFactory returns. It keeps the injected view
	 * if tab construction throws.
	 */
	@ViewById(android.R.id.tabhost)
	TabHost mTabHost;
	
	ActionBar mActionBar;
	
	@ViewById(R.id.fragment_statune_friends_list)
	ListView mStatuneFriendsList;
	
	@ViewById(R.id.fragment_statune_share_list)
	ListView mShareOptionsList;
	
	@ViewById(R.id.fragment_statune_detail_melody_selector)
	ArrowSelector mMelodySelector;
	
	/**
	 * Holds one entry per duration parameter name. extractParameters uses its current value as an
	 * index into the parameter values.
	 */
	@ViewById(R.id.fragment_statune_detail_tone_setting_selector)
	LabeledSeekBar mToneSettingSelector;
	
	@ViewById(R.id.fragment_statune_detail_melody_selector_header)
	SeparatorText mMelodySelectorHeader;
	
	@ViewById(R.id.fragment_statune_detail_tone_setting_selector_header)
	SeparatorText mToneSettingSelectorHeader;
	
	@ViewById(R.id.activity_statune_detail_button_set)
	Button mSetStatuneBtn;
	
	@ViewById(R.id.partial_statune_detail_media_name)
	TextView mMediaName;
	
	@ViewById(R.id.partial_statune_detail_media_icon)
	ImageView mMediaIcon;
	
	@ViewById(R.id.partial_statune_detail_media_control)
	Button mMediaControlButton;
	
	/**
	 * Read in getSubscriberStatune right after injection, before any view exists.
	 */
	@Extra(EXTRA_STATUNE_ID)
	Integer mStatuneId;	
	
	/**
	 * Stays null until the background fetch succeeds. Share clicks, price labels and save checks
	 * test for null so that they can run before the load completes.
	 */
	StatuneDetail mStatuneDetail;
	
	/**
	 * True while the cached subscriber list holds this statune. getSubscriberStatune and a
	 * successful save set it and a successful remove clears it; while it is true the set button
	 * shows no price.
	 */
	private boolean mIsSubscriberStatune;
	/**
	 * The cached list entry for this statune. Remove reads its subscriber-statune id and then
	 * removes this same object from the cache list.
	 */
	private SubscriberStatuneListItem mSubscriberStatune;
	
	/**
	 * Created in afterViews and reused as a busy indicator by the save paths. It is only hidden
	 * between uses, so it can be shown again; onDestroy dismisses it.
	 */
	ProgressDialog mProgressDialog;
	
	/**
	 * Lets only one save or remove run at a time. The background submit methods claim it with
	 * compareAndSet, and only onFormSubmitted releases it, on the UI thread.
	 */
	private final AtomicBoolean isFormSubmitting = new AtomicBoolean(false);
	
	/**
	 * Configures the friend adapter before the tabs are built, because the friends tab label reads
	 * the adapter's count.
	 */
	@AfterViews
	void afterViews() {
		// @TRACKER
		trackEvent("StatuneDetailActivity_AfterViews", "StatuneDetailActivity_AfterViews");
		mStatuneFriendListAdapter.setSubjectStatuneId(mStatuneId);
		mStatuneFriendListAdapter.setFriendList(getApplicationCache().getSubscriberFriendList());
		mStatuneFriendListAdapter.requestDataReload();
		
		// making tabs
		String[] tabIndicatorLabels = getTabIndicatorLabels();
		// If tab construction fails, the error is logged and the screen still opens with the
		// injected tab host instead of the factory's.
		try {
			mTabHost = new ButtonTabFactory(mTabHost, tabIndicatorLabels)
				.make();
		} catch (Exception e) {
			Log.e(TAG, "Error occurred while constructing tabs: " + e.getMessage(), e);
		}
		
		// get ActionBar and adapt
		mActionBar = (new ApplicationActionBarFactory(this))
				.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD)
				.setHomeElement(ApplicationActionBarFactory.LOGO_DISPLAY_AS_NAVIGATION_ITEM | ApplicationActionBarFactory.LOGO_DISPLAY_ICON_ONLY)
				.setTitle(R.string.title_activity_statune_detail)
				.getActionBar();

        // The two trailing true arguments make the dialog indeterminate and cancelable. Cancelling
        // it ends the activity through the listener below.
        CharSequence dialogTitle = getString(R.string.dialog_progress_loading_default_title);
        CharSequence dialogMessage = getString(R.string.dialog_progress_loading_default_message);
        mProgressDialog = ProgressDialog.show( this, dialogTitle, dialogMessage, true, true );
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// This activity is meaningless 
				// without the Statune to view
				// so cancelling terminates it.
				finish();
			}
		});
        mProgressDialog.setOwnerActivity(this);
	}
	
	/**
	 * Runs on the UI thread so that background methods such as getStatuneDetails can post toasts.
	 */
	@UiThread
	void showToast(String message, int length) {
		Toast.makeText(this, message, length).show();	
	}
	
	/**
	 * Hides instead of dismissing so that the save paths can show the same dialog again. Calls
	 * made before afterViews creates the dialog do nothing.
	 */
	@UiThread
	void hideDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.hide();
		}
	}
	
	/**
	 * Scans the whole cached list without stopping early, so if several entries match the id, the
	 * last one wins. It compares int values because the ids are boxed Integers, and == would
	 * compare object references.
	 */
	@AfterInject
	void getSubscriberStatune() {
		mIsSubscriberStatune = false;
		for (SubscriberStatuneListItem subscriberStatune : getApplicationCache().getSubscriberStatuneList()) {
			if (subscriberStatune.getStatune().getStatuneId().intValue() == mStatuneId.intValue()) {
				mSubscriberStatune = subscriberStatune;
				mIsSubscriberStatune = true;
			}
		}
	}
	
	/**
	 * Runs on a background thread. A response that reports failure is turned into an Exception
	 * carrying the server's error text, so it takes the same log, toast and finish path as any
	 * other error. A RestClientException while offline shows the network dialog instead. Each
	 * failure path returns before hideDialog; the dialog is then dismissed in onDestroy.
	 */
	@AfterInject
	@Background
	void getStatuneDetails() {
		try {
			StatuneDetailResponse statuneDetailsResponse = mStatuneRepository.getStatuneDetailsForUser(mStatuneId);
			if (!statuneDetailsResponse.indicatesSuccess()) {
				throw new Exception(statuneDetailsResponse.getErrorDescription());
			}
			// Must be stored before the two UI-thread setup calls are posted, because both read
			// it.
			mStatuneDetail = statuneDetailsResponse.getResult();
			
			setupMedia();
			setupStatuneDetails();
		} catch (RestClientException e) {
			// if network not available,
			if (!isNetworkConnected()) {
				// warn and close
				showNetworkNotConnectedErrorDialog();
				finish();
				return;
			} else {
				// otherwise warn, log and close
				Log.e(TAG, "Unexpected response from server while fetching statune #" + mStatuneId, e);
				showToast(getString(R.string.dialog_alert_unknown_error), Toast.LENGTH_SHORT);
				finish();
				return;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "Unknown error while fetching statune #" + mStatuneId, e);
			showToast(getString(R.string.dialog_alert_unknown_error), Toast.LENGTH_SHORT);
			finish();
			return;
		}
		
		// Reached only after a successful fetch.
		hideDialog();
	}
	
	/**
	 * Fills the preview area. A failed icon load is logged as a warning and does not stop the rest
	 * of the setup.
	 */
	@UiThread
	void setupMedia() {
		mMediaName.setText(mStatuneDetail.getStatune().getStatuneName());
		mMediaManager.addButton(mMediaControlButton);
		try {
			mImageLoader.loadInto(mStatuneDetail.getStatune().getImageUrl(), mMediaIcon);
		} catch (IOException e) {
			Log.w(TAG, "Could not load Statune Icon at url: "+mStatuneDetail.getStatune().getImageUrl(), e);
		}
		// If the selector already has a valid index, that selection goes through onValueChanged so
		// the media manager gets an audio URI without waiting for user input. A negative index
		// means nothing is selected, and the step is skipped.
		if (mMelodySelector != null 
				&& mMelodySelector.getCurrentIndex() >= 0) {
			onValueChanged(mMelodySelector.getCurrentIndex(), mMelodySelector.getCurrentLabel());
		}
	}
	
	/**
	 * Builds one selector label per melody detail, in array order. The selector index is therefore
	 * also an index into getMelodyDetails(), which onValueChanged and extractCurrentToneId rely
	 * on.
	 */
	@UiThread
	void setupStatuneDetails() {
		// setup selector headers
		mMelodySelectorHeader.setText(getText(R.string.fragment_statune_details_melody_select));
		mToneSettingSelectorHeader.setText(getText(R.string.fragment_statune_details_tone_settings_select));
		
		// define listener and labels for Melody Selector
		mMelodySelector.setOnValueChangedListener(this);
		MelodyDetail[] melodyDetails = mStatuneDetail.getMelodyDetails();
		String[] melodySelectorLabels = new String[melodyDetails.length];
		for (int i=0; i < melodyDetails.length; i++) {
			melodySelectorLabels[i] = melodyDetails[i].getMelodyType().getMelodyTypeName();	
		}
		mMelodySelector.setLabels(melodySelectorLabels);

		// setup parameters for Tone Setting Selector if exist
		SetTypeDetail timedSetTypeDetail = mStatuneDetail
				.getSetTypeDetailByName("S\u00fcreli");
		SetTypeParameterDetail timedSetTypeParameterDetail = null;
		if (timedSetTypeDetail != null) {
			timedSetTypeParameterDetail = timedSetTypeDetail
					.getSetTypeParameterDetailByName("S\u00fcre");
		}
		
		mToneSettingSelector.setOnSeekBarChangeListener(this);
		if (timedSetTypeParameterDetail != null) {
			SetTypeParameterValue[] timeSetTypeParameterValues = timedSetTypeParameterDetail
					.getSetTypeParameterValues();
			String[] toneSettingSelectorLabels = new String[timeSetTypeParameterValues.length];
			for (int i=0; i < timeSetTypeParameterValues.length; i++) {
				toneSettingSelectorLabels[i] = timeSetTypeParameterValues[i].getParamName();
			}
			// Each seek-bar position is labelled with one parameter name, in the same order as the
			// values array, and the selection starts at the bar's maximum value.
			mToneSettingSelector.setValues(toneSettingSelectorLabels);
			mToneSettingSelector.setValue(mToneSettingSelector.getMaxValue());
		} else {
			// While the bar is hidden, extractParameters finds no matching set type and returns an
			// empty array.
			mToneSettingSelector.setVisibility(View.GONE);
		}
		
		// Only a statune the subscriber does not own gets the price-aware label on the set button.
		if (mSetStatuneBtn != null 
				&& !mIsSubscriberStatune) {
			injectStatunePriceToLabel(mSetStatuneBtn, R.string.activity_statune_details_assign_statune);
		}
	}
	
	@AfterViews
	void setupStatuneSharing() {
		if (mShareOptionsList != null 
				&& mShareListAdapter != null) {
			mShareOptionsList.setAdapter(mShareListAdapter);
		}
	}
	
	/**
	 * Clicks made before the details arrive are ignored, because the sharing helper needs the
	 * loaded statune.
	 */
	@ItemClick(R.id.fragment_statune_share_list)
	void onSharingItemClicked(ShareOption shareOption) {
		// @TRACKER
		trackEvent("StatuneDetailActivity_onSharingItemClicked", "StatuneDetailActivity_onSharingItemClicked");
		if (mStatuneDetail != null) {
			mStatuneSharingHelper.serve(this, mStatuneDetail, shareOption);
		}
		
	}
	
	@AfterViews
	void setupStatuneFriendsList() {
		// @TRACKER
		trackEvent("StatuneDetailActivity_setupStatuneFriendsList", "StatuneDetailActivity_setupStatuneFriendsList");
		if (mStatuneFriendsList != null 
				&& mStatuneFriendListAdapter != null) {
			mStatuneFriendsList.setAdapter(mStatuneFriendListAdapter);
		}
	}
	
	/**
	 * Stops playback before the activity leaves the foreground.
	 */
	@Override
	public void onPause() {
		if (mMediaManager != null) {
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
	
	/**
	 * The labels must follow the tab order: details, friends, share. The friend count is passed
	 * both as the plural quantity and as the format argument, so a count of 3 selects the plural
	 * form and also fills in 3.
	 */
	String[] getTabIndicatorLabels() {
		int numFriendsHaveStatune = mStatuneFriendListAdapter.getCount();
		String[] tabIndicatorLabels = {
				getString(R.string.activity_statune_details_tab_labels_details),
				getResources().getQuantityString(
						R.plurals.activity_statune_details_tab_labels_friends,
						numFriendsHaveStatune,
						numFriendsHaveStatune),
				getString(R.string.activity_statune_details_tab_labels_share)
            };
		
		return tabIndicatorLabels;
	}

	@Override
	public String getTag() {
		return TAG;
	}
	
	/*
	 * Save Statune To Subscriber (for Viewing, Announcing and Actually Assigning) codes starts here...
	 */
	
	@Background
	void submitSaveStatuneForm(int isServicedOut) {
		if (isFormSubmitting.compareAndSet(false, true)) {
			String alertDialogMessage = null;
			boolean showServerErrorDialog = false;
			
			try {
				Integer statuneId = mStatuneId;
				int melodyId = extractCurrentToneId();
				// The melody type id is fixed at 1 for every submission.
				int melodyTypeId = 1;
				SetTypeParameterIdValue[] setTypeParameterIdValues = extractParameters();
				String subscriberName = getSubscriberName();
				SubscriberStatuneStub subscriberStatuneStub = mStatuneRepository
						.makeSubscriberStatuneStub(
								statuneId,
								subscriberName,
								melodyId,
								melodyTypeId,
								isServicedOut,
								setTypeParameterIdValues);
			
				IdResponse subscriberStatuneIdResponse = mStatuneRepository.addStatuneToSubscribersList(subscriberStatuneStub);
				if (!subscriberStatuneIdResponse.indicatesSuccess()) {
					throw new Exception(subscriberStatuneIdResponse.getErrorDescription());
				}
				
				Id subscriberStatuneId = subscriberStatuneIdResponse.getResult();
				// generate a local SubscriberStatune from the stub
				SubscriberStatune newSubscriberStatune = mStatuneRepository
						.makeFromStub(subscriberStatuneId, subscriberStatuneStub);
				
				SubscriberStatuneListItem listItem = new SubscriberStatuneListItem();
				listItem.setSubscriberStatune(newSubscriberStatune);
				listItem.setStatune(mStatuneDetail.getStatune());

				mSubscriberStatune = listItem;
				
				// Adds the item to the cache only if the statune is not already there, so a
				// repeated save does not create a duplicate entry.
				if (!hasStatune(mSubscriberStatune.getStatune().getStatuneId())) {
					getApplicationCache().getSubscriberStatuneList().add(mSubscriberStatune);
				}
				
				if (isServicedOut == 1) {
					alertDialogMessage = getString(R.string.activity_statune_details_statune_set);
				} else {
					alertDialogMessage = getString(R.string.activity_statune_details_statune_added);
				}
				
				mIsSubscriberStatune = true;
				
				// share to every social network that has sharing enabled
				if (isServicedOut == 1) {
					for (SubscriberSocialNetwork subscriberSN : getApplicationCache().getSubscriberSocialNetworkList()) {
						if (subscriberSN.getSharingEnabled()) {
							if (subscriberSN.getSocialNetworkId().equals(Application.SocialNetwork.FACEBOOK.getId())) {
								FacebookConnectionHelper_.getInstance_(this).publishFeedSetStatune(this, mStatuneDetail.getStatune());
							} else if (subscriberSN.getSocialNetworkId().equals(Application.SocialNetwork.TWITTER.getId()))
								TwitterConnectionHelper_.getInstance_(this).publishFeedSetStatune(this, mStatuneDetail.getStatune());
						}
					}					
				}
				
				// Refreshes the cached subscriber after the save. Errors here are handled inside
				// loadCurrentUser and never turn the save into a failure.
				loadCurrentUser();
				
			} catch (RestClientException e) {
				// When offline, the message is cleared so that the network dialog is the only
				// feedback and no toast follows.
				if (!isNetworkConnected()) {
					showServerErrorDialog = true;
					alertDialogMessage = null;
					showNetworkNotConnectedErrorDialog();
				} else {
					Log.e(TAG, "Could not save Subscriber statune: " + e.getMessage(), e);
					// With a network connection, the exception text itself becomes the toast.
					alertDialogMessage = e.getMessage();
					showServerErrorDialog = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "Could not save Subscriber statune: " + e.getMessage(), e);
				alertDialogMessage = e.getMessage();
				showServerErrorDialog = true;
			}
			// Called on success and on failure alike, so the submission flag is always released
			// and the screen closes.
			onFormSubmitted(alertDialogMessage, true);
		}
	}
	
	/**
	 * Replaces the cached subscriber only when the server reports success. Otherwise the old copy
	 * stays in place.
	 */
	private void loadCurrentUser() {
		try {
			Integer loggedInSubscriberId = getApplicationCache()
					.getLoggedInSubscriber()
					.getId();
			SubscriberResponse subscriberResponse = mSubscriberRepository
					.getById(loggedInSubscriberId);
			if (subscriberResponse.indicatesSuccess()) {
				getApplicationCache()
					.setLoggedInSubscriber(subscriberResponse
							.getResult());
			}
		} catch (RestClientException e) {
			if (!isNetworkConnected()) {
				// warn
				showNetworkNotConnectedErrorDialog();
			} else {
				// otherwise log
				Log.e(TAG, "Failed to load current user", e);
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to load current user", e);
		}
	}

	/**
	 * Returns zero or one parameter. For example, a seek-bar value of 2 with three values picks
	 * the third value and pairs its param value with the parameter's id. A value of 3 with three
	 * values fails the length check, and an empty array is returned.
	 */
	private SetTypeParameterIdValue[] extractParameters() {
		ArrayList<SetTypeParameterIdValue> setTypeParameterIdValues = new ArrayList<SetTypeParameterIdValue>();
		
		int paramValueIndex = mToneSettingSelector.getCurrentValue();
		
		SetTypeDetail timeSetTypeDetail = mStatuneDetail
				.getSetTypeDetailByName("S\u00fcreli");
		if (timeSetTypeDetail != null) {
			if (timeSetTypeDetail
					.containsSetTypeParameterDetail("S\u00fcre")) {
				SetTypeParameterDetail timeSetTypeParameterDetail = timeSetTypeDetail
						.getSetTypeParameterDetailByName("S\u00fcre");
				
				if (timeSetTypeParameterDetail.getSetTypeParameterValues() != null
						&& timeSetTypeParameterDetail.getSetTypeParameterValues().length > paramValueIndex) {
					SetTypeParameterValue setTypeParamValue = timeSetTypeParameterDetail
							.getSetTypeParameterValues()[paramValueIndex];

					SetTypeParameterIdValue setTypeParamIdValue = new SetTypeParameterIdValue();
					setTypeParamIdValue.setSetTypeParameterId(timeSetTypeParameterDetail
							.getSetTypeParameter()
							.getSetTypeParameterId());
					setTypeParamIdValue.setSetTypeParameterValue(setTypeParamValue
							.getParamValue());
					setTypeParameterIdValues.add(setTypeParamIdValue);
				}
			}
		}
		// Returns an array sized to the list, so callers always get an array, which may be empty.
		return setTypeParameterIdValues.toArray(new SetTypeParameterIdValue[setTypeParameterIdValues.size()]);
	}

	/**
	 * Lookup failures are rethrown as typed exceptions so that callers get an index or state error
	 * instead of a raw array or null fault. In submitSaveStatuneForm this call runs inside the try
	 * block, so such an error is reported and ends in onFormSubmitted like any failed save.
	 */
	private int extractCurrentToneId() throws IndexOutOfBoundsException, IllegalStateException {
		Integer melodyId = null;
		Integer selectedItemIndex = null;
		try {
			MelodyDetail[] melodyDetails = mStatuneDetail.getMelodyDetails();
			selectedItemIndex = mMelodySelector.getCurrentIndex();
			// The index lines up with the labels set in setupStatuneDetails. An out-of-range index
			// such as -1 becomes an IndexOutOfBoundsException with the message "Invalid tone
			// index: -1".
			melodyId = melodyDetails[selectedItemIndex].getMelody()
					.getMelodyId();
		} catch (ArrayIndexOutOfBoundsException e) {
			// if valid melody couldn't be extracted from statune details
			throw new IndexOutOfBoundsException(String.format("Invalid tone index: %d", selectedItemIndex));
		} catch (NullPointerException e) {
			// if valid melody couldn't be extracted from statune details
			throw new IllegalStateException(e);
		}
		return melodyId;
		
	}
	
	/**
	 * Runs on a background thread. A response that does not report success leaves the message
	 * null, so no toast appears, but the screen still closes through onFormSubmitted.
	 */
	@Background
	void submitRemoveStatuneForm() {
		if (isFormSubmitting.compareAndSet(false, true)) {
			String alertDialogMessage = null;
			
			try {
				Integer subscriberStatuneId = mSubscriberStatune.getSubscriberStatune().getSubscriberStatuneId();
				SubscriberStatuneResponse subscriberStatuneResponse = mStatuneRepository.removeStatuneFromSubscribersList(subscriberStatuneId);
				if (subscriberStatuneResponse.indicatesSuccess()) {
					// Removes the exact object held in mSubscriberStatune, which
					// getSubscriberStatune or a save took from the same cache list.
					getApplicationCache().getSubscriberStatuneList().remove(mSubscriberStatune);
					mIsSubscriberStatune = false;
					mSubscriberStatune = null;
					alertDialogMessage = getString(R.string.activity_statune_details_statune_removed);
				}
			} catch (RestClientException e) {
				if (!isNetworkConnected()) {
					showNetworkNotConnectedErrorDialog();
				} else {
					Log.e(TAG, "Could not get proper response from server: "+e.getMessage(), e);
					alertDialogMessage = getString(R.string.dialog_alert_unknown_error);
				}
			} catch (Exception e) {
				Log.e(TAG, "Could not remove Subscriber statune: "+e.getMessage(), e);
				alertDialogMessage = getString(R.string.dialog_alert_unknown_error);
			}
			onFormSubmitted(alertDialogMessage, true);
		}
	}
	
	/**
	 * Hides the dialog and releases the submission flag first. It then invalidates the menu so
	 * that onPrepareOptionsMenu swaps the save and remove items. When closing, it finishes and
	 * switches the main activity's pager to page 1. That requires the cached main-activity
	 * reference to be a MainActivity; both callers pass true.
	 */
	@UiThread
	void onFormSubmitted(String alertDialogMessage, boolean closeActivity) {
		hideDialog();
		isFormSubmitting.set(false);
		getSherlock().dispatchInvalidateOptionsMenu();
		if (alertDialogMessage != null && alertDialogMessage.length() > 0)
			showToast(alertDialogMessage, Toast.LENGTH_SHORT);
        if (closeActivity) {
        	this.finish();
        	((MainActivity) getApplicationCache().getMainActivityRef()).mTabbedPager.onPageSelected(1);
        }
	}
	
	/*
	 * Save Statune To Subscriber (for Viewing, Announcing and Actually Assigning) codes ends here...
	 */
	

	/*
	 * Menu functions starts here...
	 */
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.activity_statune_details, menu);
        // These are final copies so that the click listeners below can reach the menu and its
        // items.
        final Menu optionsMenu = menu;
        final MenuItem saveItem = menu.findItem(R.id.action_statune_details_save_statune);
        
        if (saveItem != null) {
	        // The item has a custom action view, which takes the click itself. Forwarding it
	        // through performIdentifierAction sends it to the @OptionsItem handler, exactly as a
	        // plain menu click would.
	        saveItem.getActionView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					optionsMenu.performIdentifierAction(saveItem.getItemId(), 0);
				}
	        });
            TextView saveItemTextView = (TextView) saveItem.getActionView().findViewById(R.id.menu_item_save_statune_text);
            if (saveItemTextView != null) {
            	injectStatunePriceToLabel(saveItemTextView, R.string.menu_action_save_statune);
            }
        }
        
        final MenuItem removeItem = menu.findItem(R.id.action_statune_details_remove_statune);
        if (removeItem != null) {
        	removeItem.getActionView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					optionsMenu.performIdentifierAction(removeItem.getItemId(), 0);
				}
	        });
            TextView removeItemTextView = (TextView) removeItem.getActionView().findViewById(R.id.menu_item_remove_statune_text);
            if (removeItemTextView != null) {
            	injectStatunePriceToLabel(removeItemTextView, R.string.menu_action_unsave_statune);
            }
        }
        
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Adds the price only for a paid statune that is not owned and only when the label is a
	 * Button. Menu labels are TextViews, so they get the plain text. For example, a label "Set"
	 * with a formatted price "P" becomes "Set (P)".
	 */
	@UiThread
	void injectStatunePriceToLabel(TextView label, int labelResource) {
		CharSequence labelText;
		if (mStatuneDetail != null && mStatuneDetail.getStatune().getPrice() > 0 
				&& !hasStatune(mStatuneId)
				&& label instanceof Button) {
			String priceString = String.format(getString(R.string.statune_price_format).toString(), mStatuneDetail.getStatune().getPrice());
			// add price to label if statune is for sale and label is for displaying (button)
			labelText = MessageFormat.format("{0} ({1})", getText(labelResource), priceString);
		} else {
			labelText = getText(labelResource);
		}
		label.setText(labelText);
		
	}

	/**
	 * Checks every cached entry; the Integer id is unboxed before it is compared with the int.
	 */
	private boolean hasStatune(int statuneId) {
		boolean hasStatune = false;
		for (SubscriberStatuneListItem subscriberStatune : getApplicationCache().getSubscriberStatuneList()) {
			if (subscriberStatune.getStatune().getStatuneId() == statuneId) {
				hasStatune = true;
			}
		}
		return hasStatune;
	}
	
	/**
	 * Runs again after each invalidate. It removes whichever action does not fit the current
	 * ownership and reattaches the action-view click forwarding to the one that remains.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final Menu optionsMenu = menu;
		if (hasStatune(mStatuneId)) {
			menu.removeItem(R.id.action_statune_details_save_statune);
			final MenuItem removeStatuneMenuItem = menu.findItem(R.id.action_statune_details_remove_statune);
			
			if (removeStatuneMenuItem != null) {
				removeStatuneMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						optionsMenu.performIdentifierAction(removeStatuneMenuItem.getItemId(), 0);
					}
		        });
				
				TextView removeMenuItemTextView = (TextView) removeStatuneMenuItem
						.getActionView()
						.findViewById(R.id.menu_item_remove_statune_text);
	            if (removeMenuItemTextView != null) {
	            	injectStatunePriceToLabel(removeMenuItemTextView, R.string.menu_action_unsave_statune);
	            }
			}
			
		} else {
			menu.removeItem(R.id.action_statune_details_remove_statune);
			final MenuItem saveStatuneMenuItem = menu.findItem(R.id.action_statune_details_save_statune);
			
			if (saveStatuneMenuItem != null) {
				saveStatuneMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						optionsMenu.performIdentifierAction(saveStatuneMenuItem.getItemId(), 0);
					}
		        });
				
				TextView saveMenuItemTextView = (TextView) saveStatuneMenuItem
						.getActionView()
						.findViewById(R.id.menu_item_save_statune_text);
	            if (saveMenuItemTextView != null) {
	            	injectStatunePriceToLabel(saveMenuItemTextView, R.string.menu_action_save_statune);
	            }
			}
		}
		return super.onPrepareOptionsMenu(menu);
		
	}


	@OptionsItem(android.R.id.home)
	void menuHome() {
		this.finish();
	}
	
	/**
	 * Shows the busy dialog first. A paid statune the subscriber does not own needs confirmation:
	 * cancel hides the dialog, and confirm submits with 0, which adds the statune without setting
	 * it. Otherwise it submits at once.
	 */
	@OptionsItem(R.id.action_statune_details_save_statune)
	void menuSaveStatune() {
		if (!isFormSubmitting.get()) {
			mProgressDialog.show();
			if (mStatuneDetail != null && mStatuneDetail.getStatune().getPrice() > 0
					&& !hasStatune(mStatuneDetail.getStatune().getStatuneId())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setCancelable(true)
						.setTitle(R.string.app_name)
						.setMessage(MessageFormat.format(
								getResources().getString(R.string.activity_statune_detail_statune_price_alert), 
								mStatuneDetail.getStatune().getStatuneName()))
						.setNegativeButton(R.string.dialog_alert_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										hideDialog();
									}
								})
						.setPositiveButton(
								R.string.activity_statune_detail_statune_price_positive_button,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										submitSaveStatuneForm(0);

									}
					}).show();
			} else {
				submitSaveStatuneForm(0);
			}
		}
	}
	
	/**
	 * Unlike the save paths, this does not check the submission flag itself. An overlapping remove
	 * is dropped by the compareAndSet in submitRemoveStatuneForm.
	 */
	@OptionsItem(R.id.action_statune_details_remove_statune)
	void menuRemoveStatune() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(true)
				.setTitle(R.string.app_name)
				.setMessage(MessageFormat.format(
						getResources().getString(R.string.activity_statune_detail_remove_statune_alert), 
						mStatuneDetail.getStatune().getStatuneName()))
				.setNegativeButton(R.string.dialog_alert_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							hideDialog();
					}
				})
				.setPositiveButton(
						R.string.activity_statune_detail_remove_statune_positive_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								submitRemoveStatuneForm();
				}
			}).show();
	}
	

	/*
	 * Menu functions ends here...
	 */
	
	
	/*
	 * Events starts here...
	 */
	@Click(R.id.activity_statune_detail_button_set)
	public void setStatuneButtonClicked() {
		// @TRACKER
		trackEvent("StatuneDetailActivity_setStatuneButtonClicked", "StatuneDetailActivity_setStatuneButtonClicked");
		// Same flow as menuSaveStatune, except that it submits with 1, so the statune is set and
		// announced.
		if (!isFormSubmitting.get()) {
			mProgressDialog.show();
			if (mStatuneDetail != null && mStatuneDetail.getStatune().getPrice() > 0
					&& !hasStatune(mStatuneDetail.getStatune().getStatuneId())) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
				builder.setCancelable(true)
						.setTitle(R.string.app_name)
						.setMessage(MessageFormat.format(
								getResources().getString(R.string.activity_statune_detail_statune_price_alert), 
								mStatuneDetail.getStatune().getStatuneName()))
						.setNegativeButton(R.string.dialog_alert_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										hideDialog();
									}
								})
						.setPositiveButton(
								R.string.activity_statune_detail_statune_price_positive_button,
								new DialogInterface.OnClickListener() {									
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										submitSaveStatuneForm(1);
					}
				}).show();
			} else {
				submitSaveStatuneForm(1);
			}
		}
	}

	/**
	 * Left empty because the seek bar's value is read only when the form is submitted.
	 */
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		
	}
	
	/**
	 * Uses the selector index directly as an index into the melody details, following the label
	 * order built in setupStatuneDetails.
	 */
	@Override
	public void onValueChanged(int valueIndex, String label) {
		if (mMediaManager != null) {
			Melody melody = mStatuneDetail.getMelodyDetails()[valueIndex].getMelody();
			mMediaManager.setAudioUri(Uri.parse(melody.getAudioUrl()));
		}
	}
	/*
	 * Events ends here...
	 */
	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Passes activity results on to the active Facebook session, if one exists, so that a
			// login or publish flow started from this screen can complete.
			super.onActivityResult(requestCode, resultCode, data);

		 Session activeSession = Session.getActiveSession();
			if (activeSession != null)
				activeSession.onActivityResult(this, requestCode, resultCode,
						data);
		}
	
	/*
	 * Helpers starts here...
	 */

	private String getSubscriberName() {
		// Tries sources in order: the cached profile name, then the first name from the device's
		// user profile, then the logged-in subscriber's MSISDN.
		String subscriberName = "";
		ProfileInfo profileInfo = getApplicationCache().getSubscriberProfileInfo();
		if (profileInfo != null) {
			subscriberName = profileInfo.getName();
		} else {
			AccountUtils.UserProfile subscriberProfile = AccountUtils.getUserProfile(this);
			// if profile is loaded from phone itself
			if (subscriberProfile.possibleNames() != null
					&& (subscriberProfile.possibleNames().size() > 0)) {
				subscriberName = subscriberProfile.possibleNames().get(0);
			} else {
				// fallback cases
				subscriberName = getApplicationCache().getLoggedInSubscriber()
						.getMsisdn();
			}
		}
		return subscriberName;
	}
	
	/*
	 * Helpers ends here...
	 */

}
