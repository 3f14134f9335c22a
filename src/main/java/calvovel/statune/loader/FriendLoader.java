/*
 * Loads the friends who use the app, on a loader thread. It reads the local snapshot while that
 * snapshot is fresh and asks the server otherwise. On a server fetch it gathers the latest
 * friend-id snapshot of each enabled social network and sends them all in one FriendList request.
 * On success it replaces the stored snapshot and clears the invalid flag. Failures are caught and
 * returned inside the Result.
 */
package calvovel.statune.loader;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import calvovel.statune.api.response.FriendListResponse;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.entity.EntityList;
import calvovel.statune.entity.Friend;
import calvovel.statune.entity.FriendList;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.repository.SubscriberRepository;
import calvovel.statune.persistence.friend.FriendCacheValidator_;
import calvovel.statune.persistence.friend.FriendsDataSource;
import calvovel.statune.persistence.friendsummary.FriendSummariesDataSource;
import calvovel.statune.persistence.friendsummary.Table;

import java.util.Arrays;
import java.util.List;

@EBean
public class FriendLoader
        extends AsyncTaskLoader<FriendLoader.Result> {

    /**
     * 1000 × 60 × 15 = 900,000 ms, which is fifteen minutes.
     */
    private static final long CACHE_LIFE_TIME_MILLIS = 1000 * 60 * 15;
    private static final String TAG = FriendLoader.class.getName();

    /**
     * Preference flag. When it holds true or has never been set, cacheExpired forces a server
     * fetch.
     */
    @Pref
    FriendCacheValidator_ mCacheValidator;
    @Bean
    FriendSummariesDataSource mSummaryDataSource;
    @Bean
    FriendsDataSource mDataSource;
    @Bean
    SubscriberRepository mSubscriberRepository;
    @Bean
    ApplicationCache mAppCache;

    /**
     * The last Result accepted while not reset. onStartLoading reuses it and onReset clears it.
     */
    private Result mData;

    public FriendLoader(Context context) {
        super(context);
        if (!(context instanceof Activity))
            throw new IllegalArgumentException("Friend loader expects its context as an activity");
    }

    @Override
    public Result loadInBackground() {
        final Result data = new Result();
        try {

            mDataSource.open();
            // Null when no snapshot has been saved, and cacheExpired treats null as expired.
            Long lastFetchedTimestamp = mDataSource.getLatestSnapshotTimestamp();
            if (cacheExpired(lastFetchedTimestamp)) {

                mSummaryDataSource.open();

                Log.i(TAG, "Started loading for Friend List");
                FriendList friendIdList = new FriendList();
                friendIdList.setApplicationId(1);

                List<SubscriberSocialNetwork> subscriberSocialNetworkList = mAppCache.getSubscriberSocialNetworkList();

                // For each table, the last matching entry in the cached list wins. A network with
                // no entry, or a disabled one, is left out of the request.
                for (Table table : Table.values()) {
                    SubscriberSocialNetwork currentNetwork = null;
                    for (SubscriberSocialNetwork val : subscriberSocialNetworkList) {
                        if (val.getSocialNetworkId().compareTo(table.getNetwork().getId()) == 0) {
                            currentNetwork = val;
                        }
                    }
                    if (currentNetwork != null && currentNetwork.isEnabled()) {
                        Log.v(TAG, "Friend id for SocialNetwork " + table.getNetwork() + " will be included");

                        // Takes the ids from the newest friend-summary snapshot, which
                        // FriendSummaryLoader saves, for this table.
                        Long timestamp = mSummaryDataSource.getLatestSnapshotTimestamp(table);
                        List<String> idList = mSummaryDataSource.getIdListOfSnapshot(table, timestamp);
                        Log.v(TAG, "Friend id count for SocialNetwork " + table.getNetwork() + ": " + idList.size());
                        friendIdList.setNetworkIdList(table.getNetwork(), idList);
                    }
                }

                // A failed response is rethrown below so that it ends up in the result exception,
                // like other errors.
                FriendListResponse response = mSubscriberRepository.getSubscriberDetailsOfFriends(friendIdList);

                if (response.indicatesSuccess()) {

                    EntityList<Friend> result = response.getResult();

                    List<Friend> friendList = Arrays.asList(result.getList());
                    Log.i(TAG, "Loaded Friend Subscribers with count: " + friendList.size());
                    data.setData(friendList);
                    // The same stamp is used to delete older snapshots and then to save the new
                    // one.
                    Long fetchTimestamp = System.currentTimeMillis();
                    mDataSource.open();
                    mDataSource.deleteSnapshotsBefore(fetchTimestamp);
                    mDataSource.saveSnapshot(friendList, fetchTimestamp);
                    // With the flag cleared, later loads read the snapshot until it is fifteen
                    // minutes old.
                    mCacheValidator.isInvalid().put(false);

                } else {
                    throw new Exception(response.getErrorDescription());
                }

            } else {
                Log.d(TAG, "Loading StatuneFriends from cache");
                mDataSource.open();
                // lastFetchedTimestamp is non-null here, because cacheExpired returns true for
                // null.
                data.setData(mDataSource.getSnapshot(lastFetchedTimestamp));
            }
        } catch (Exception exc) {
            // Every failure ends up here, including an error response. If saving fails after
            // setData, the Result holds both the friend list and the exception.
            data.setException(exc);
        }

        return data;
    }

    @Override
    protected void onStartLoading() {
        // Hands back the cached Result at once, then reloads only if the content changed or
        // nothing has been loaded yet.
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
        if (mData != null) {
            mData = null;
        }
    }

    @Override
    public void deliverResult(Result data) {

        // A Result that arrives after a reset is dropped. While the loader is stopped, the Result
        // is kept but not delivered.
        if (isReset()) {
            return;
        }
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }

    }

    private boolean cacheExpired(Long timestamp) {
        // Expired when the flag is true or unset, when there is no snapshot, or when the snapshot
        // is at least 15 minutes old. For example, a snapshot saved at t = 0 counts as expired
        // from t = 900,000 ms onward.
        return mCacheValidator.isInvalid().getOr(true) || timestamp == null || timestamp <= (System.currentTimeMillis() - CACHE_LIFE_TIME_MILLIS);
    }

    public class Result extends LoaderResult<List<Friend>> {
    }

}
