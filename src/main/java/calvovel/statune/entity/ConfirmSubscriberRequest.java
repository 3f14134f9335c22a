package calvovel.statune.entity;

/**
 * Asks the server to confirm the subscriber with this msisdn using the code sent by SMS.
 */
public class ConfirmSubscriberRequest {
	private Integer applicationId;
	private String confirmationCode;
	private String msisdn;

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}
	public void setConfirmationCode(String confirmationCode) {
		this.confirmationCode = confirmationCode;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
}
