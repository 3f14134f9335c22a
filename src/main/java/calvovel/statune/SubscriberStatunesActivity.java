/*
 * Shows the logged-in subscriber's statune list under a header that holds their profile picture
 * and name, a connect button and their current statune. After injection and view binding,
 * inflateListHead builds the header and initializeList wires the adapter with a progress observer
 * and a data-set observer; each adapter change re-runs layoutListHead and refreshes the options
 * menu. Profile info comes from the application cache under PROFILE_INFO while its network stays
 * enabled, otherwise from the most preferred enabled social network, with the subscriber's msisdn
 * as fallback. Removing the current statune asks for confirmation, calls the server on a
 * background thread and reports back on the UI thread, while mIsRemovingStatune decides which menu
 * items show.
 */
package calvovel.statune;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.api.response.SubscriberResponse;
import calvovel.statune.app.Application;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.app.BaseFragment;
import calvovel.statune.app.BaseFragmentActivity;
import calvovel.statune.entity.Statune;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.SubscriberStatuneListItem;
import calvovel.statune.entity.repository.StatuneRepository;
import calvovel.statune.entity.repository.SubscriberRepository;
import calvovel.statune.external.profileloader.ProfileInfo;
import calvovel.statune.external.profileloader.ProfileLoader;
import calvovel.statune.external.profileloader.ProfileLoaderAdapter;
import calvovel.statune.ui.adapter.SubscriberStatuneListAdapter;
import calvovel.statune.ui.util.AsyncListLoaderProgressObserver;
import calvovel.statune.ui.util.ImageLoader;
import calvovel.statune.ui.widget.RoundedImageView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.MessageFormat;

import org.springframework.web.client.RestClientException;

@EFragment(R.layout.fragment_subscriber_statunes)
@OptionsMenu(R.menu.activity_main_fragment_subscriber_statunes)
public class SubscriberStatunesActivity extends BaseFragment {
	
	/**
	 * Log tag used by every log call in this fragment.
	 */
	private static final String TAG = "calvovel.statune.SubscriberStatunesActivity";
	
	/**
	 * Key under which the loaded ProfileInfo is kept in the application cache, so a later layout
	 * can reuse it without another network load.
	 */
	private static final String PROFILE_INFO = "calvovel.statune.SubscriberStatunesActivity_PROFILE_INFO";
	
    /**
     * Created in initializeList and registered on the adapter, so every adapter data change
     * re-lays the header and refreshes the menu.
     */
    private SubscriberStatunesDataObserver mDataLoadObserver;

    /**
     * Bound by the annotation processing before inflateListHead runs, which adds the header to it.
     */
    @ViewById(R.id.fragment_subscriber_statunes_list)
    ListView mSubscriberStatuneList;
	
	@Bean
	SubscriberStatuneListAdapter mStatuneListAdapter;
	
	@Bean 
	ImageLoader mImageLoader;
	
	@Bean 
	ApplicationCache mApplicationCache;
	
	@Bean
	AsyncListLoaderProgressObserver mProgressObserver;
	
	@Bean
	SubscriberRepository mSubscriberRepository;
	
	@Bean
	StatuneRepository mStatuneRepository;

			
	// View holders
	Button           mConnectButton;
	/**
	 * These header views live in the inflated header, not in the fragment layout, so they are
	 * looked up by id in inflateListHead and stay null until it has run.
	 */
	ProgressBar      mProfileProgress;
	RoundedImageView mProfileImage;
	TextView         mProfileName;
	ViewGroup        mCurrentStatuneContainer;
	TextView         mCurrentStatuneName;
	ImageView        mCurrentStatuneIcon;
	
	/**
	 * True from the confirmed removal until onRemoveCurrentStatuneFormSubmitted; it hides the
	 * remove item, shows the progress item and blocks a second prompt.
	 */
	private boolean mIsRemovingStatune;
	/**
	 * Stops layoutUserProfile from loading the profile more than once; updateViews and a failed
	 * load set it back to false so the profile is read again.
	 */
	private boolean mDidLayoutUserProfile;

	@AfterInject
	void afterInject() {
		// Both flags start false before any view exists, so the first header layout loads the
		// profile and the menu shows no removal in progress.
		this.mIsRemovingStatune  = false;
		this.mDidLayoutUserProfile = false;
	}
	
	@AfterViews
	void inflateListHead() {
		trackEvent("SubscriberStatunesActivity_AfterViews", "SubscriberStatunesActivity_AfterViews");
		// Inflate the list header view
		View listHeadView = super.getSherlockActivity().getLayoutInflater().inflate(
                R.layout.partial_subscriber_statunes_list_header, null);
		
		// The header only reacts through its own child listeners, not as a list row.
		listHeadView.setClickable(false);
		listHeadView.setLongClickable(false);
		
		// Get references to the views
		mConnectButton = (Button)listHeadView.findViewById(R.id.partial_subscriber_statune_list_header_button_connect);
		mProfileProgress = (ProgressBar)listHeadView.findViewById(R.id.partial_subscriber_statune_list_progress);
		mProfileImage = (RoundedImageView)listHeadView.findViewById(R.id.partial_subscriber_statune_list_header_profile_image);
		// Corner radius comes from a dimension resource so the rounded picture matches the design
		// size.
		mProfileImage.setRadius(this.getResources().getDimension(R.dimen.shape_profile_border_radius));
		mProfileName = (TextView)listHeadView.findViewById(R.id.partial_subscriber_statune_list_profile_name); 
        mCurrentStatuneContainer = (ViewGroup)listHeadView.findViewById(R.id.partial_subscriber_statune_list_highlighted);
		mCurrentStatuneIcon = (ImageView)listHeadView.findViewById(R.id.partial_subscriber_statune_list_highlighted_icon);
		mCurrentStatuneName = (TextView)listHeadView.findViewById(R.id.partial_subscriber_statune_list_highlighted_name);
        
		// Activate event handlers
		mProfileImage.setClickable(true);
        // Tapping the profile picture or name opens the social networks screen, the same target as
        // the connect button and menu item.
        mProfileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuConnect();
			}
		});
        
        mProfileName.setClickable(true);
        mProfileName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuConnect();
			}
		});
        
		// Add the list head view to the main view and remove the adapter from the list
		mSubscriberStatuneList.setAdapter(null);
		// Older Android versions accept addHeaderView only while no adapter is set, so the adapter
		// is cleared first and set again in initializeList; isSelectable false keeps the header
		// from acting as an item.
		mSubscriberStatuneList.addHeaderView(listHeadView, null, false);
		mSubscriberStatuneList.setHeaderDividersEnabled(false);
		// Runs after the header is added, because initializeList sets the adapter and starts the
		// first load.
		initializeList();
		mConnectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuConnect();
			}
		});
		
		// Fills the header right away from cached data, before the adapter's first load reports a
		// change.
		this.layoutListHead();
	}
	
	/**
	 * Registers both observers before setting the adapter and requesting the reload, so the first
	 * load already updates progress, header and menu; the current statune id is passed before the
	 * reload so the adapter has it when it fills the list.
	 */
	void initializeList() {
		// Create a new observer
		mDataLoadObserver = new SubscriberStatunesDataObserver();
		
		// Add the progress observer
		mProgressObserver.attachTo(mStatuneListAdapter, mSubscriberStatuneList);
		
		// Add the data loading observer
		mStatuneListAdapter.registerDataSetObserver(mDataLoadObserver);
		
		// Attach the adapter
		mSubscriberStatuneList.setAdapter(mStatuneListAdapter);
		
		// Pass the current statune to the adapter
		mStatuneListAdapter.setCurrentStatuneId(this.getCurrentStatuneId());
		
		// Request data reload
		mStatuneListAdapter.requestDataReload();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each return to the fragment, so changes made in other screens, such as a newly
		// connected network, appear in the header and list.
		this.updateViews();
	}
	
	@UiThread
	void updateViews() {
		this.getSherlockActivity().invalidateOptionsMenu();
		// Clearing the guard makes layoutListHead read the profile again instead of keeping the
		// earlier one.
		this.mDidLayoutUserProfile = false;
		this.layoutListHead();
		
		// Passes the subscriber's current id, which may have changed elsewhere, then reloads the
		// list with it.
		mStatuneListAdapter.setCurrentStatuneId(this.getCurrentStatuneId());
		mStatuneListAdapter.requestDataReload();
	}
	
	/*===========================================================
	 * Layout helper methods
	 *===========================================================*/
	@UiThread
	protected void layoutListHead() {
		layoutUserProfile();
		updateConnectButtonVisibility();
		
		// The lookup uses the cached list, so while it is not loaded yet, item is null and the
		// header shows the select-statune prompt.
		SubscriberStatuneListItem item = this.getCurrentStatune();
		this.setCurrentStatune(item != null ? item.getStatune() : null);
	}
	
	/**
	 * layoutUserProfile retrieves the current user profile info and prepares it for display
	 */
	protected void layoutUserProfile() {
		if(this.mDidLayoutUserProfile) {
			// do not layout user profile twice
			return;
		}
		
		this.mDidLayoutUserProfile = true;
		
		// search the current application cache
		if(this.mApplicationCache.containsKey(PROFILE_INFO)) {
			// A cached profile is used only when its source network is still in the cached network
			// list with a non-null id and enabled; otherwise the loop ends without a match and the
			// key is removed below.
			ProfileInfo cachedProfileInfo = (ProfileInfo)this.mApplicationCache.get(PROFILE_INFO);
			
			// check if the source network type is still enabled
			for(SubscriberSocialNetwork network : this.mApplicationCache.getSubscriberSocialNetworkList()) {
				if(network.getSocialNetworkId() == null || ! network.getSocialNetworkId().equals(cachedProfileInfo.getSourceNetworkType().getId()) || ! network.isEnabled()) {
					continue;
				} else {
					this.mApplicationCache.setSubscriberProfileInfo(cachedProfileInfo);
					this.onProfileInfoLoaded(cachedProfileInfo);
					return;	
				}
			}
			
			// network socialnetworktype not available anymore, clear profile
			this.mApplicationCache.remove(PROFILE_INFO);
		}
		
		// Order of preference when picking the network whose profile is shown.
		Application.SocialNetwork[] socialNetworkPreferenceOrder = new Application.SocialNetwork[] {
			Application.SocialNetwork.TWITTER,
			Application.SocialNetwork.FACEBOOK,
			Application.SocialNetwork.PHONEBOOK
		};
		
		// Get or fetch the social network list profile info
		SubscriberSocialNetwork subscriberNetwork = null;
		// Walks the preference order and stops at the first type that has an enabled entry; for
		// example, with Facebook and phonebook enabled but Twitter disabled, Facebook is chosen.
		for(Application.SocialNetwork network : socialNetworkPreferenceOrder) {
			for(SubscriberSocialNetwork csNetwork : this.mApplicationCache.getSubscriberSocialNetworkList()) {
				if(csNetwork.getSocialNetworkId().equals(network.getId()) && csNetwork.isEnabled()) {
					subscriberNetwork = csNetwork;
					break;
				}
			}
			if(subscriberNetwork != null) {
				// keep the most preferred network
				break;
			}
		}
		
		// With a network found, the profile loads asynchronously and the header fills in from the
		// callback.
		if(subscriberNetwork != null) {
			// fetch the profile info
			ProfileLoaderAdapter.load(this.getSherlockActivity(), subscriberNetwork, new ProfileLoader.LoadCallback() {
				@Override
				public void onSuccess(SubscriberSocialNetwork network, ProfileInfo info) {
					// Caching happens only while the fragment is attached to an activity; the
					// header is laid out in either case.
					Log.i(TAG, MessageFormat.format("Profile info fetched from network {0}", network.getSocialNetworkId()));
					
					// store it for later reference
					if(SubscriberStatunesActivity.this.getSherlockActivity() != null) {
						// only put the profile info in cache if the activity is available
						SubscriberStatunesActivity.this.mApplicationCache.put(PROFILE_INFO, info);
						SubscriberStatunesActivity.this.mApplicationCache.setSubscriberProfileInfo(info);
					}
					
					// and layout the list
					SubscriberStatunesActivity.this.onProfileInfoLoaded(info);
				}
				
				@Override
				public void onError(SubscriberSocialNetwork network, Exception e) {
					// Falls back to the msisdn display, sets the guard back to false so the next
					// header layout retries the load, and drops any cached profile.
					SubscriberStatunesActivity.this.onProfileInfoLoaded(null);
					SubscriberStatunesActivity.this.mDidLayoutUserProfile = false;
					SubscriberStatunesActivity.this.mApplicationCache.remove(PROFILE_INFO);
				}
			});
		} else {
			// No enabled network, so the header shows the subscriber's msisdn and default picture.
			onProfileInfoLoaded(null);
		}
	}
	
	/**
	 * Shows the picture and name from info, or when info is null the logged-in subscriber's msisdn
	 * with the default picture; if neither is available the name and picture keep their content.
	 * Both branches end by hiding the spinner and showing picture and name.
	 */
	synchronized void onProfileInfoLoaded(ProfileInfo info) {
		if(info != null) {
			try {
				// A picture that cannot be loaded is logged and replaced by the default profile
				// drawable, while the name is still set.
				mImageLoader.loadInto(info.getPicURL(), mProfileImage);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				mProfileImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_profile_default));
			}
			
			mProfileName.setText(info.getName());
		} else {
			// application not connected to social network
			if(this.mApplicationCache.getLoggedInSubscriber() != null) {
				mProfileName.setText(this.mApplicationCache.getLoggedInSubscriber().getMsisdn());
				mProfileImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_profile_default));
			}
		}
		
		this.mProfileProgress.setVisibility(View.GONE);
		this.mProfileImage.setVisibility(View.VISIBLE);
		this.mProfileName.setVisibility(View.VISIBLE);
	}
	
	@UiThread
	void updateConnectButtonVisibility() {
		// The connect button shows only when no cached network is enabled, which includes an empty
		// network list.
		boolean hasActiveSocialNetworks = false;
		
		for(SubscriberSocialNetwork network : mApplicationCache.getSubscriberSocialNetworkList()) {
			if(network.isEnabled()) {
				hasActiveSocialNetworks = true;
				break;
			}
		}
		
		if(hasActiveSocialNetworks) {
			this.mConnectButton.setVisibility(View.GONE);
		} else {
			this.mConnectButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override 
	public void onPrepareOptionsMenu(Menu menu) {
		// The remove item stays only when a current statune is found in the cached list and no
		// removal is running; the progress item stays only while a removal runs.
		if(this.getCurrentStatune() == null || this.mIsRemovingStatune) {
			menu.removeItem(R.id.action_main_remove_statune);
		}
		
		if(! this.mIsRemovingStatune) {
			menu.removeItem(R.id.action_main_statune_action_progress);
		}
		
		forceShowOverflowMenu();
		super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Forces the overflow menu to show even on devices with a hardware menu key
	 */
	private void forceShowOverflowMenu() {
	    // Sets both static permanent-menu-key fields of ViewConfiguration to false through
	    // reflection, so the action bar shows its overflow button; any exception, such as a
	    // missing field, is logged and the menu is left as it is.
	    try {
	    	String[] fieldNames = new String[] { "sHasPermanentMenuKey", "sHasPermanentMenuKeySet" };
	    	
	    	for(String fieldName : fieldNames) {
		    	ViewConfiguration config = ViewConfiguration.get(this.getSherlockActivity());
		        Field force = ViewConfiguration.class.getDeclaredField(fieldName);
		        if(force != null) {
		        	force.setAccessible(true);
		        	force.setBoolean(config, false);
		        }
	    	}
	    } catch (Exception e) {
	        Log.e(TAG, "Something went wrong while hacking view configuration", e);
	    }
	}
	
	/**
	 * Convenience method to find current user statune
	 * @return <code>SubscriberStatuneListItem</code> with current statune 
	 */
    private SubscriberStatuneListItem getCurrentStatune() {
		// Returns the cached list entry whose statune id equals the subscriber's current id; with
		// no subscriber or no matching entry it returns null, and a null current id matches no
		// entry.
		if(mApplicationCache.getLoggedInSubscriber() != null) {
			Integer currentStatuneId = mApplicationCache.getLoggedInSubscriber().getCurrentStatuneId();
			
			for(SubscriberStatuneListItem s : mApplicationCache.getSubscriberStatuneList()) {
				if(s.getStatune().getStatuneId().equals(currentStatuneId)) {
					return s;
				}
			}
		}
	
		return null;
	}
    
	/**
	 * The logged-in subscriber's current statune id, or null; unlike getCurrentStatune it does not
	 * depend on the cached list that the adapter's load fills.
	 */
	private Integer getCurrentStatuneId() {
		return mApplicationCache.getLoggedInSubscriber() != null ? mApplicationCache.getLoggedInSubscriber().getCurrentStatuneId() : null;
	}
    
    @Background 
    void submitRemoveCurrentStatuneForm() {
    	// message is the toast text or null for none, and err tells the UI step whether the
    	// removal failed.
    	String message;
    	boolean err = false;
		try {
			SubscriberStatuneListItem currentStatune = getCurrentStatune();
			
			// Without a current statune there is nothing to remove; the exception falls into the
			// generic handler below and reports an unknown error.
			if(currentStatune == null) {
				throw new IllegalStateException("User does not have current statune");
			}
			
			// A RestClientException here skips the cache update and the reload and goes to the
			// network-aware handler below.
			mStatuneRepository.unsetCurrentSubscriberStatune();
			// The server has no current statune now, so the cached subscriber drops it too, even
			// when the reload below fails.
			mApplicationCache.getLoggedInSubscriber().setCurrentStatuneId(null);

			Log.i(TAG, "Successfully removed current subscriber statune, now reloading logged in subscriber");
			
			message =  getText(R.string.activity_statune_details_statune_removed).toString();
			
			// reload user; the removal stands whether or not this succeeds
			try {
				// A reply that does not indicate success leaves the cached subscriber as updated
				// above.
				Integer subscriberId = mApplicationCache.getLoggedInSubscriber().getId();
				SubscriberResponse response = this.mSubscriberRepository.getById(subscriberId);
				
				if(response.indicatesSuccess()) {
					this.mApplicationCache.setLoggedInSubscriber(response.getResult());
				}
			} catch(RestClientException e) {
				Log.e(TAG, "Could not reload logged in subscriber: " + e.getMessage(), e);
			}
		} catch(RestClientException e) {
			// unset current statune on server failed
			if(this.getActivity() instanceof BaseFragmentActivity) {
				BaseFragmentActivity activity = (BaseFragmentActivity)this.getActivity();
				
				if(! activity.isNetworkConnected()) {
					activity.showNetworkNotConnectedErrorDialog();
					message = null;
					err = true;
				} else {
					Log.e(TAG, "Server did not respond properly: " + e.getMessage(), e);
					
					message =  getString(R.string.dialog_alert_unknown_error);
					err = true;
				}
			} else {
				Log.e(TAG, "Server did not respond properly: " + e.getMessage(), e);
				
				message =  getString(R.string.dialog_alert_unknown_error);
				err = true;
			}
		} catch(Exception e) {
			// can't remove current statune
			Log.e(TAG, "Could not remove current statune: " + e.getMessage(), e);
			
			message =  getString(R.string.dialog_alert_unknown_error);
			err = true;
		}
    	
		// Every path ends here, so the UI step always clears mIsRemovingStatune and refreshes the
		// menu.
		this.onRemoveCurrentStatuneFormSubmitted(message, err);
    }
    
    @UiThread
    void onRemoveCurrentStatuneFormSubmitted(String message, boolean err) {
    	if(! err) {
    		// On success the header switches to the select-statune prompt and the list reloads.
    		setCurrentStatune(null);
    		// Integer.MIN_VALUE matches no statune id, so the adapter leaves out no item.
    		mStatuneListAdapter.setCurrentStatuneId(Integer.MIN_VALUE);
    		mStatuneListAdapter.requestDataReload();
    	}
    	
    	if(message != null) {
			Toast.makeText(this.getSherlockActivity(), message, Toast.LENGTH_SHORT).show();
    	}
    	
		// Cleared after the outcome is known, so the next menu refresh restores the remove item
		// only if a current statune remains.
		this.mIsRemovingStatune = false;
		this.getSherlockActivity().invalidateOptionsMenu();
    }
	
	/**
	 * Fills the header's highlighted area: a given statune shows its name and image and opens its
	 * details on tap, while null shows the default icon and select prompt and opens search.
	 */
	private void setCurrentStatune(Statune currentStatune) {
		// check if current statune has been set
		if(currentStatune != null) {
			mCurrentStatuneName.setText(currentStatune.getStatuneName());
			mCurrentStatuneContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is looked up again at tap time, so the details shown follow the
					// cache at that moment.
					subscriberStatuneListItemClicked(getCurrentStatune());
				}
			});
			
			try {
				mImageLoader.loadInto(currentStatune.getImageUrl(), mCurrentStatuneIcon);
			} catch (IOException e) {
				// A failed icon load is only logged, leaving whatever icon the view held.
				Log.w(TAG, e);
			}
		} else {
			// current statune has not been set
			Log.d(TAG, "Subscriber does not have a current statune, hiding container");
			
			mCurrentStatuneIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_menu_call));
			mCurrentStatuneName.setText(getString(R.string.fragment_subscriber_statunes_select_statune));
			mCurrentStatuneContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuSearch();
				}
			});
			
			// the header is also empty while the cached list is not loaded yet, so the adapter gets
			// the subscriber's current statune id, which is null when none is set
			if(mStatuneListAdapter != null) {
				// The adapter may be null when this runs before the bean is injected, hence the
				// check.
				mStatuneListAdapter.setCurrentStatuneId(this.getCurrentStatuneId());
			}
		}
	}
	
	@ItemClick(R.id.fragment_subscriber_statunes_list)
	public void subscriberStatuneListItemClicked(SubscriberStatuneListItem statuneListItem) {
		trackEvent("SubscriberStatunesActivity_subscriberStatuneListItemClicked", "SubscriberStatunesActivity_subscriberStatuneListItemClicked");
		if(statuneListItem != null) {
			// Load statune details activity
			final Intent intent = StatuneDetailActivity_.intent(this.getSherlockActivity()).get();
			
			// The details screen receives only the statune id under this extra key.
			intent.putExtra("calvovel.statune.statunedetail.statune", statuneListItem.getStatune().getStatuneId());
			startActivity(intent);
		}
	}
	
	@OptionsItem(R.id.action_main_contact)
	void menuContact() {
		trackEvent("SubstrackEventuContact", "SubscriberStatunesActivity_menuContact");
		FeedbackActivity_.intent(this.getSherlockActivity()).start();
	}
	
	@OptionsItem(R.id.action_main_help)
	void menuHelp() {
		trackEvent("SubscriberStatunesActrackEventberStatunesActivity_menuHelp", "SubscriberStatunesActrackEventberStatunesActivity_menuHelp");
		HelpActivity_.intent(this.getSherlockActivity()).start();
	}
	
	@OptionsItem(R.id.action_main_connect)
	void menuConnect() {
		trackEvent("SubscriberStatunesActivity_menuConnetrackEventtivity_menuConnect", "SubscriberStatunesActivity_menuConnetrackEventtivity_menuConnect");
		SocialNetworksActivity_.intent(this.getSherlockActivity()).start();
	}
	
	@OptionsItem(R.id.action_main_search)
	void menuSearch() {
		trackEvent("SubscriberStatunesActivity_menuSearch", "SubscriberStrackEvent");
		SearchActivity_.intent(this.getSherlockActivity()).start();
	}
	
	@OptionsItem(R.id.action_main_remove_statune)
	void menuRemoveStatune() {
		trackEvent("SubscriberStatunesActivity_menuRemoveStatune", "SubscriberStatunesActivity_menuRemoveStatune");
		// While a removal runs, the item is hidden and this check keeps a second confirmation from
		// opening.
		if(! mIsRemovingStatune) {
			// prompt the user for confirmation
			(new AlertDialog.Builder(this.getSherlockActivity())).setCancelable(true).setTitle(R.string.app_name).setMessage(R.string.fragment_subscriber_statunes_dialog_remove_message).setNegativeButton(R.string.dialog_alert_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
				}
			}).setPositiveButton(R.string.fragment_subscriber_statunes_dialog_button_positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The flag is set before the background call and the menu refresh, so the
					// refreshed menu already hides the remove item and shows progress.
					mIsRemovingStatune = true;
					submitRemoveCurrentStatuneForm();
					SubscriberStatunesActivity.this.getSherlockActivity().invalidateOptionsMenu();
				}
			}).show();
		}
	}
	
	@OptionsItem(R.id.action_main_notifications)
	void menuNotifications() {
		trackEvent("SubscriberStatunesActivity_menuNotifications", "SubscriberStatunesActivity_menuNotifications");
		NotificationSettingsActivity_.intent(this.getSherlockActivity()).start();
	}
	
	/* ====================================================================================
	 * Internal classes
	 * ====================================================================================*/
    protected class SubscriberStatunesDataObserver extends DataSetObserver {
    	@Override
    	public void onChanged() {
    		layoutListHead();
            getSherlockActivity().invalidateOptionsMenu();
    	}

    	@Override
		public void onInvalidated() {
			layoutListHead();
            getSherlockActivity().invalidateOptionsMenu();
		}
	}
}
