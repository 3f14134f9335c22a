package calvovel.statune.entity;

import java.util.List;

import calvovel.statune.app.Application;

/**
 * Ids of the user's contacts, one list per social network, sent to find which of them are
 * subscribers.
 */
public class FriendList {
	private Integer applicationId;
	private List<String> facebookIdList;
	private List<String> twitterIdList;
	private List<String> phonebookIdList;

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}

	public void setNetworkIdList(Application.SocialNetwork network, List<String> idList) {
		switch (network) {
			case FACEBOOK:
				this.facebookIdList = idList;
				break;
			case TWITTER:
				this.twitterIdList = idList;
				break;
			case PHONEBOOK:
				this.phonebookIdList = idList;
				break;
		}
	}
}
