/*
 * Holds per-process state shared between screens: the logged-in subscriber, their social networks,
 * statune list, friends, friend summaries per network and profile info. It also keeps a reference
 * to the main activity, the userCancelledFbLogin flag and a string-keyed map. Plain fields are
 * volatile and the map is synchronized, so each single read or write is seen across threads, but
 * nothing groups several calls into one atomic step.
 */
package calvovel.statune.app;

import android.app.Activity;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import calvovel.statune.entity.Friend;
import calvovel.statune.entity.Subscriber;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.SubscriberStatuneListItem;
import calvovel.statune.external.friendloader.summary.FriendSummary;
import calvovel.statune.external.profileloader.ProfileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared in-memory store for the process: the logged-in subscriber, the lists loaded for
 * them and a key/value map. Nothing is persisted.
 */
@EBean(scope = Scope.Singleton)
public class ApplicationCache {

    /**
     * Null until setLoggedInSubscriber is called.
     */
    private volatile Subscriber loggedInSubscriber;

    /**
     * Starts as an empty list so readers get no null before the first set; the getter returns this
     * same list object, so changes callers make to it show up here.
     */
    private volatile List<SubscriberSocialNetwork> subscriberSocialNetworkList = new ArrayList<SubscriberSocialNetwork>();

    private volatile List<SubscriberStatuneListItem> subscriberStatuneList = new ArrayList<SubscriberStatuneListItem>();

    /**
     * Unlike the two lists above, this field and the next two start as null.
     */
    private volatile List<Friend> subscriberFriendList;

    private volatile Map<Application.SocialNetwork, List<FriendSummary>> subscriberFriendSummaryMap;

    private volatile ProfileInfo subscriberProfileInfo;

    private volatile Activity mainActivityRef;

    private volatile boolean userCancelledFbLogin;

    /**
     * Each call on the map is synchronized, but containsKey followed by get is two separate steps,
     * and another thread may change the key between them.
     */
    private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<String, Object>());

    public Subscriber getLoggedInSubscriber() {
        return loggedInSubscriber;
    }

    public void setLoggedInSubscriber(Subscriber loggedInSubscriber) {
        this.loggedInSubscriber = loggedInSubscriber;
    }

    public List<SubscriberSocialNetwork> getSubscriberSocialNetworkList() {
        return subscriberSocialNetworkList;
    }

    public void setSubscriberSocialNetworkList(List<SubscriberSocialNetwork> subscriberSocialNetworkList) {
        this.subscriberSocialNetworkList = subscriberSocialNetworkList;
    }

    public List<SubscriberStatuneListItem> getSubscriberStatuneList() {
        return subscriberStatuneList;
    }

    public void setSubscriberStatuneList(List<SubscriberStatuneListItem> subscriberStatuneList) {
        this.subscriberStatuneList = subscriberStatuneList;
    }

    public List<Friend> getSubscriberFriendList() {
        return subscriberFriendList;
    }

    public void setSubscriberFriendList(List<Friend> subscriberFriendList) {
        this.subscriberFriendList = subscriberFriendList;
    }

    public Map<Application.SocialNetwork, List<FriendSummary>> getSubscriberFriendSummaryMap() {
        return subscriberFriendSummaryMap;
    }

    public void setSubscriberFriendSummaryMap(Map<Application.SocialNetwork, List<FriendSummary>> subscriberFriendSummaryMap) {
        this.subscriberFriendSummaryMap = subscriberFriendSummaryMap;
    }

    public ProfileInfo getSubscriberProfileInfo() {
        return subscriberProfileInfo;
    }

    public void setSubscriberProfileInfo(ProfileInfo subscriberProfileInfo) {
        this.subscriberProfileInfo = subscriberProfileInfo;
    }

    public Activity getMainActivityRef() {
        return mainActivityRef;
    }

    public void setMainActivityRef(Activity mainActivityRef) {
        this.mainActivityRef = mainActivityRef;
    }

    public boolean isUserCancelledFbLogin() {
        return userCancelledFbLogin;
    }

    public void setUserCancelledFbLogin(boolean userCancelledFbLogin) {
        this.userCancelledFbLogin = userCancelledFbLogin;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Object get(String key) {
        // Returns null both for an absent key and for a key stored with a null value; containsKey
        // tells the two apart.
        return values.get(key);
    }

    public void put(String key, Object value) {
        // A second put with the same key replaces the earlier value.
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }
}
