/*
 * A subscriber record as the server returns it. Of its twelve fields, only currentStatuneId has a
 * setter; every field is read through a getter. Status and operator ids are compared against the
 * constants declared here.
 */
package calvovel.statune.entity;

/**
 * A subscriber as the server holds it; token is the confirmation code sent by SMS.
 */
public class Subscriber {
	private Integer id;
	private String msisdn;
	private String token;
	/**
	 * Both date fields are kept as strings exactly as received; nothing here parses them.
	 */
	private String checkRbtSubscriptionDate;
	private Integer operatorId;
	private Integer subscriberStatusId;
	/**
	 * The only field with a setter, so this is the one value device code can change on a received
	 * subscriber.
	 */
	private Integer currentStatuneId;
	private String currentStatuneExpireDate;
	private Integer deviceTypeId;
	private String deviceImei;
	private String msisdnAcquisitionChannel;
	private String pushToken;

	/**
	 * Any subscriberStatusId other than STATUS_ACTIVE means the subscriber is not active.
	 */
	public static final int STATUS_ACTIVE = 1;

	/**
	 * An operator id to compare against getOperatorId. It shares the number 1 with STATUS_ACTIVE,
	 * but the two are separate id spaces.
	 */
	public static final int OPERATOR_TURKCELL = 1;

	public Integer getId() {
		return id;
	}
	public String getMsisdn() {
		return msisdn;
	}
	public String getToken() {
		return token;
	}
	public String getCheckRbtSubscriptionDate() {
		return checkRbtSubscriptionDate;
	}
	public Integer getOperatorId() {
		return operatorId;
	}
	/**
	 * The field is boxed and reads null until set, so unboxing it to compare with STATUS_ACTIVE
	 * would throw NullPointerException.
	 */
	public Integer getSubscriberStatusId() {
		return subscriberStatusId;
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
	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}
	public String getDeviceImei() {
		return deviceImei;
	}
	public String getMsisdnAcquisitionChannel() {
		return msisdnAcquisitionChannel;
	}
	public String getPushToken() {
		return pushToken;
	}
}
