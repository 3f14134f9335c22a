/*
 * Base loader for one social network's friend summaries. Each subclass supplies the table and the
 * cache lifetime. loadInBackground either reads the newest stored snapshot or runs a two-step
 * fetch. In that fetch, loadAsync posts a Runnable to the UI thread that loads friend ids, and on
 * success onIdListLoaded posts a second Runnable that loads the summaries for those ids. Each
 * Runnable waits in mThreads and removes itself when its callback ends, while the loader thread
 * polls the queue every five seconds. The callbacks report through mAsyncTaskResult, which ends up
 * holding either the summary list or an Exception.
 */
package calvovel.statune.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import calvovel.statune.app.Application;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.entity.Subscriber;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository;
import calvovel.statune.external.friendloader.id.FriendIdLoaderAdapter;
import calvovel.statune.external.friendloader.summary.FriendSummary;
import calvovel.statune.external.friendloader.summary.FriendSummaryLoaderAdapter;
import calvovel.statune.persistence.friendsummary.FriendSummariesDataSource;
import calvovel.statune.persistence.friendsummary.FriendSummaryCacheValidator_;
import calvovel.statune.persistence.friendsummary.Table;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@EBean
public abstract class FriendSummaryLoader extends AsyncTaskLoader<FriendSummaryLoader.Result> {

    private final String TAG = "calvovel.statune.loader.FriendSummaryLoader";
    /**
     * Poll interval in milliseconds for the wait on mThreads, so a finished fetch can be noticed
     * up to five seconds late.
     */
    private static final long REFRESH_RATE = 5000;

    @Pref
    FriendSummaryCacheValidator_ mCacheValidator;

    @Bean
    ApplicationCache mApplicationCache;
    @Bean
    SubscriberSocialNetworkRepository mSubscriberSocialNetworkRepository;
    @Bean
    FriendSummariesDataSource mDataSource;

    /**
     * Shared between the callbacks and the loader thread. It stays null until a callback finishes,
     * then holds a List<FriendSummary> on success or an Exception on error.
     */
    private Object mAsyncTaskResult;

    /**
     * Runnables whose load callbacks have not finished yet; loadInBackground waits until this
     * queue is empty. It is a concurrent queue because items are removed from the UI thread and
     * from a worker thread.
     */
    private volatile Queue<Runnable> mThreads;
    /**
     * Passed to the external adapters, and used to post runnables to the UI thread.
     */
    private Activity mActivity;

    public FriendSummaryLoader(Context context) {
        super(context);
        if (!(context instanceof Activity))
            throw new IllegalArgumentException("Friend Summary Loader can only be initialized in an Activity context");

        mActivity = (Activity) context;
        // Installs a permit-all policy on the thread that runs the constructor, so StrictMode
        // reports no violations for disk or network work there.
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        mThreads = new ConcurrentLinkedQueue<Runnable>();
    }

    public abstract long getCacheLifetime();

    public abstract Table getTable();

    private Result mData;

    @Override
    public Result loadInBackground() {
        Result data = new Result();
        // Only the entry matching this loader's network is processed. If none matches, the Result
        // comes back with no data, no network type and no exception.
        for (SubscriberSocialNetwork val : mApplicationCache.getSubscriberSocialNetworkList()) {
            // Compares the ids with ==; for boxed Integer values this checks identity, not numeric
            // equality, unlike the compareTo used in FriendLoader.
            if (val.getSocialNetworkId() == getTable().getNetwork().getId()) {
                try {
                    Log.d(TAG, "Started loading");
                    data.setNetworkType(getTable().getNetwork());
                    // Cleared before each fetch so that an earlier run's outcome is not taken for
                    // this one.
                    mAsyncTaskResult = null;

                    mDataSource.open();
                    Long lastFetchedTimestamp = mDataSource.getLatestSnapshotTimestamp(getTable());
                    Log.d(TAG, MessageFormat.format("Last fetched time for SocialNetwork {0}: {1}", getTable().getNetwork(), lastFetchedTimestamp));
                    if (cacheExpired(lastFetchedTimestamp)) {
                        Log.i(TAG, "SocialNetwork friend data will be loaded " + getTable().getNetwork());

                        // Only posts the first Runnable and returns. The id and summary loads
                        // finish later, on other threads.
                        loadAsync(getTable().getNetwork());

                        // Poll until the callbacks running on the UI thread have removed their tasks
                        while (!mThreads.isEmpty()) {
                            Log.v(TAG, MessageFormat.format("Waiting for SocialNetwork {0}. Next Thread Check will be done after {1} ms", getTable().getNetwork(), REFRESH_RATE));

                            Thread.sleep(REFRESH_RATE);
                        }

                        Log.v(TAG, "Results fetched");

                        // An error from either step is rethrown here into the catch below.
                        if (mAsyncTaskResult instanceof Exception) {
                            throw (Exception) mAsyncTaskResult;
                        }
                        // Null means the queue drained without either callback storing an outcome.
                        if (mAsyncTaskResult == null) {
                            throw new Exception("AsyncTask never delivered");
                        }

                        Long fetchTimestamp = System.currentTimeMillis();
                        mDataSource.open();
                        // Older snapshots of this table are deleted first, and the fresh list is
                        // then saved under the same stamp.
                        mDataSource.deleteSnapshotsBefore(getTable(), fetchTimestamp);
                        mDataSource.saveSnapshot(getTable(), (List<FriendSummary>) mAsyncTaskResult, fetchTimestamp);

                        data.setData((List<FriendSummary>) mAsyncTaskResult);
                        Log.i(TAG, MessageFormat.format("Loaded {0} friend data for SocialNetwork {1}", data.getData().size(), getTable().getNetwork()));
                        mCacheValidator.isInvalid().put(false);

                    } else {
                        Log.d(TAG, "Loading Friends from cache for SocialNetwork: " + getTable().getNetwork());
                        mDataSource.open();
                        // Reached only when the stamp is non-null and younger than
                        // getCacheLifetime.
                        data.setData(mDataSource.getSnapshot(getTable(), lastFetchedTimestamp));
                    }
                } catch (Exception e) {
                    // The Result keeps the network type set above. Data is present only if setData
                    // already ran.
                    data.setException(e);
                    Log.d(TAG, "Exception while loading friend: " + e.getMessage());
                }
            }
        }
        return data;
    }


    @Override
    protected void onStartLoading() {

        if (mData != null) {
            deliverResult(mData);
        }

        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        // Also drops any fetch outcome, so it cannot be read by the next load.
        mAsyncTaskResult = null;
        if (mData != null) {

            mData = null;
        }
    }

    @Override
    public void deliverResult(Result data) {

        if (isReset()) {
            return;
        }
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }

    }

    private boolean cacheExpired(Long timestamp) {
        // Same rule as in FriendLoader, but with the subclass lifetime. With three hours
        // (10,800,000 ms), a snapshot saved at t = 0 is expired from t = 10,800,000 onward; an
        // unset flag or a null stamp also counts as expired.
        return mCacheValidator.isInvalid().getOr(true) || timestamp == null || timestamp <= (System.currentTimeMillis() - getCacheLifetime());
    }

    private Activity getActivity() {
        return mActivity;
    }

    private void loadAsync(final calvovel.statune.app.Application.SocialNetwork network) {

        final Bundle params = new Bundle();

        // The MSISDN parameter is added only when someone is logged in; otherwise params stays
        // empty.
        Subscriber subscriber = mApplicationCache.getLoggedInSubscriber();
        if (subscriber != null) {
            params.putString(calvovel.statune.external.friendloader.FriendLoader.PARAM_CURRENT_USER_MSISDN, mApplicationCache.getLoggedInSubscriber().getMsisdn());
        }

        Log.v(TAG, "Started Async friend loading for network " + network);
        // Runs on the UI thread. self is captured so that each callback removes exactly this
        // Runnable from mThreads.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                final Runnable self = this;
                FriendIdLoaderAdapter.load(getActivity(), network, params, new calvovel.statune.external.friendloader.FriendLoader.LoadCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> result) {
                        Log.d(TAG, MessageFormat.format("Successfully loaded {0} id for SocialNetwork: {1}", result.size(), network));
                        // Called before self is removed, so the summary Runnable is already
                        // queued. This keeps mThreads from being empty between the two steps,
                        // which would end the wait early.
                        onIdListLoaded(network, result);
                        mThreads.remove(self);
                    }

                    @Override
                    public void onError(final Exception e) {
                        Log.d(TAG, "Failed to load from SocialNetwork " + network);

                        // Any network's id-load error sets the setUserCancelledFbLogin flag.
                        mApplicationCache.setUserCancelledFbLogin(true);

                        // The server deletes run off the UI thread; self stays queued until they end.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<SubscriberSocialNetwork> networkList = new ArrayList<SubscriberSocialNetwork>();
                                try {
                                    for (SubscriberSocialNetwork val : mApplicationCache.getSubscriberSocialNetworkList()) {
                                        // Keeps the other networks and drops this network's entry only if
                                        // the server delete succeeds. If an exception occurs partway, the
                                        // cached list is left as it was.
                                        if (val.getSocialNetworkId() != network.getId()) {
                                            networkList.add(val);
                                        } else {
                                            if (!mSubscriberSocialNetworkRepository.deleteSubscriberSocialNetwork(val.getSubscriberSocialNetworkId()).indicatesSuccess()) {
                                                Log.e(TAG, "Cannot delete subscriber social network");
                                                networkList.add(val);
                                            }
                                        }
                                    }
                                    mApplicationCache.setSubscriberSocialNetworkList(networkList);
                                } catch (Exception ex) {
                                    Log.d(TAG, "Failed to load from SocialNetwork " + network + " exception detail: " + ex);
                                }

                                // Runs whether the cleanup succeeded or not, so the id-load
                                // exception becomes the loader's outcome. self is removed last, so
                                // the loader thread keeps waiting through the server deletes.
                                onAsyncTaskError(e);
                                mThreads.remove(self);
                            }
                        }).start();
                    }
                });
            }
        };
        // Queued before posting, so the loader thread never sees an empty queue while this
        // Runnable is still pending.
        mThreads.add(r);
        getActivity().runOnUiThread(r);
    }

    private void onIdListLoaded(final calvovel.statune.app.Application.SocialNetwork network, final List<String> result) {

        final Bundle params = new Bundle();

        // The adapter's id list must be an ArrayList; any other List type throws
        // ClassCastException here.
        params.putStringArrayList(calvovel.statune.external.friendloader.FriendLoader.PARAM_ID_LIST, (ArrayList<String>) result);

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                final Runnable self = this;
                FriendSummaryLoaderAdapter.load(getActivity(), network, params, new calvovel.statune.external.friendloader.FriendLoader.LoadCallback<List<FriendSummary>>() {

                    @Override
                    public void onSuccess(List<FriendSummary> result) {
                        Log.d(TAG, MessageFormat.format("Successfully loaded {0} FriendSummary for SocialNetwork: {1}", result.size(), network));
                        // The loader thread casts this list back once the queue is empty.
                        mAsyncTaskResult = result;
                        mThreads.remove(self);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d(TAG, "Failed to load from SocialNetwork " + network);
                        onAsyncTaskError(e);
                        mThreads.remove(self);
                    }
                });
            }
        };
        // Added while the id-load Runnable is still queued, which keeps the queue non-empty across
        // the hand-over.
        mThreads.add(r);
        getActivity().runOnUiThread(r);
    }

    private void onAsyncTaskError(Exception result) {
        mAsyncTaskResult = result;
    }

    /**
     * Also records which network the summaries or the error belong to.
     */
    public class Result extends LoaderResult<List<FriendSummary>> {

        private Application.SocialNetwork networkType;

        public Application.SocialNetwork getNetworkType() {
            return networkType;
        }

        public void setNetworkType(Application.SocialNetwork networkType) {
            this.networkType = networkType;
        }
    }

}
