/*
 * Links a subscriber to a social network account and holds the account user id, an access token,
 * the token's expiry date as text, and a sharing flag. Whether the link counts as enabled is read
 * only from the record id. Disabling or disconnecting only clears the sharing flag.
 */
package calvovel.statune.entity;

public class SubscriberSocialNetwork {
	private Integer subscriberSocialNetworkId;
	private Integer subscriberId;
	private Integer socialNetworkId;
	private String userId;
	private String token;
	private String tokenExpireDate;
	private boolean sharingEnabled;

	/**
	 * True only when both the subscriber id and this record's own id are set.
	 */
	private boolean exists() {
		return (this.subscriberId != null) &&
				(this.subscriberSocialNetworkId != null);
	}

	public Integer getSubscriberSocialNetworkId() {
		return subscriberSocialNetworkId;
	}
	public void setSubscriberSocialNetworkId(Integer subscriberSocialNetworkId) {
		this.subscriberSocialNetworkId = subscriberSocialNetworkId;
	}
	public Integer getSubscriberId() {
		return subscriberId;
	}
	public void setSubscriberId(Integer subscriberId) {
		this.subscriberId = subscriberId;
	}
	public Integer getSocialNetworkId() {
		return socialNetworkId;
	}
	public void setSocialNetworkId(Integer socialNetworkId) {
		this.socialNetworkId = socialNetworkId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getTokenExpireDate() {
		return tokenExpireDate;
	}
	public void setTokenExpireDate(String tokenExpireDate) {
		this.tokenExpireDate = tokenExpireDate;
	}
	public boolean getSharingEnabled() {
		return sharingEnabled;
	}
	public void setSharingEnabled(boolean sharingEnabled) {
		this.sharingEnabled = sharingEnabled;
	}
	/**
	 * Depends only on the record id, so null or 0 means not enabled. sharingEnabled plays no part
	 * in the result.
	 */
	public boolean isEnabled() {
		return (this.subscriberSocialNetworkId != null) &&
				(this.subscriberSocialNetworkId != 0);
	}
	/**
	 * Clears only sharingEnabled; the ids are kept, so isEnabled still returns the same result
	 * afterwards.
	 */
	public void setDisabled() {
		this.setSharingEnabled(false);
	}
	/**
	 * Does the same as setDisabled; userId, token and the ids stay as they are.
	 */
	public void setDisconnected() {
		this.setDisabled();
	}

}
