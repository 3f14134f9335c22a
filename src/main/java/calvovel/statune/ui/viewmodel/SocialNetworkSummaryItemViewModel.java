/*
 * Holds the state for one social network row: the network it was built from, fixed for the
 * object's life, plus the enabled flag, name and description, which callers set after
 * construction.
 */
package calvovel.statune.ui.viewmodel;

import calvovel.statune.entity.SubscriberSocialNetwork;

/**
 * State shown by a social network summary row: the network, its name, description and enabled switch.
 */
public class SocialNetworkSummaryItemViewModel {

	private final SubscriberSocialNetwork mNetwork;
	private boolean mEnabled;
	/**
	 * Null until set; the constructor reads nothing from the network.
	 */
	private String mNetworkName;
	private String mNetworkDescription;

	public SocialNetworkSummaryItemViewModel(SubscriberSocialNetwork network) {
		mNetwork = network;
	}

	public SubscriberSocialNetwork getNetwork() {
		return mNetwork;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public String getNetworkName() {
		return mNetworkName;
	}

	public void setNetworkName(String networkName) {
		mNetworkName = networkName;
	}

	public String getNetworkDescription() {
		return mNetworkDescription;
	}

	public void setNetworkDescription(String networkDescription) {
		mNetworkDescription = networkDescription;
	}
}
