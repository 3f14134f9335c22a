package calvovel.statune.entity;

/**
 * Input for connecting a social network to the logged-in subscriber; it has no record id yet.
 */
public class SubscriberSocialNetworkStub {
	private Integer socialNetworkId;
	private String userId;
	private String token;
	private String tokenExpireDate;
	private boolean sharingEnabled;

	public void setSocialNetworkId(Integer socialNetworkId) {
		this.socialNetworkId = socialNetworkId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setTokenExpireDate(String tokenExpireDate) {
		this.tokenExpireDate = tokenExpireDate;
	}
	public void setSharingEnabled(boolean sharingEnabled) {
		this.sharingEnabled = sharingEnabled;
	}
}
