/*
 * Lists the friends from a supplied list that are linked to one statune id. It shows each with a
 * name and picture taken from cached friend summaries per social network. Callers set the subject
 * id and friend list through chainable setters and then call requestDataReload, which filters the
 * list again and notifies the view. getItem fills in names when a row is drawn, using the summary
 * map held by the hosting activity's application cache, so context must be a
 * StatuneDetailActivity.
 */
package calvovel.statune.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import calvovel.statune.StatuneDetailActivity;
import calvovel.statune.app.Application;
import calvovel.statune.entity.Friend;
import calvovel.statune.entity.repository.FriendRepository;
import calvovel.statune.external.friendloader.summary.FriendSummary;
import calvovel.statune.loader.FacebookFriendSummaryLoader_;
import calvovel.statune.loader.FriendSummaryLoader;
import calvovel.statune.loader.PhonebookFriendSummaryLoader_;
import calvovel.statune.loader.TwitterFriendSummaryLoader_;
import calvovel.statune.ui.itemview.StatuneFriendItemView;
import calvovel.statune.ui.itemview.StatuneFriendItemView_;

import java.util.ArrayList;
import java.util.List;

@EBean
public class StatuneFriendListAdapter extends BaseAdapter {
    private List<Friend> mFriendList;
    private List<FriendSummary> mStatuneFriendSummaryList;
    private List<Friend> mStatuneFriendList;
    private Integer mSubjectStatuneId;
    @RootContext
    Context context;

    @Bean
    FriendRepository friendRepository;


    /**
     * Only stores the id. The list changes only on the next requestDataReload.
     */
    public StatuneFriendListAdapter setSubjectStatuneId(Integer subjectStatuneId) {
        mSubjectStatuneId = subjectStatuneId;
        return this;
    }

    public StatuneFriendListAdapter setFriendList(List<Friend> friendList) {
        mFriendList = friendList;
        return this;
    }

    public void requestDataReload() {
        // Invalidates, then rebuilds the filtered list synchronously on the calling thread.
        notifyDataSetInvalidated();

        loadData();
    }

    @AfterInject
    void initAdapter() {
        // Runs while the instance is being built, before any setter can be called. The first load
        // therefore always gives an empty list, never a null one.
        notifyDataSetChanged();
        requestDataReload();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatuneFriendItemView view;

        if (convertView == null) {
            // create with own context
            view = StatuneFriendItemView_.build(context);
        } else {
            view = (StatuneFriendItemView) convertView;
        }

        Friend friend = getItem(position);
        view.bind(friend);

        return view;
    }

    @Override
    public int getCount() {
        // Relies on loadData having run at least once, which initAdapter ensures.
        return mStatuneFriendList.size();
    }

    @Override
    public Friend getItem(int position) {
        System.currentTimeMillis();

        // The list holds the same Friend objects that were passed in, so the name and picture set
        // below also change those objects.
        Friend friend = mStatuneFriendList.get(position);
        // Until the first network's summaries have loaded there is no map to take names from.
        if (((StatuneDetailActivity) context).getApplicationCache().getSubscriberFriendSummaryMap() == null) {
            return friend;
        }

        // Order of lookup is Facebook, then Twitter, then phonebook by msisdn. A friend with a
        // Facebook id but no Facebook match falls through to the Twitter and phonebook lookups.
        boolean found;
        if (friend.getFacebookUserId() != null && !friend.getFacebookUserId().isEmpty()) {
            List<FriendSummary> facebookFriendSummaries = ((StatuneDetailActivity) context).getApplicationCache().getSubscriberFriendSummaryMap().get(Application.SocialNetwork.FACEBOOK);
            if (facebookFriendSummaries != null) {
                for (FriendSummary friendSummary : facebookFriendSummaries) {
                    // Each lookup is a linear scan matching the summary UID against the friend's
                    // id for that network.
                    if (friendSummary.getUID().equals(friend.getFacebookUserId())) {
                        friend.setName(friendSummary.getName());
                        friend.setPictureUrl(friendSummary.getPictureURL());

                        return friend;
                    }
                }
            }
        }

        if (friend.getTwitterUserId() != null && !friend.getTwitterUserId().isEmpty()) {
            found = false;
            List<FriendSummary> twitterFriendSummaries = ((StatuneDetailActivity) context).getApplicationCache().getSubscriberFriendSummaryMap().get(Application.SocialNetwork.TWITTER);
            if (twitterFriendSummaries != null) {
                for (FriendSummary friendSummary : twitterFriendSummaries) {
                    if (friendSummary.getUID().equals(friend.getTwitterUserId())) {
                        friend.setName(friendSummary.getName());
                        friend.setPictureUrl(friendSummary.getPictureURL());

                        found = true;
                        break;
                    }
                }
            }
            // A Twitter match ends the lookup; without one, the phonebook step is tried.
            if (found) return friend;

        }

        if (friend.getMsisdn() != null && !friend.getMsisdn().isEmpty()) {
            List<FriendSummary> phonebookFriendSummaries = ((StatuneDetailActivity) context).getApplicationCache().getSubscriberFriendSummaryMap().get(Application.SocialNetwork.PHONEBOOK);
            if (phonebookFriendSummaries != null) {
                for (FriendSummary friendSummary : phonebookFriendSummaries) {
                    if (friendSummary.getUID().equals(friend.getMsisdn())) {
                        friend.setName(friendSummary.getName());
                        friend.setPictureUrl(friendSummary.getPictureURL());
                        break;
                    }
                }
            }
        }

        // With no match the friend keeps the name and picture it already had.
        return friend;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void loadData() {

        // A missing subject id or friend list yields an empty list rather than a failure in
        // getCount.
        if (mSubjectStatuneId == null || mFriendList == null) {
            mStatuneFriendList = new ArrayList<Friend>();
        } else {
            // A fresh list each time, so a repeated reload does not add the same friends again.
            mStatuneFriendList = new ArrayList<Friend>();
            for (Friend friend : mFriendList) {
                // Each friend's statune id list must be non-null. The break adds a friend once
                // even if the subject id appears more than once.
                for (Integer statuneId : friend.getStatuneIds()) {
                    if (mSubjectStatuneId.equals(statuneId)) {
                        mStatuneFriendList.add(friend);
                        break;
                    }
                }
            }
            mStatuneFriendSummaryList = new ArrayList<FriendSummary>();
        }
        FriendSummaryLoader loader = null;
        for (Friend friend : mStatuneFriendList) {

            if (friend.getFacebookUserId() != null && !friend.getFacebookUserId().isEmpty()) {
                loader = FacebookFriendSummaryLoader_.getInstance_(context);
            } else if (friend.getTwitterUserId() != null && !friend.getTwitterUserId().isEmpty()) {
                loader = TwitterFriendSummaryLoader_.getInstance_(context);
            } else {
                loader = PhonebookFriendSummaryLoader_.getInstance_(context);
            }
            if (loader != null) {


                loader.getCacheLifetime();
            }

        }

        // Notifies after rebuilding so the view reads the new count.
        notifyDataSetChanged();
    }
}
