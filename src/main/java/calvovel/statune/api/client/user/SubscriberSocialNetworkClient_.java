/*
 * Implements SubscriberSocialNetworkClient on one RestTemplate whose Gson converter reads and
 * writes JSON. Methods that take an id put it in a map keyed by the placeholder name and send an
 * entity with no body. Methods that take an object send it as the body. Every call appends its
 * path to the rootUrl set by setRootUrl, calls exchange with its fixed HTTP method and returns the
 * reply body.
 */
package calvovel.statune.api.client.user;

import calvovel.statune.api.response.IdResponse;
import calvovel.statune.api.response.SubscriberSocialNetworkListResponse;
import calvovel.statune.api.response.SubscriberSocialNetworkResponse;
import calvovel.statune.entity.SubscriberSocialNetworkStub;
import calvovel.statune.entity.SubscriberSocialNetworkUpdateSubject;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SubscriberSocialNetworkClient_ implements SubscriberSocialNetworkClient {

	private RestTemplate restTemplate;
	
	// ================================================================================
	// ===================== INITIALIZATION ===========================================
	// ================================================================================
	private String rootUrl;
	
	/**
	 * Appends Gson after the template's existing converters so request and reply objects map to
	 * JSON.
	 */
	public SubscriberSocialNetworkClient_() {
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
	public SubscriberSocialNetworkResponse getSubscriberSocialNetworkById(Integer socialNetworkId) {
		HashMap<String,Object> urlVariables = new HashMap<String,Object>();
		// The key must match {socialNetworkId}, so 9 gives rootUrl + /id/9.
		urlVariables.put("socialNetworkId", socialNetworkId);
		
		HttpHeaders httpHeaders = new HttpHeaders();
		// The entity has no body; only empty headers go with the GET.
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		
		ResponseEntity<SubscriberSocialNetworkResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/id/{socialNetworkId}"), HttpMethod.GET, requestEntity, SubscriberSocialNetworkResponse.class, urlVariables);
		
		return responseEntity.getBody();
	}

	@Override
	public SubscriberSocialNetworkListResponse getAllSubscriberSocialNetworks() {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		
		// The path has no placeholders, so the exchange overload without URL variables is used.
		ResponseEntity<SubscriberSocialNetworkListResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/subscriber"), HttpMethod.GET, requestEntity, SubscriberSocialNetworkListResponse.class);
		
		return responseEntity.getBody();
	}

	@Override
	public SubscriberSocialNetworkResponse updateSubscriberSocialNetwork(SubscriberSocialNetworkUpdateSubject network) {
		HttpHeaders httpHeaders = new HttpHeaders();
		// The update subject is the JSON body posted to rootUrl + "/".
		HttpEntity<SubscriberSocialNetworkUpdateSubject> requestEntity = new HttpEntity<SubscriberSocialNetworkUpdateSubject>(network, httpHeaders);
		
		// Uses the same URL as addSubscriberSocialNetwork; the two differ only in body and reply
		// types.
		ResponseEntity<SubscriberSocialNetworkResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/"), HttpMethod.POST, requestEntity, SubscriberSocialNetworkResponse.class);
		
		return responseEntity.getBody();
	}

	@Override
	public SubscriberSocialNetworkResponse deleteSubscriberSocialNetwork(Integer subscriberSocialNetworkId) {
		HashMap<String,Object> urlVariables = new HashMap<String,Object>();
		// The id goes into the path, so 21 gives rootUrl + /id/21: the same shape as the GET
		// lookup, but sent as a POST.
		urlVariables.put("subscriberSocialNetworkId", subscriberSocialNetworkId);
		
		HttpHeaders httpHeaders = new HttpHeaders();
		// No body is sent; the POST carries only the id in its URL.
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		
		// Failure statuses come back as a RestClientException from exchange.
		ResponseEntity<SubscriberSocialNetworkResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/id/{subscriberSocialNetworkId}"), HttpMethod.POST, requestEntity, SubscriberSocialNetworkResponse.class, urlVariables);
		
		return responseEntity.getBody();
	}

	@Override
	public IdResponse addSubscriberSocialNetwork(
			SubscriberSocialNetworkStub stub) {
		HttpHeaders httpHeaders = new HttpHeaders();
		// The stub is the body, and the reply is parsed as an IdResponse.
		HttpEntity<SubscriberSocialNetworkStub> requestEntity = new HttpEntity<SubscriberSocialNetworkStub>(stub, httpHeaders);
		
		// getBody yields null if the reply has no body.
		ResponseEntity<IdResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/"), HttpMethod.POST, requestEntity, IdResponse.class);
		
		return responseEntity.getBody();
	}

}
