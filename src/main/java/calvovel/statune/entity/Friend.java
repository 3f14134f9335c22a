/*
 * Holds one contact who is also a subscriber: the server's data on them, such as the current
 * statune, their social network ids and tokens, and their statune ids, plus a name and picture set
 * on the device. Every field is a plain getter and setter pair with no checks, so each field reads
 * null until it is set.
 */
package calvovel.statune.entity;

import java.util.List;

/**
 * A subscriber found among the user's contacts; name and pictureUrl are filled in on the device
 * from the matching friend summary.
 */
public class Friend {
	private Integer subscriberId;
	private String msisdn;
	/**
	 * currentStatuneId and currentStatuneName describe the same statune but are set independently,
	 * so nothing here keeps them in step.
	 */
	private Integer currentStatuneId;
	private String currentStatuneName;
	private String facebookUserId;
	private String facebookToken;
	private String twitterUserId;
	private String twitterToken;
	/**
	 * The list is stored and returned as passed, not copied, so a caller's later changes to it
	 * show through this object.
	 */
	private List<Integer> statuneIds;
	/**
	 * name and pictureUrl stay null until device code sets them.
	 */
	private String name;
	private String pictureUrl;

	public Integer getSubscriberId() {
		return subscriberId;
	}
	public void setSubscriberId(Integer subscriberId) {
		this.subscriberId = subscriberId;
	}
	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	public Integer getCurrentStatuneId() {
		return currentStatuneId;
	}
	public void setCurrentStatuneId(Integer currentStatuneId) {
		this.currentStatuneId = currentStatuneId;
	}
	public String getCurrentStatuneName() {
		return currentStatuneName;
	}
	public void setCurrentStatuneName(String currentStatuneName) {
		this.currentStatuneName = currentStatuneName;
	}
	public String getFacebookUserId() {
		return facebookUserId;
	}
	public void setFacebookUserId(String facebookUserId) {
		this.facebookUserId = facebookUserId;
	}
	public String getFacebookToken() {
		return facebookToken;
	}
	public void setFacebookToken(String facebookToken) {
		this.facebookToken = facebookToken;
	}
	public String getTwitterUserId() {
		return twitterUserId;
	}
	public void setTwitterUserId(String twitterUserId) {
		this.twitterUserId = twitterUserId;
	}
	public String getTwitterToken() {
		return twitterToken;
	}
	public void setTwitterToken(String twitterToken) {
		this.twitterToken = twitterToken;
	}
	public List<Integer> getStatuneIds() {
		return statuneIds;
	}
	public void setStatuneIds(List<Integer> statuneIds) {
		this.statuneIds = statuneIds;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
}
