/*
 * Shows the subscriber's social networks in a list and turns each row's connect and sharing
 * toggles into server updates. A toggle disables its button and raises a pending-request count
 * that keeps a progress item in the options menu. It then hands the change to a save that runs off
 * the UI thread. The result comes back on the UI thread, where the count drops and the button is
 * re-enabled; on failure the toggle is flipped back and a toast is shown. Connecting and
 * disconnecting first go through ConnectionHelperAdapter, whose callbacks start the save. Each
 * successful save rewrites the cached network list and marks the friend and friend-summary caches
 * invalid.
 */
package calvovel.statune;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookServiceException;
import com.facebook.Session;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import calvovel.statune.api.response.SubscriberSocialNetworkResponse;
import calvovel.statune.app.BaseFragmentActivity;
import calvovel.statune.app.SessionBag_;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository;
import calvovel.statune.external.connection.ConnectionHelper;
import calvovel.statune.external.connection.ConnectionHelperAdapter;
import calvovel.statune.persistence.friend.FriendCacheValidator_;
import calvovel.statune.persistence.friendsummary.FriendSummaryCacheValidator_;
import calvovel.statune.twitter.OauthCallbackControllerActivity;
import calvovel.statune.twitter.persistence.SessionManager;
import calvovel.statune.ui.adapter.SocialNetworkListAdapter;
import calvovel.statune.ui.listener.OnEnabledChangedListener;
import calvovel.statune.ui.listener.OnSharingEnabledChangedListener;
import calvovel.statune.ui.util.ApplicationActionBarFactory;
import calvovel.statune.ui.util.AsyncListLoaderProgressObserver;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_social_networks)
@OptionsMenu(R.menu.activity_social_networks)
public class SocialNetworksActivity extends BaseFragmentActivity implements OnEnabledChangedListener, OnSharingEnabledChangedListener {

    private static final String TAG = "calvovel.statune.SocialNetworksActivity";

    @ViewById(R.id.activity_social_networks_list)
    ListView mNetworkList;

    /**
     * Set in afterViews from ApplicationActionBarFactory; nothing else in this class reads it.
     */
    ActionBar mActionBar;

    @Pref
    FriendCacheValidator_ mFriendCacheValidator;

    @Pref
    FriendSummaryCacheValidator_ mFriendSummaryCacheValidator;

    @Bean
    AsyncListLoaderProgressObserver mObserver;

    @Bean
    SubscriberSocialNetworkRepository mRepository;

    @Bean
    SocialNetworkListAdapter mNetworkListAdapter;

    @Bean
    SessionManager mTwitterSessionManager;

    @Bean
    SubscriberSocialNetworkRepository mSubscriberSocialNetworkRepository;

    @Pref
    SessionBag_ session;

    /**
     * Number of toggle requests still in flight. It is raised once per toggle and lowered once per
     * result. It stays null until afterViews sets it to 0, so the toggle handlers and the menu
     * preparation must not run before the views are set up.
     */
    private Integer mPendingRequestCount;

    /**
     * Guards the two cache-invalidation writes, the cached-list insert and the read and rewrite
     * of the cached list in saveSubscriberSocialNetwork.
     */
    private Object mCacheLock = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @AfterViews
    void afterViews() {

        getEightDigitsClient().newEvent("SocialNetworksActivity_AfterViews",
                "SocialNetworksActivity_AfterViews");

        // Starts the count at zero, so the first menu preparation removes the progress item.
        mPendingRequestCount = 0;

        // The adapter reports row toggles back to this activity through onEnabledChanged and
        // onSharingEnabledChanged.
        mNetworkListAdapter.setOnEnabledChangedListener(this);
        mNetworkListAdapter.setOnSharingEnabledChangedListener(this);

        // The observer is attached before the adapter is set and the loader restarted, so it is in
        // place when the first load starts.
        mObserver.attachTo(mNetworkListAdapter, mNetworkList);

        mNetworkList.setAdapter(mNetworkListAdapter);

        // The adapter is also the loader callback, so restarting loader 0 makes the adapter fill
        // itself.
        getSupportLoaderManager().restartLoader(0, null, mNetworkListAdapter);

        mActionBar = new ApplicationActionBarFactory(this)
                .setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD)
                .setHomeElement(ApplicationActionBarFactory.LOGO_DISPLAY_AS_NAVIGATION_ITEM | ApplicationActionBarFactory.LOGO_DISPLAY_ICON_ONLY)
                .setTitle(R.string.title_activity_social_networks).getActionBar();
    }

    @Override
    public void onSharingEnabledChanged(SubscriberSocialNetwork network, View view, boolean isChecked, OnCheckedChangeListener source) {
        // Sharing can only change on a network that is enabled; otherwise the switch change is
        // ignored and nothing is sent.
        if (network.isEnabled()) {
            synchronized (mPendingRequestCount) {
                network.setSharingEnabled(isChecked);
                network.setSubscriberId(session.subscriberId().get());

                // Disables the button until the result arrives, which stops a second toggle of the
                // same row while a save is in flight.
                view.setEnabled(false);

                // Every increment here is matched by one decrement in
                // onShareStatusChangeFormSubmitted.
                mPendingRequestCount++;

                // Rebuilds the menu so that onPrepareOptionsMenu keeps the progress item while the
                // count is above zero.
                invalidateOptionsMenu();

                submitShareStatusChangeForm(network, (CompoundButton) view, source);
            }
        }
    }

    @Override
    public void onEnabledChanged(SubscriberSocialNetwork network, View view, boolean isChecked,
                                 OnCheckedChangeListener source) {
        synchronized (mPendingRequestCount) {
            network.setSubscriberId(session.subscriberId().get());

            view.setEnabled(false);

            mPendingRequestCount++;

            invalidateOptionsMenu();

            // The new checked state picks the path: checked connects to the network, unchecked
            // disconnects. Both paths end in onNetworkStatusChangeFormSubmitted, which lowers the
            // count again.
            if (isChecked) {
                connectToNetwork(network, (CompoundButton) view, source);
            } else {
                disconnectFromNetwork(network, (CompoundButton) view, source);
            }
        }
    }

    @Background
    void submitNetworkStatusChangeForm(SubscriberSocialNetwork network, CompoundButton button, OnCheckedChangeListener source) {
        // The button's state picks the server call. A checked button gives disconnect=false and an
        // addOrUpdate; an unchecked button gives disconnect=true and a delete.
        String errorMessage = saveSubscriberSocialNetwork(network, !button.isChecked());

        onNetworkStatusChangeFormSubmitted(errorMessage, button, source);
    }

    @UiThread
    void onNetworkStatusChangeFormSubmitted(String errorMessage, CompoundButton button, OnCheckedChangeListener source) {
        synchronized (mPendingRequestCount) {
            // Clamped at zero, so an extra result can never push the count negative.
            mPendingRequestCount = Math.max(0, mPendingRequestCount - 1);

            if (errorMessage != null) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();

                // The listener is detached while the toggle is flipped back. Without this, the
                // revert would call the listener and start a new request for the old state.
                button.setOnCheckedChangeListener(null);
                button.setChecked(button.isChecked() ? false : true);
                button.setOnCheckedChangeListener(source);
            }

            // Runs on both success and failure, so the row never stays locked after a result.
            button.setEnabled(true);

            invalidateOptionsMenu();
        }
    }

    @Background
    void submitShareStatusChangeForm(SubscriberSocialNetwork network, CompoundButton button,
                                     OnCheckedChangeListener source) {
        // Always a save, never a delete: sharing changes keep the network and update it with the
        // new sharing flag.
        String errorMessage = saveSubscriberSocialNetwork(network);

        onShareStatusChangeFormSubmitted(errorMessage, button, source);
    }

    @UiThread
    void onShareStatusChangeFormSubmitted(String errorMessage, CompoundButton button,
                                          OnCheckedChangeListener source) {
        synchronized (mPendingRequestCount) {
            mPendingRequestCount = Math.max(0, mPendingRequestCount - 1);

            if (errorMessage != null) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();

                button.setOnCheckedChangeListener(null);
                button.setChecked(button.isChecked() ? false : true);
                button.setOnCheckedChangeListener(source);
            }

            button.setEnabled(true);

            invalidateOptionsMenu();
        }
    }

    protected void connectToNetwork(final SubscriberSocialNetwork network,
                                    final CompoundButton button, final OnCheckedChangeListener source) {
        // Success hands the updated network to the background save. Failure is handled entirely
        // inside the callback and never reaches the server save.
        ConnectionHelperAdapter.connect(this, network, new ConnectionHelper.ConnectCallback() {
            @Override
            public void onSuccess(SubscriberSocialNetwork network) {
                submitNetworkStatusChangeForm(network, button, source);
            }

            @Override
            public void onError(SubscriberSocialNetwork network, Exception e) {
                Log.e(TAG, e.getMessage(), e);

                // Any connection error, not only a cancelled Facebook login, sets this flag.
                getApplicationCache().setUserCancelledFbLogin(true);

                // Rebuilds the cached list without the failed network. The failed network's entry
                // is deleted on the server. It is kept in the list only if the delete response
                // reports failure; if the delete or the cache read throws, the cache is left as it
                // was.
                List<SubscriberSocialNetwork> networkList = new ArrayList<SubscriberSocialNetwork>();
                SubscriberSocialNetworkResponse response;

                try {
                    for (SubscriberSocialNetwork s : getApplicationCache()
                            .getSubscriberSocialNetworkList()) {
                        // Compares network ids with !=. Any entry whose id differs from the failed
                        // network's id is kept unchanged.
                        if (s.getSocialNetworkId() != network.getSocialNetworkId()) {
                            networkList.add(s);
                        } else {
                            response = mSubscriberSocialNetworkRepository
                                    .deleteSubscriberSocialNetwork(s
                                            .getSubscriberSocialNetworkId());

                            if (!response.indicatesSuccess()) {
                                Log.e(TAG, "Cannot delete subscriber social network");

                                networkList.add(s);
                            }
                        }
                    }

                    getApplicationCache().setSubscriberSocialNetworkList(networkList);
                } catch (Exception ex) {
                    Log.e(TAG, getSocialNetworkErrorMessage(ex));
                }

                // Reports the error through the same completion path as a save. This lowers the
                // count, flips the toggle back and re-enables the button.
                onNetworkStatusChangeFormSubmitted(getSocialNetworkErrorMessage(e), button, source);

                // Reloads the list so the rows match the rewritten cache.
                mNetworkListAdapter.requestDataLoad();
            }
        });
    }

    /**
     * Maps the three Facebook exception types to their own string resources. Any other exception
     * uses its localized message.
     */
    private String getSocialNetworkErrorMessage(Exception e) {
        String errorMessage;
        if (e instanceof FacebookOperationCanceledException) {
            errorMessage = getString(R.string.facebook_share_canceled_exception);
        } else if (e instanceof FacebookAuthorizationException) {
            errorMessage = getString(R.string.facebook_share_authorization_exception);
        } else if (e instanceof FacebookServiceException) {
            errorMessage = getString(R.string.facebook_share_exception);
        } else {
            errorMessage = e.getLocalizedMessage();
        }

        return errorMessage;
    }

    protected void disconnectFromNetwork(final SubscriberSocialNetwork network,
                                         final CompoundButton button, final OnCheckedChangeListener source) {
        ConnectionHelperAdapter.disconnect(this, network, new ConnectionHelper.DisconnectCallback() {
            @Override
            public void onSuccess(SubscriberSocialNetwork network) {
                submitNetworkStatusChangeForm(network, button, source);
            }

            @Override
            public void onError(SubscriberSocialNetwork network, Exception e) {
                // A disconnect error is reported with the raw exception message. Nothing is
                // deleted and the cache is not changed.
                onNetworkStatusChangeFormSubmitted(e.getMessage(), button, source);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to an open Facebook session first, so it can finish a pending login
        // or permission request.
        Session fbSession = Session.getActiveSession();
        if (fbSession != null) {
            fbSession.onActivityResult(this, requestCode, resultCode, data);
        }

        // Results other than the Facebook login request go to the Twitter session manager.
        if (requestCode != OauthCallbackControllerActivity.FACEBOOK_LOGIN_CALLBACK_REQUEST_CODE) {
            mTwitterSessionManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Used for sharing changes; equivalent to an add-or-update save.
     */
    private String saveSubscriberSocialNetwork(SubscriberSocialNetwork subscriberSocialNetwork) {
        return this.saveSubscriberSocialNetwork(subscriberSocialNetwork, false);
    }

    /**
     * Returns null on success and a localized error string on failure, so callers test only for
     * null. Any exception, including one from configure or the repository, is logged and becomes
     * the same unknown-error message.
     */
    private String saveSubscriberSocialNetwork(SubscriberSocialNetwork subscriberSocialNetwork,
                                               boolean disconnect) {
        String errorMessage = null;

        try {
            // The new cached list. For a save it begins with the saved network; for a delete it
            // begins empty.
            List<SubscriberSocialNetwork> networkList = new ArrayList<SubscriberSocialNetwork>();
            mRepository.configure();

            SubscriberSocialNetworkResponse response;
            if (disconnect) {
                response = mRepository.deleteSubscriberSocialNetwork(subscriberSocialNetwork
                        .getSubscriberSocialNetworkId());

                // Both caches are marked invalid before the response is checked. This happens even
                // when the server reports failure.
                synchronized (mCacheLock) {
                    mFriendSummaryCacheValidator.isInvalid().put(true);
                    mFriendCacheValidator.isInvalid().put(true);
                }
            } else {
                response = mRepository.addOrUpdate(subscriberSocialNetwork);

                synchronized (mCacheLock) {
                    // Putting the saved object first lets it replace the cached entry with the
                    // same social network id. The loop below skips that entry.
                    networkList.add(subscriberSocialNetwork);

                    mFriendSummaryCacheValidator.isInvalid().put(true);
                    mFriendCacheValidator.isInvalid().put(true);
                }
            }

            // The cache is rewritten only on success. A failed response leaves the old list in
            // place.
            if (!response.indicatesSuccess()) {
                errorMessage = getString(R.string.dialog_alert_unknown_error);
            } else {
                // Copies every cached entry whose social network id differs from the changed one.
                // For example, with cached ids 1, 2, 3 and a save of id 2, the result is the saved
                // 2, then 1, then 3. A delete of id 2 gives 1, 3.
                synchronized (mCacheLock) {
                    for (SubscriberSocialNetwork sns : getApplicationCache()
                            .getSubscriberSocialNetworkList()) {
                        if (sns.getSocialNetworkId() != subscriberSocialNetwork.getSocialNetworkId()) {
                            networkList.add(sns);
                        }
                    }

                    getApplicationCache().setSubscriberSocialNetworkList(networkList);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);

            errorMessage = getString(R.string.dialog_alert_unknown_error);
        }

        return errorMessage;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        synchronized (mPendingRequestCount) {
            // The menu resource always holds the progress item, so it is removed whenever no
            // request is pending.
            if (mPendingRequestCount <= 0) {
                menu.removeItem(R.id.action_save_progress);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @OptionsItem(android.R.id.home)
    void menuHome() {
        // The home button just closes this screen.
        finish();
    }

    @Override
    public String getTag() {
        return TAG;
    }

}
