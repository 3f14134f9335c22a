/*
 * Declares a single REST call that posts a Feedback object as JSON to the service root and reads a
 * FeedbackResponse back. FeedbackClient_ implements it.
 */
package calvovel.statune.api.client.user;

import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Rest;

import calvovel.statune.api.response.FeedbackResponse;
import calvovel.statune.entity.Feedback;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Rest(converters={GsonHttpMessageConverter.class})
public interface FeedbackClient {

	// Returns the template used for the post, letting callers adjust converters or error handling.
	public RestTemplate getRestTemplate();

	// Base URL that "/" is appended to; set it before posting.
	public void setRootUrl(String rootUrl);

	// ================================================================================
	// ===================== REQUESTING DATA FROM SERVICES ============================
	// ================================================================================

	@Post("/")
	public FeedbackResponse postFeedback(Feedback message) throws RestClientException;
}
