/*
 * Implements FeedbackClient by wrapping the given Feedback in a request entity and posting it with
 * a RestTemplate to rootUrl plus "/". It returns the decoded reply body.
 */
package calvovel.statune.api.client.user;

import calvovel.statune.api.response.FeedbackResponse;
import calvovel.statune.entity.Feedback;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class FeedbackClient_ implements FeedbackClient {

	private RestTemplate restTemplate;
	
	// ================================================================================
	// ===================== INITIALIZATION ===========================================
	// ================================================================================
	private String rootUrl;
	
	/**
	 * Gson is added to the template's converters so the Feedback body is written as JSON and the
	 * reply is read from JSON.
	 */
	public FeedbackClient_() {
		restTemplate = new RestTemplate();
		restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
		rootUrl = "";

	}

	@Override
	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Override
	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}
	// ================================================================================
	// ===================== REQUESTING DATA FROM SERVICES ============================
	// ================================================================================

	@Override
	public FeedbackResponse postFeedback(Feedback message) {
		HttpHeaders httpHeaders = new HttpHeaders();
		// The message becomes the request body; the headers are empty, which leaves the content
		// type to the converter.
		HttpEntity<Feedback> requestEntity = new HttpEntity<Feedback>(message, httpHeaders);
		
		// No URL variables are passed because the path has no placeholders; failures surface as
		// RestClientException.
		ResponseEntity<FeedbackResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/"), HttpMethod.POST, requestEntity, FeedbackResponse.class);
		
		return responseEntity.getBody();
	}

}
