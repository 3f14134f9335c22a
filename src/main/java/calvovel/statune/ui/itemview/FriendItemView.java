package calvovel.statune.ui.itemview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;
import calvovel.statune.StatuneDetailActivity_;
import calvovel.statune.app.Application.SocialNetwork;
import calvovel.statune.entity.Friend;
import calvovel.statune.external.friendloader.summary.FriendSummary;
import calvovel.statune.ui.util.ImageLoader;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

/**
 * List row for a friend: display name, current statune, picture, and a call button when the friend
 * is in the phonebook.
 */
@EViewGroup(R.layout.list_friend)
public class FriendItemView extends LinearLayout {
	
	private static final String TAG = FriendItemView.class.getName();

	@ViewById(R.id.list_friend_name)
	TextView mName;
	
	@ViewById(R.id.list_friend_current_statune)
	TextView mCurrentStatune;

	@ViewById(R.id.list_friend_icon)
	ImageView mIcon;
	
	@ViewById(R.id.list_friend_button_call)
	Button mButtonCall;
	
	@Bean
	ImageLoader mImageLoader;

	public FriendItemView(final Context context) {
		super(context);
	}
	
	/**
	 * Throws IllegalStateException when the summary map or the friend is null; the name may end up
	 * null if no network matches.
	 */
	public void bind(final Friend item, final Map<SocialNetwork, List<FriendSummary>> friendSummaryMap) {
		//Populate List view
		mName.setText(extractFriendName(item, friendSummaryMap));
		mCurrentStatune.setText(item.getCurrentStatuneName());
		
		final String imageUrl = extractPictureUrl(item, friendSummaryMap);
		// An empty or missing URL falls back to the default profile picture.
		if(imageUrl != null && imageUrl.length() > 0) {
			// Reset first, so a reused row whose load fails does not keep the previous picture.
			mIcon.setImageResource(R.drawable.ic_profile_default);
			try{
				mImageLoader.loadInto(imageUrl, mIcon);
			}catch (Exception e) {
				Log.w(TAG, MessageFormat.format("Could not load image with url: {0}", imageUrl), e);
			}
		}else{
			mIcon.setImageResource(R.drawable.ic_profile_default);
		}
		
		// Only an id above zero opens the statune; otherwise the listener set by an earlier bind
		// of a reused row is dropped.
		if(item.getCurrentStatuneId() != null && item.getCurrentStatuneId() > 0) {
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Intent intent = StatuneDetailActivity_.intent(getContext()).get();
					// The extra key must match what the detail screen reads.
					intent.putExtra("calvovel.statune.statunedetail.statune", item.getCurrentStatuneId());
					//fire off the activity
					getContext().startActivity(intent);						
				}
			});
		}else{
			setOnClickListener(null);
		}
		
		//Show the 'Call' button if the subscriber is on the PhoneBook
		if(this.hasOnPhoneBook(item, friendSummaryMap)) {
			mButtonCall.setVisibility(View.VISIBLE);
			mButtonCall.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initiateCall(item.getMsisdn());
				}
			});
		}else{
			// Hidden with GONE so the call button takes no space on rows that cannot call.
			mButtonCall.setVisibility(View.GONE);
		}
	}
	
	public void initiateCall(final String msisdn){
		// The number gets a leading 0 prepended, so msisdn is expected without it; for example
		// "123" dials "tel:0123".
		final String telephoneUri = "tel:0" + msisdn;
		try {
		    // ACTION_CALL dials straight away rather than opening the dialer.
		    final Intent callIntent = new Intent(Intent.ACTION_CALL);
		    callIntent.setData(Uri.parse(telephoneUri));
		    getContext().startActivity(callIntent);
	    }
	    catch (ActivityNotFoundException activityException) {
	    	Log.e(TAG, "Statune could not initiate call", activityException);
	    }
	}
	
	/**
	 * True only when the friend's msisdn equals the UID of some phonebook entry; a null map or no
	 * phonebook key gives false.
	 */
	protected boolean hasOnPhoneBook(final Friend item, final Map<SocialNetwork, List<FriendSummary>> friendSummaryMap){
		
		if(friendSummaryMap == null  || !friendSummaryMap.containsKey(SocialNetwork.PHONEBOOK)){
			return false;
		}
		
		final List<FriendSummary> friendList =  friendSummaryMap.get(SocialNetwork.PHONEBOOK);
		
		for(final FriendSummary f : friendList){
			if(item.getMsisdn().compareTo(f.getUID()) == 0){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Lookup order is phonebook by msisdn, then Facebook id, then Twitter id; the first match
	 * wins.
	 */
	private String extractFriendName(final Friend friend, final Map<SocialNetwork, List<FriendSummary>> friendSummaryMap) {
		if(friendSummaryMap == null || friend == null){
			throw new IllegalStateException("Friend list not yet initialized");
		}
		
		if(friendSummaryMap.containsKey(SocialNetwork.PHONEBOOK)){
			for(final FriendSummary c : friendSummaryMap.get(SocialNetwork.PHONEBOOK)){
				if(friend.getMsisdn().equals(c.getUID())){
					//we've found the contact item
					return c.getName();
				}
			}
		}
		//
		// If not found in the phonebook, look up the friend by the Facebook user ID
		//
		if(friend.getFacebookUserId() != null && friendSummaryMap.containsKey(SocialNetwork.FACEBOOK)){
			for(final FriendSummary facebookFriend : friendSummaryMap.get(SocialNetwork.FACEBOOK)){
				if(friend.getFacebookUserId().equals(facebookFriend.getUID())){
					return facebookFriend.getName();
				}
				
			}
		}
		
		//
		// If not found on Facebook, look up the friend by the Twitter user ID
		//
		if(friend.getTwitterUserId() != null && friendSummaryMap.containsKey(SocialNetwork.TWITTER)){
			for(final FriendSummary twitterFriend : friendSummaryMap.get(SocialNetwork.TWITTER)){
				if(friend.getTwitterUserId().equals(twitterFriend.getUID())){
					return twitterFriend.getName();
				}
				
			}
		}
		
		return null;
	}
	
	/**
	 * Picture order differs from the name order: Facebook first, then phonebook, then Twitter;
	 * matches with a null picture are skipped so the next source is tried.
	 */
	private String extractPictureUrl(final Friend friend, final Map<SocialNetwork, List<FriendSummary>> friendSummaryMap) {
		
		if(friendSummaryMap == null || friend == null){
			throw new IllegalStateException("Friend list not yet initialized");
		}
		
		//
		// First priority is the Facebook picture, found by the Facebook user ID
		//
		if(friend.getFacebookUserId() != null && friendSummaryMap.containsKey(SocialNetwork.FACEBOOK)){
			for(final FriendSummary facebookFriend : friendSummaryMap.get(SocialNetwork.FACEBOOK)){
				if(friend.getFacebookUserId().equals(facebookFriend.getUID())){
					if(facebookFriend.getPictureURL() != null){
						return facebookFriend.getPictureURL();
					}
				}
				
			}
		}
		
		//
		// If no picture from Facebook, use the phonebook picture
		//
		
		if(friendSummaryMap.containsKey(SocialNetwork.PHONEBOOK)){
			for(final FriendSummary c : friendSummaryMap.get(SocialNetwork.PHONEBOOK)){
				if(friend.getMsisdn().equals(c.getUID())){
					//we've found the contact item
					if(c.getPictureURL() != null){
						return c.getPictureURL();
					}
				}
			}
		}
		
		//
		// If no picture from the phonebook either, use the Twitter picture
		//
		if(friend.getTwitterUserId() != null && friendSummaryMap.containsKey(SocialNetwork.TWITTER)){
			for(final FriendSummary twitterFriend : friendSummaryMap.get(SocialNetwork.TWITTER)){
				if(friend.getTwitterUserId().equals(twitterFriend.getUID())){
					if(twitterFriend.getPictureURL() != null){
						return twitterFriend.getPictureURL();
					}
				}
				
			}
		}
		
		return null;		
	}
}
