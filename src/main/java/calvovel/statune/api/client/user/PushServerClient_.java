/*
 * Implements PushServerClient by sending the token as the JSON body of a POST and returning the
 * parsed TokenResponse. Each of the two methods posts to rootUrl plus its own path. They share the
 * template and the rootUrl set through setRootUrl. Neither method reads state left by the other,
 * so they can be called in any order.
 */
package calvovel.statune.api.client.user;

import calvovel.statune.api.response.TokenResponse;
import calvovel.statune.entity.PushServerToken;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class PushServerClient_ implements PushServerClient {

	private RestTemplate restTemplate;
	
	// ================================================================================
	// ===================== INITIALIZATION ===========================================
	// ================================================================================
	private String rootUrl;
	
	/**
	 * The Gson converter lets the token be written as JSON and the TokenResponse be read from
	 * JSON.
	 */
	public PushServerClient_() {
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
	public TokenResponse unregisterToken(PushServerToken token) {
		HttpHeaders httpHeaders = new HttpHeaders();
		// The token is the request body and the headers stay empty.
		HttpEntity<PushServerToken> requestEntity = new HttpEntity<PushServerToken>(token, httpHeaders);
		
		// Posts to rootUrl + "/unregister"; error statuses from the server come back as a
		// RestClientException thrown by exchange.
		ResponseEntity<TokenResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/unregister"), HttpMethod.POST, requestEntity, TokenResponse.class);
		
		return responseEntity.getBody();
	}

	@Override
	public TokenResponse registerToken(PushServerToken token) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<PushServerToken> requestEntity = new HttpEntity<PushServerToken>(token, httpHeaders);
		
		// Identical to unregisterToken except for the /register path.
		ResponseEntity<TokenResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/register"), HttpMethod.POST, requestEntity, TokenResponse.class);
		
		return responseEntity.getBody();
	}

}
