/*
 * Carries the same fields as SubscriberSocialNetworkStub plus the id of the existing link record.
 * All are set through setters, with no getters or checks.
 */
package calvovel.statune.entity;

/**
 * Update input for a connected social network, naming the record by subscriberSocialNetworkId.
 */
public class SubscriberSocialNetworkUpdateSubject {
	/**
	 * This is the one field the stub lacks.
	 */
	private Integer subscriberSocialNetworkId;
	private Integer socialNetworkId;
	private String userId;
	private String token;
	/**
	 * The expiry date is a string, stored as given without parsing.
	 */
	private String tokenExpireDate;
	/**
	 * sharingEnabled is primitive, so it is false unless it is set.
	 */
	private boolean sharingEnabled;

	public void setSubscriberSocialNetworkId(Integer subscriberSocialNetworkId) {
		this.subscriberSocialNetworkId = subscriberSocialNetworkId;
	}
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
