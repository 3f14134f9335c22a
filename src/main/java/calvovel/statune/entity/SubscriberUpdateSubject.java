/*
 * Carries changes for an existing subscriber, found by id. It covers the operator, status, current
 * statune and its expiry, device, push token, acquisition channel and several flags. Every field
 * is a wrapper type, so each can be left null, unlike SubscriberStub, whose sendSms is a primitive
 * boolean. The SMS and token flags are Integers meant to take the 0/1 constants declared below.
 */
package calvovel.statune.entity;

public class SubscriberUpdateSubject {
	private Integer id;
	private String checkRbtSubscriptionDate;
	private Integer operatorId;
	private Integer subscriberStatusId;
	private Integer currentStatuneId;
	/**
	 * Expiry kept as text, with no format checked here.
	 */
	private String currentStatuneExpireDate;
	
	private Integer deviceTypeId;
	private String deviceImei;
	/**
	 * Integer counterpart of SubscriberStub.sendSms: DO_NOT_SEND_SMS (0), SEND_SMS (1), or null
	 * when never set.
	 */
	private Integer sendSms;
	/**
	 * Takes DO_NOT_UPDATE_TOKEN or UPDATE_TOKEN; nothing in this class ties it to pushToken.
	 */
	private Integer updateToken;
	/**
	 * A Boolean rather than a boolean, so it has three states: true, false or null.
	 */
	private Boolean confirmUser;
	private String msisdnAcquisitionChannel;
	private String pushToken;
	
	/**
	 * The same two values as SubscriberStub's SMS constants, but as 0 and 1 instead of false and
	 * true.
	 */
	public static final int DO_NOT_SEND_SMS = 0;
	public static final int SEND_SMS = 1;

	public static final int DO_NOT_UPDATE_TOKEN = 0;
	public static final int UPDATE_TOKEN = 1;
	
	public Boolean getConfirmUser() {
		return confirmUser;
	}
	public void setConfirmUser(Boolean confirmUser) {
		this.confirmUser = confirmUser;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getCheckRbtSubscriptionDate() {
		return checkRbtSubscriptionDate;
	}
	public void setCheckRbtSubscriptionDate(String checkRbtSubscriptionDate) {
		this.checkRbtSubscriptionDate = checkRbtSubscriptionDate;
	}
	public Integer getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}
	public Integer getSubscriberStatusId() {
		return subscriberStatusId;
	}
	public void setSubscriberStatusId(Integer subscriberStatusId) {
		this.subscriberStatusId = subscriberStatusId;
	}
	public Integer getCurrentStatuneId() {
		return currentStatuneId;
	}
	public void setCurrentStatuneId(Integer currentStatuneId) {
		this.currentStatuneId = currentStatuneId;
	}
	public String getCurrentStatuneExpireDate() {
		return currentStatuneExpireDate;
	}
	public void setCurrentStatuneExpireDate(String currentStatuneExpireDate) {
		this.currentStatuneExpireDate = currentStatuneExpireDate;
	}
	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}
	public void setDeviceTypeId(Integer deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}
	public String getDeviceImei() {
		return deviceImei;
	}
	public void setDeviceImei(String deviceImei) {
		this.deviceImei = deviceImei;
	}
	public Integer getSendSms() {
		return sendSms;
	}
	public void setSendSms(Integer sendSms) {
		this.sendSms = sendSms;
	}
	public Integer getUpdateToken() {
		return updateToken;
	}
	public void setUpdateToken(Integer updateToken) {
		this.updateToken = updateToken;
	}
	public String getMsisdnAcquisitionChannel() {
		return msisdnAcquisitionChannel;
	}
	public void setMsisdnAcquisitionChannel(String msisdnAcquisitionChannel) {
		this.msisdnAcquisitionChannel = msisdnAcquisitionChannel;
	}
	public String getPushToken() {
		return pushToken;
	}
	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}
}
