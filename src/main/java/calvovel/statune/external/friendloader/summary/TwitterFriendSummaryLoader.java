/*
 * Loads Twitter users as FriendSummary objects through twitter4j once a Twitter session is active.
 * load asks SessionManager to activate a session and, when it reports ACTIVE, passes the Twitter
 * client to loadFriends, which runs in the background. loadFriends either looks up a given list of
 * user ids in chunks or pages through the whole friends list of the authenticated user. Any
 * exception thrown while loading ends in callback.onError.
 */
package calvovel.statune.external.friendloader.summary;

import android.app.Activity;
import android.os.Bundle;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.external.friendloader.FriendLoader;
import calvovel.statune.twitter.persistence.SessionManager;

import java.util.ArrayList;
import java.util.List;

import twitter4j.PagableResponseList;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

@EBean
public class TwitterFriendSummaryLoader implements FriendLoader<List<FriendSummary>> {
    /**
     * Upper bound on how many ids are sent in each lookupUsers call.
     */
    private static final int FILTER_CHUNK_SIZE = 100;

    @Bean SessionManager mSessionManager;

    @Override
    public void load(Activity activity, final Bundle params, final LoadCallback<List<FriendSummary>> callback) {
        mSessionManager.activateSession(activity, new SessionManager.ActivationCallback() {
            @Override
            public void call(Twitter twitter, SessionManager.SessionState state, Exception exception) {
                // Only an ACTIVE state starts loading; other states reach the callback only when
                // they carry an exception.
                if (state == SessionManager.SessionState.ACTIVE) {
                    loadFriends(twitter, params, callback);
                } else if (exception != null) {
                    callback.onError(exception);
                }
            }
        });
    }

    @Background
    void loadFriends(Twitter twitter, Bundle params, LoadCallback<List<FriendSummary>> callback) {
        try {
            if (params == null) {
                params = new Bundle();
            }

            List<FriendSummary> friendSummaryList;
            List<String> filterIdList = params.getStringArrayList(PARAM_ID_LIST);

            // An empty filter list is treated like no filter and loads every friend.
            if (filterIdList != null && filterIdList.size() > 0) {
                friendSummaryList = loadFilteredUsers(twitter, filterIdList);
            } else {
                friendSummaryList = loadAllFriends(twitter);
            }

            callback.onSuccess(friendSummaryList);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private List<FriendSummary> loadAllFriends(Twitter twitter) throws TwitterException {
        List<FriendSummary> friendList = new ArrayList<FriendSummary>();
        // Twitter cursors start at -1 for the first page, and 0 signals that no further page
        // exists, which ends the loop.
        long cursor = -1;
        AccessToken token = twitter.getOAuthAccessToken();

        do {
            PagableResponseList<User> userListPage = twitter.getFriendsList(token.getUserId(), cursor);

            for (User twitterUser : userListPage) {
                friendList.add(makeFriendSummary(twitterUser));
            }

            // When the rate limit has no calls left, paging stops and the friends gathered so far
            // are returned as a partial list.
            if (userListPage.getRateLimitStatus().getRemaining() > 0) {
                cursor = userListPage.hasNext() ? userListPage.getNextCursor() : 0;
            } else {
                cursor = 0;
            }
        } while (cursor != 0);

        return friendList;
    }

    private List<FriendSummary> loadFilteredUsers(Twitter twitter, List<String> userIdList) throws TwitterException {
        List<FriendSummary> friendList = new ArrayList<FriendSummary>();
        int start = 0;
        // With 250 ids, the chunks are [0,100), [100,200) and [200,250); after that, start and end
        // both equal 250 and the loop ends.
        int end = Math.min(userIdList.size(), FILTER_CHUNK_SIZE);

        do {
            List<String> slice = userIdList.subList(start, end);
            long[] idList = new long[slice.size()];

            for (int i = 0; i < slice.size(); i++) {
                // A non-numeric id throws NumberFormatException, which loadFriends reports through
                // onError.
                idList[i] = Long.parseLong(slice.get(i));
            }

            ResponseList<User> twitterUsers = twitter.lookupUsers(idList);

            for (User twitterUser : twitterUsers) {
                friendList.add(makeFriendSummary(twitterUser));
            }

            // An exhausted rate limit ends the lookup early, returning only users from chunks
            // already fetched.
            if (twitterUsers.getRateLimitStatus().getRemaining() > 0) {
                start = end;
                end = Math.min(userIdList.size(), end + FILTER_CHUNK_SIZE);
            } else {
                break;
            }
        } while (start < end && start < userIdList.size());

        return friendList;
    }

    private FriendSummary makeFriendSummary(User twitterUser) {
        FriendSummary summary = new FriendSummary();
        summary.setName(twitterUser.getName());
        summary.setUsername(twitterUser.getScreenName());
        summary.setPictureURL(twitterUser.getProfileImageURL());
        // The id is stored as a decimal string, the same form loadFilteredUsers parses back with
        // Long.parseLong.
        summary.setUID(Long.toString(twitterUser.getId()));

        return summary;
    }
}
