/*
 * Friend summary loader bound to the Twitter table, with the constant below as its cache lifetime;
 * all loading behaviour comes from FriendSummaryLoader.
 */
package calvovel.statune.loader;

import android.content.Context;

import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.persistence.friendsummary.Table;

@EBean
public class TwitterFriendSummaryLoader extends FriendSummaryLoader {

    /**
     * 180 minutes, i.e. 10,800,000 ms; a Twitter snapshot older than this is refetched.
     */
    private static final long CACHE_LIFETIME_MILLIS = 180 * 60 * 1000;

    public TwitterFriendSummaryLoader(Context context) {
        super(context);
    }

    @Override
    public long getCacheLifetime() {
        return CACHE_LIFETIME_MILLIS;
    }

    /**
     * This is the friendsummary Table, not the statune Table of the same name.
     */
    @Override
    public Table getTable() {
        return Table.TWITTER;
    }

}
