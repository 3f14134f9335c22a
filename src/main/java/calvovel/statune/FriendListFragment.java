/*
 * Shows the subscriber's friends in a list and keeps two caches in step with it. After injection,
 * a background task refreshes the subscriber's social-network list into ApplicationCache, then
 * updates the parent and, while attached, calls loadSocialNetworkFriends. That method starts one
 * summary loader per enabled network, counted in mPendingLoaderCount, and stores empty summaries
 * for disabled ones. Each summary loader that finishes or resets lowers the count; at zero, if
 * visible, the main FriendLoader is forced to reload and fills the adapter and ApplicationCache.
 */
package calvovel.statune;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;

import calvovel.statune.api.response.SubscriberSocialNetworkListResponse;
import calvovel.statune.app.Application;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.app.BaseApplication;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository;
import calvovel.statune.loader.FacebookFriendSummaryLoader_;
import calvovel.statune.loader.FriendLoader;
import calvovel.statune.loader.FriendLoader_;
import calvovel.statune.loader.FriendSummaryLoader;
import calvovel.statune.loader.PhonebookFriendSummaryLoader_;
import calvovel.statune.loader.TwitterFriendSummaryLoader_;
import calvovel.statune.ui.adapter.FriendListAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@EFragment
public class FriendListFragment
        extends ListFragment
        implements LoaderManager.LoaderCallbacks<FriendLoader.Result> {
    private static final String TAG = "calvovel.statune.FragmentList";

    /**
     * Id of the main FriendLoader; the ids in FriendsFragment.FRIEND_LOADER_ID_MAP must differ
     * from it, or restarting a summary loader would replace the main one.
     */
    private static final int MAIN_LOADER_ID = 3;

    /**
     * Optional; every use checks for null, so without a parent only exception handling and
     * connect-button updates are lost.
     */
    private FriendsFragment mParent;

    @Bean
    FriendListAdapter mListAdapter;

    @Bean
    SubscriberSocialNetworkRepository mSubscriberSocialNetworkRepository;

    @Bean
    ApplicationCache mApplicationCache;

    /**
     * True while a network-list refresh is running, so a second call to
     * reloadSubscriberSocialNetworks returns without starting another.
     */
    private volatile Boolean loadingSubscriberSocialNetworks = false;
    /**
     * Number of summary loaders started and not yet finished or reset; the main reload fires when
     * it reaches zero.
     */
    private volatile Integer mPendingLoaderCount = 0;

    public void setParent(FriendsFragment parent) {
        mParent = parent;
    }

    @AfterInject
    public void reloadSubscriberSocialNetworks() {
        synchronized (loadingSubscriberSocialNetworks) {
            if (loadingSubscriberSocialNetworks) {
                return;
            } else {
                loadingSubscriberSocialNetworks = true;
            }
        }
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Log.i(TAG, "Refreshing current Subscriber's SocialNetworks");
                    // The repository is configured on every refresh, right before the fetch.
                    mSubscriberSocialNetworkRepository.configure();
                    SubscriberSocialNetworkListResponse subscriberSocialNetworkListResponse = mSubscriberSocialNetworkRepository.getAllSubscriberSocialNetworks();
                    if (subscriberSocialNetworkListResponse.indicatesSuccess()) {

                        if (mApplicationCache != null) {
                            // The response array is copied into a new ArrayList; with no cache the
                            // result is dropped.
                            mApplicationCache.setSubscriberSocialNetworkList(new ArrayList<SubscriberSocialNetwork>(Arrays.asList(subscriberSocialNetworkListResponse.getResult().getList())));
                        }

                    } else {
                        // A failed response is turned into an exception only to share the logging
                        // below; the cache keeps its previous list.
                        throw new Exception(subscriberSocialNetworkListResponse.getErrorDescription());
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
                return null;
            }

            @Override
            public void onPostExecute(final Void result) {
                synchronized (loadingSubscriberSocialNetworks) {
                    // Cleared on the main thread whether the refresh succeeded or not, then
                    // friends are reloaded from whatever the cache holds while the fragment is
                    // still attached.
                    loadingSubscriberSocialNetworks = false;
                }
                // The parent's connect button is refreshed on every completion, success or
                // failure.
                if (mParent != null) {
                    mParent.updateConnectButtonVisibility();
                }
                // A detached fragment has no activity or loader manager to use, so friend loading
                // is skipped.
                if (isAdded()) {
                    loadSocialNetworkFriends();
                }
            }
        }.execute((Void) null, (Void) null, (Void) null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is hidden and its empty text blanked until the main loader's first result
        // arrives in onLoadFinished.
        setEmptyText("");
        setListAdapter(mListAdapter);
        setListShown(false);

        getListView().setDivider(getResources().getDrawable(R.drawable.list_divider));
        getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        // This registers the main loader that onSummaryLoadFinished later fetches by
        // MAIN_LOADER_ID; without it getLoader would return null there.
        getLoaderManager().restartLoader(MAIN_LOADER_ID, null, this);
    }

    public void loadSocialNetworkFriends() {
        // Without the cache there is no network list to walk, so nothing is loaded.
        if (mApplicationCache == null) return;

        Log.i(TAG, "Requesting Friend data reload for each active SocialNetwork of current Subscriber");
        for (SubscriberSocialNetwork network : mApplicationCache.getSubscriberSocialNetworkList()) {
            // Resolved before the enabled check, so an unknown network id throws and stops the
            // loop even when that network is disabled.
            Application.SocialNetwork networkType = getNetworkType(network);
            if (network.isEnabled()) {
                Log.i(TAG, "Restarting loading friends for Social Network: " + networkType);
                // The count is raised before the loader is restarted, so this loader is already
                // counted when its callback lowers it.
                synchronized (mPendingLoaderCount) {
                    mPendingLoaderCount++;
                }
                // Each network type needs an entry in the map; a missing one yields null and the
                // unboxing to int throws.
                int loaderId = FriendsFragment.FRIEND_LOADER_ID_MAP.get(networkType);
                getLoaderManager().restartLoader(loaderId, null, new FriendSummaryLoaderCallbacks(networkType));
            } else {
                // A disabled network gets empty summaries in the adapter and in the volatile
                // cache, whose map is created if absent, and is not counted, so it never delays
                // the main reload.
                mListAdapter.setFriendSummaryList(networkType, new ArrayList<>(0));

                if (((BaseApplication) getActivity().getApplication()).getVolatileCache().getSubscriberFriendSummaryMap() == null) {
                    ((BaseApplication) getActivity().getApplication()).getVolatileCache().setSubscriberFriendSummaryMap(new HashMap<>());
                }
                ((BaseApplication) getActivity().getApplication()).getVolatileCache().getSubscriberFriendSummaryMap().put(networkType, new ArrayList<>(0));
            }
        }
    }

    protected Application.SocialNetwork getNetworkType(SubscriberSocialNetwork network) {

        if (network == null) {
            throw new IllegalArgumentException("Must provide a valid SubscriberSocialNetwork");
        }

        // Linear search comparing int values, not Integer objects; a network whose id is 2 maps to
        // whichever constant's getId() is 2.
        for (Application.SocialNetwork networkType : Application.SocialNetwork.values()) {
            if (networkType.getId().intValue() == network.getSocialNetworkId().intValue()) {
                return networkType;
            }
        }

        throw new IllegalArgumentException("Unknown network: " + network.getSocialNetworkId());
    }

    /* **************** */
    /* LOADER CALLBACKS */
    /* **************** */
    @Override
    public Loader<FriendLoader.Result> onCreateLoader(int loaderId, Bundle args) {
        // The id and arguments are ignored; this callback object is registered only for
        // MAIN_LOADER_ID, since summary loaders use FriendSummaryLoaderCallbacks.
        return FriendLoader_.getInstance_(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<FriendLoader.Result> resultLoader, FriendLoader.Result result) {
        Log.i(TAG, MessageFormat.format("FriendLoader done loading with {0} results.",
                result.getData() != null ? result.getData().size() : "no"));

        if (mListAdapter != null) {
            // The same list, possibly null, goes to the adapter and the cache.
            mListAdapter.setData(result.getData());

            mApplicationCache.setSubscriberFriendList(result.getData());
        }
        // An exception is passed on even when data also arrived; both are handled.
        if (result.getException() != null && mParent != null) {
            mParent.handleException(result.getException());
        }

        // The list is animated in only while resumed; otherwise it appears at once.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<FriendLoader.Result> resultLoader) {
        mListAdapter.setData(null);
    }

    protected void onSummaryLoadFinished(Application.SocialNetwork network) {
        synchronized (mPendingLoaderCount) {
            // Clamped at zero because both finish and reset call this; a loader that finishes (1
            // to 0) and is later reset stays at 0 instead of -1, and each such call at zero while
            // visible forces the main reload again.
            mPendingLoaderCount = Math.max(0, mPendingLoaderCount - 1);

            if ((mPendingLoaderCount == 0)
                    && isVisible()) {
                // The list is hidden while the main loader reloads; onLoadFinished shows it again.
                setListShown(false);
                getLoaderManager().getLoader(MAIN_LOADER_ID).forceLoad();
            }
        }
    }

    /**
     * Callbacks bound to one network, so results and resets are attributed to that network's
     * summary list.
     */
    public class FriendSummaryLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<FriendSummaryLoader.Result> {

        private Application.SocialNetwork mNetwork;

        public FriendSummaryLoaderCallbacks(Application.SocialNetwork network) {
            mNetwork = network;
        }

        @Override
        public Loader<FriendSummaryLoader.Result> onCreateLoader(int loaderId, Bundle args) {
            FriendSummaryLoader loader;

            // Only the three listed networks get a loader; any other value returns null.
            switch (mNetwork) {
                case FACEBOOK:
                    loader = FacebookFriendSummaryLoader_.getInstance_(getActivity());
                    break;
                case TWITTER:
                    loader = TwitterFriendSummaryLoader_.getInstance_(getActivity());
                    break;
                case PHONEBOOK:
                    loader = PhonebookFriendSummaryLoader_.getInstance_(getActivity());
                    break;
                default:
                    loader = null;
                    break;
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<FriendSummaryLoader.Result> resultLoader, FriendSummaryLoader.Result result) {
            // The count drops before the result is examined, so a failed load still lets the main
            // reload proceed.
            FriendListFragment.this.onSummaryLoadFinished(mNetwork);

            if (result.getException() == null) {
                // Success stores the data, possibly null, in the adapter and, under this network's
                // key, in the volatile cache map, which is created if absent.
                FriendListFragment.this.mListAdapter.setFriendSummaryList(mNetwork, result.getData());

                if (((BaseApplication) getActivity().getApplication()).getVolatileCache().getSubscriberFriendSummaryMap() == null) {
                    ((BaseApplication) getActivity().getApplication()).getVolatileCache().setSubscriberFriendSummaryMap(new HashMap<>());
                }
                ((BaseApplication) getActivity().getApplication()).getVolatileCache().getSubscriberFriendSummaryMap().put(mNetwork, result.getData());

                Log.d(TAG, MessageFormat.format("Finished loading friend list for social network {0} with count {1}",
                        mNetwork,
                        result.getData() != null ? result.getData().size() : "Friend data is null for now.."));
            } else {
                // Errors go to the parent when one is set; otherwise they are only logged.
                if (FriendListFragment.this.mParent != null) {
                    FriendListFragment.this.mParent.handleException(result.getException());
                } else {
                    Log.i(TAG, "Unhandled Exception", result.getException());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<FriendSummaryLoader.Result> resultLoader) {
            // A reset counts as done too, so a cancelled network load cannot hold the main reload
            // back.
            FriendListFragment.this.onSummaryLoadFinished(mNetwork);
            Log.d(TAG, MessageFormat.format("Loader reset for social network {0}", mNetwork));
        }
    }
}
