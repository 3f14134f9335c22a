/*
 * Holds subscriber data: the MSISDN, operator, application, device type and IMEI, push token, and
 * the date string for the RBT subscription check. It also records how the MSISDN was obtained and
 * whether an SMS should be sent. The constants give the allowed flag values and the acquisition
 * channel names.
 */
package calvovel.statune.entity;

public class SubscriberStub {
	private String msisdn;
	/**
	 * Kept as a String; no date format is enforced here.
	 */
	private String checkRbtSubscriptionDate;
	private Integer operatorId;
	private Integer applicationId;
	private Integer deviceTypeId;
	private String deviceImei;
	/**
	 * A primitive boolean, so it stays false, the same as DO_NOT_SEND_SMS, unless set.
	 */
	private boolean sendSms;
	/**
	 * Meant to take ACQUISITION_CHANNEL_SMS or ACQUISITION_CHANNEL_SUBSCRIBER, though any string
	 * is accepted.
	 */
	private String msisdnAcquisitionChannel;
	private String pushToken;

	/**
	 * Boolean form of the send-SMS choice; SubscriberUpdateSubject encodes the same choice as the
	 * ints 0 and 1.
	 */
	public static final boolean DO_NOT_SEND_SMS = false;
	public static final boolean SEND_SMS = true;
	
	public static final String ACQUISITION_CHANNEL_SMS = "SMS";
	public static final String ACQUISITION_CHANNEL_SUBSCRIBER = "Subscriber";

	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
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
	public Integer getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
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
	public boolean getSendSms() {
		return sendSms;
	}
	public void setSendSms(boolean sendSms) {
		this.sendSms = sendSms;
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
