/*
 * API response type whose result is a single Feedback.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.Feedback;

public class FeedbackResponse extends BaseResponse<Feedback> {
}
