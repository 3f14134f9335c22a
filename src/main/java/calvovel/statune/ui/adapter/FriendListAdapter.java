/*
 * Shows app friends in a list, giving each row both its friend and the summaries of friends per
 * social network. setData replaces the rows, setFriendSummaryList stores one list of summaries for
 * each network, and getView binds each row to its friend and the whole map. When a phonebook list
 * has been put since the last pass, the next getView first rewrites each phonebook summary's UID
 * through PhoneNumberUtils.normalizePhoneNumber and stores the summaries as a new list.
 */
package calvovel.statune.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.R;
import calvovel.statune.app.Application;
import calvovel.statune.entity.Friend;
import calvovel.statune.external.friendloader.summary.FriendSummary;
import calvovel.statune.ui.itemview.FriendItemView;
import calvovel.statune.ui.itemview.FriendItemView_;
import calvovel.statune.util.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@EBean
public class FriendListAdapter extends ArrayAdapter<Friend> {

    /**
     * A TreeMap with an enum key orders networks by their declaration order; there is one list per
     * network, and a later put replaces the earlier one.
     */
    private Map<Application.SocialNetwork, List<FriendSummary>> mSocialNetworkFriendSummaryMap = new TreeMap<>();

    /**
     * Cleared each time a phonebook list is put, so the next getView normalises that list.
     */
    private boolean isPhonebookRecordsNormalized;

    public FriendListAdapter(Context context) {
        super(context, R.layout.fragment_friends);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Normalize the numbers inside aggregated phonebook list
        if (!isPhonebookRecordsNormalized) {
            // Set before normalising so this pass runs only once for each phonebook list.
            isPhonebookRecordsNormalized = true;

            // Holds the same summary objects, now with normalised UIDs; the caller's objects are
            // changed in place, and the map then points to this new list instead of the caller's.
            List<FriendSummary> phoneBookTempRecords = new ArrayList<>();
            // With no phonebook entry nothing is changed, and the flag stays set until a phonebook
            // list is put.
            if (mSocialNetworkFriendSummaryMap.containsKey(Application.SocialNetwork.PHONEBOOK)) {

                List<FriendSummary> phoneAddresses = mSocialNetworkFriendSummaryMap.get(Application.SocialNetwork.PHONEBOOK);
                for (FriendSummary friendSummary : phoneAddresses) {
                    friendSummary.setUID(PhoneNumberUtils.normalizePhoneNumber(friendSummary.getUID()));
                    phoneBookTempRecords.add(friendSummary);
                }

                mSocialNetworkFriendSummaryMap.put(Application.SocialNetwork.PHONEBOOK, phoneBookTempRecords);
            }
        }


        FriendItemView v;

        // Recycled rows are cast back, so each row view handed back must be a FriendItemView.
        if (convertView == null) {
            v = FriendItemView_.build(getContext());
        }
        else {
            v = (FriendItemView) convertView;
        }

        v.bind(getItem(position), mSocialNetworkFriendSummaryMap);

        return v;
    }

    /**
     * A list put for any other network leaves the flag alone. Example: putting a PHONEBOOK list
     * clears the flag, and the next getView normalises those UIDs once.
     */
    public void setFriendSummaryList(Application.SocialNetwork sn, List<FriendSummary> generalFriendList) {
        mSocialNetworkFriendSummaryMap.put(sn, generalFriendList);
        if (sn == Application.SocialNetwork.PHONEBOOK) {
            isPhonebookRecordsNormalized = false;
        }
    }

    /**
     * Replaces all rows, and null leaves the list empty; ArrayAdapter notifies after clear and
     * after each add unless change notification has been turned off.
     */
    public void setData(List<Friend> data) {
        this.clear();
        if (data != null) {
            for (Friend appFriend : data) {
                this.add(appFriend);
            }
        }
    }
}
