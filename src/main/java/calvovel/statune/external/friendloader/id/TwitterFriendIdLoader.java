/*
 * Loads the Twitter user ids that the signed-in account follows, through twitter4j. load asks
 * SessionManager to activate a session. Once it reports ACTIVE, loadFriendIds pages through the
 * friends id list and hands the ids, as decimal strings, to the callback.
 */
package calvovel.statune.external.friendloader.id;

import android.app.Activity;
import android.os.Bundle;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.external.friendloader.FriendLoader;
import calvovel.statune.twitter.persistence.SessionManager;

import java.util.ArrayList;
import java.util.List;

import twitter4j.IDs;
import twitter4j.Twitter;
import twitter4j.auth.AccessToken;

@EBean
public class TwitterFriendIdLoader implements FriendLoader<List<String>> {

    @Bean
    SessionManager mSessionManager;

    @Override
    public void load(final Activity activity, final Bundle params,  final LoadCallback<List<String>> callback) {
           mSessionManager.activateSession(activity, new SessionManager.ActivationCallback() {
                @Override
                public void call(Twitter twitter, SessionManager.SessionState state, Exception error) {
                    if (state == SessionManager.SessionState.ACTIVE) {
                        loadFriendIds(twitter, callback);
                    } else if (error != null) {
                        callback.onError(error);
                    }
                }
            });
    }

    /**
     * Marked to run off the main thread; the subclass override hands the call to a background
     * executor.
     */
    @Background
    void loadFriendIds(Twitter twitter, LoadCallback<List<String>> callback) {
        try {
            List<String> idList = new ArrayList<String>();
            // A value of -1 asks for the first page; 0 is the stop value the loop tests.
            long cursor = -1;
            IDs friendIds;
            AccessToken token = twitter.getOAuthAccessToken();

            do {
                friendIds = twitter.getFriendsIDs(token.getUserId(), cursor);
                for (Long id : friendIds.getIDs()) {
                    idList.add(Long.toString(id));
                }
                // Paging stops early once the rate limit shows no calls left, so the ids gathered
                // so far are returned as a partial list. Otherwise the loop follows the next
                // cursor until no page remains.
                if (friendIds.getRateLimitStatus().getRemaining() > 0) {
                    if (friendIds.hasNext()) {
                        cursor = friendIds.getNextCursor();
                    } else {
                        cursor = 0;
                    }
                } else {
                    cursor = 0;
                }
            } while (cursor != 0);
            callback.onSuccess(idList);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

}
