/*
 * A feedback message built on the device through setters, carrying its text, an application id and
 * a feedback status id.
 */
package calvovel.statune.entity;

public class Feedback {
	private String feedbackText;
	private Integer applicationId;
	private Integer feedbackStatusId;

	public void setFeedbackText(String feedbackText) {
		this.feedbackText = feedbackText;
	}
	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}
	public void setFeedbackStatusId(Integer feedbackStatusId) {
		this.feedbackStatusId = feedbackStatusId;
	}
}
