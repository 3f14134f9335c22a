/*
 * Main screen: a tabbed pager of three pages, opened on the second, whose resume step checks that
 * the cached logged-in subscriber exists and is active and then refreshes it from the server on an
 * AsyncTask. A lock-guarded flag keeps at most one refresh running; the refresh's completion on
 * the UI thread clears the flag and repeats the check, redirecting to the splash or
 * charging-failed screen in a cleared task when it fails. Activity results go to the Facebook
 * session and, except for the Facebook request code, to the Twitter session manager. The home item
 * and the back key on the third tab send a broadcast.
 */
package calvovel.statune;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.Session;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.api.response.SubscriberResponse;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.app.BaseFragmentActivity;
import calvovel.statune.entity.Subscriber;
import calvovel.statune.entity.repository.SubscriberRepository;
import calvovel.statune.twitter.OauthCallbackControllerActivity;
import calvovel.statune.twitter.persistence.SessionManager;
import calvovel.statune.ui.util.ApplicationActionBarFactory;
import calvovel.statune.ui.widget.TabbedPager;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {
	/**
	 * Index into TAB_LIST; 1 opens the subscriber statunes page.
	 */
	final int INITIAL_TAB_POSITION = 1;
	
	/**
	 * TAB_LIST and TAB_LABELS are parallel arrays: afterViews reads TAB_LABELS[i] for each index
	 * of TAB_LIST, so both must keep the same length and order.
	 */
	final Class[] TAB_LIST = new Class[] {
		FriendsFragment_.class,
		SubscriberStatunesActivity_.class,
		StatunesActivity_.class,
	};
	
	final Integer[] TAB_LABELS = new Integer[] {
		R.string.title_activity_friends,
		R.string.title_activity_subscriber_statunes,
		R.string.title_activity_statunes 
	};
	
	private static final String TAG = "calvovel.statune.MainActivity";
	
	@Bean SubscriberRepository mSubscriberRepository;
	@Bean SessionManager mTwitterSessionManager;
	@Bean ApplicationCache mAppCache;
	
	@ViewById(R.id.activity_main_tabbedPager)
	TabbedPager mTabbedPager;

	List<TabbedPager.Page> mPageList;
	
	/**
	 * Guards mLoadingSubscriber, which reloadLoggedInSubscriber sets and onPostExecute clears.
	 */
	private final Object mLock = new Object();
	private boolean mLoadingSubscriber = false;
	
	ActionBar mActionBar;

	@AfterViews
	void afterViews() {
		this.getEightDigitsClient().newEvent("MainActivity_afterViews","MainActivity_afterViews");
		
        mPageList
            = new ArrayList<TabbedPager.Page>(TAB_LIST.length);
        
        for (int i = 0; i < TAB_LIST.length; i++) {
            TabbedPager.Page page =
            		mTabbedPager.newPage(
            		getString(TAB_LABELS[i]),
            		null, TAB_LIST[i]);
            mPageList.add(page);
        }

        mTabbedPager.setup(mPageList, getSupportFragmentManager());
        mTabbedPager.onPageSelected(MainActivity.this.INITIAL_TAB_POSITION);
        
        getApplicationCache().setMainActivityRef(this);
        
        mActionBar =
        		(new ApplicationActionBarFactory(this))
        			.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD)
        			.setHomeElement(ApplicationActionBarFactory.LOGO_DISPLAY_ICON_WITH_TITLE)
        			.setTitle(ApplicationActionBarFactory.TITLE_HIDE)
        			.getActionBar();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Checks the cached subscriber before reloading, then again in onPostExecute once fresh
		// data may change the status; a redirect here skips the reload, so it is not redirected twice.
		this.assertLoggedInSubscriberActive();
		
		if (!this.isFinishing()) {
			this.reloadLoggedInSubscriber();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        Session currentFBSession = Session.getActiveSession();
        if (currentFBSession != null) {
        	currentFBSession.onActivityResult(this, requestCode, resultCode, data);
        }
        
        // Results not carrying the Facebook request code go to the Twitter session manager
        if (requestCode != OauthCallbackControllerActivity.FACEBOOK_LOGIN_CALLBACK_REQUEST_CODE) {
    		this.mTwitterSessionManager.onActivityResult(this, requestCode, resultCode, data);
        }
		
	}
	
	private void assertLoggedInSubscriberActive() {
		Subscriber currentSubscriber = this.mAppCache.getLoggedInSubscriber();
		// These flags clear the whole task, so the screen started below becomes the only one and
		// back cannot return to this activity.
		int intentFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		
		// The null and inactive cases both finish this activity, which onResume detects through
		// isFinishing to skip the reload.
		if (currentSubscriber == null) {
			Log.e(MainActivity.TAG, "Logged in subscriber is null");
			SplashActivity_.intent(MainActivity.this).flags(intentFlags).start();
			MainActivity.this.finish();
			
		} else if (!currentSubscriber.getSubscriberStatusId().equals(Subscriber.STATUS_ACTIVE)) {
			Log.i(MainActivity.TAG, "Logged in subscriber is not active. Redirecting to ChargingFailed Activity");
			ChargingFailedActivity_.intent(MainActivity.this).flags(intentFlags).start();
			MainActivity.this.finish();
		}
	}
	
	private void reloadLoggedInSubscriber() {
		
		// Check and set happen under one lock, so repeated resumes start only one AsyncTask; later
		// calls return at once until onPostExecute clears the flag.
		synchronized (this.mLock) {
		    if (this.mLoadingSubscriber) {
		    	return;
		    }
			this.mLoadingSubscriber = true;
		}
		
		new AsyncTask<Void, Void, Void>() {

			@Override
			public Void doInBackground(Void... params) {
				try {	
					// Runs off the UI thread; if the cache holds no subscriber by now, the
					// resulting exception ends in the generic catch and is only logged.
					Integer currentSubscriberId = MainActivity.this.mAppCache.getLoggedInSubscriber().getId();
					
				    SubscriberResponse resp = MainActivity.this.mSubscriberRepository.getById(currentSubscriberId);

				    if (resp.indicatesSuccess()) {
				    	// Only a successful response carrying a subscriber replaces the cache; an
				    	// empty result or an error response becomes an exception that is logged,
				    	// leaving the cached subscriber unchanged.
				    	if (resp.getResult() != null)
				    		MainActivity.this.mAppCache.setLoggedInSubscriber(resp.getResult());
				    	else
				    		throw new Exception("Subscriber with id " + currentSubscriberId + " not found!");
				    } else {
				    	throw new Exception(resp.getErrorDescription());
				    }			
				} catch (RestClientException e) {
					// Without network the connectivity dialog is requested; other client errors
					// are only logged.
					if (!isNetworkConnected()) {
						MainActivity.this.showNetworkNotConnectedErrorDialog();
					} else {
						Log.e(TAG, e.getMessage(),e);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
				return null;
			}			
			
			@Override
			public void onPostExecute(Void result) {
				// Runs on the UI thread after each outcome handled above, so the flag is cleared
				// and the next resume can reload again.
				synchronized (MainActivity.this.mLock) {
					MainActivity.this.mLoadingSubscriber = false;
				}
				// Rechecks with whatever the cache now holds, so an inactive status fetched from
				// the server redirects right away.
				MainActivity.this.assertLoggedInSubscriberActive();
			}
			
		}.execute((Void)null);
	
		
	}
	
	@OptionsItem(android.R.id.home)
	void menuHome () {
        // Item 2 is the third tab, the statunes page; only there does home send this broadcast,
        // elsewhere it does nothing.
        if (mTabbedPager.getViewPager().getCurrentItem() == 2) {
        	Intent activityIntent = new Intent();
        	activityIntent.setAction("calvovel.statune.MainActivityClickedMenuHome");
        	MainActivity.this.sendBroadcast(activityIntent);
        }
	}
	
	@Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// On the third tab back becomes the same broadcast as the home item and handled stays
	    	// false; for other tabs or keys the parent decides.
	    	if (mTabbedPager.getViewPager().getCurrentItem() == 2) {
	        	Intent activityIntent = new Intent();
	        	activityIntent.setAction("calvovel.statune.MainActivityClickedMenuHome");
	        	MainActivity.this.sendBroadcast(activityIntent);
	    	} else
	    		handled = super.onKeyUp(keyCode, event);
	    } else
	    	handled = super.onKeyUp(keyCode, event);
	    
	    return handled;
	}

	@Override
	public String getTag() {
		return MainActivity.TAG;
	}
}
