/*
 * Extends the summary row model with a sharing switch state plus a title and description for it.
 * All three are plain mutable fields that stay false and null until set.
 */
package calvovel.statune.ui.viewmodel;

import calvovel.statune.entity.SubscriberSocialNetwork;

/**
 * Summary row state plus the sharing switch and its texts.
 */
public class SocialNetworkItemViewModel extends SocialNetworkSummaryItemViewModel {

	/**
	 * Separate from the inherited enabled flag; the two are set and read independently.
	 */
	private boolean mSharingEnabled;
	private String mShareTitle;
	private String mShareDescription;

	public SocialNetworkItemViewModel(SubscriberSocialNetwork network) {
		super(network);
	}

	public boolean isSharingEnabled() {
		return mSharingEnabled;
	}

	public void setSharingEnabled(boolean sharingEnabled) {
		mSharingEnabled = sharingEnabled;
	}

	public String getShareTitle() {
		return mShareTitle;
	}

	public void setShareTitle(String shareTitle) {
		mShareTitle = shareTitle;
	}

	public String getShareDescription() {
		return mShareDescription;
	}

	public void setShareDescription(String shareDescription) {
		mShareDescription = shareDescription;
	}
}
