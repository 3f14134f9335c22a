/*
 * Implements SettingClient with one RestTemplate and a rootUrl that setRootUrl must fill before
 * use. Lookup methods put their Integer argument into a map keyed by the placeholder name. They
 * then send a GET with a header-only entity and return the decoded body. The two write methods
 * instead place the setting in the request entity and POST it. Every reply is parsed from JSON by
 * the Gson converter added in the constructor.
 */
package calvovel.statune.api.client.user;

import calvovel.statune.api.response.ApplicationSettingDetailListResponse;
import calvovel.statune.api.response.SettingResponse;
import calvovel.statune.api.response.SubscriberSettingListResponse;
import calvovel.statune.api.response.SubscriberSettingResponse;
import calvovel.statune.entity.SubscriberSetting;
import calvovel.statune.entity.SubscriberSettingStub;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SettingClient_ implements SettingClient {

	private RestTemplate restTemplate;
	
	// ================================================================================
	// ===================== INITIALIZATION ===========================================
	// ================================================================================
	private String rootUrl;
	
	/**
	 * Gson is appended to the template's converter list so the setting classes are read and
	 * written as JSON.
	 */
	public SettingClient_() {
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
	public SubscriberSettingListResponse getByApplicationSettingId(Integer appSettingId) {
		// The key "appSettingId" must match the placeholder; an Integer of 12 expands the path to
		// rootUrl + /subscriberSetting/applicationSettingId/12.
		HashMap<String,Object> urlVariables = new HashMap<String,Object>();
		urlVariables.put("appSettingId", appSettingId);
		
		// The entity carries no body, only an empty header set, since the GET sends nothing.
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		
		ResponseEntity<SubscriberSettingListResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/subscriberSetting/applicationSettingId/{appSettingId}"), HttpMethod.GET, requestEntity, SubscriberSettingListResponse.class, urlVariables);
		
		return responseEntity.getBody();
	}

	@Override
	public SubscriberSettingListResponse getForCurrentSubscriber() {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		
		// This path has no placeholders, so the exchange overload without a variables map is used.
		ResponseEntity<SubscriberSettingListResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/subscriberSettingForSubscriber/"), HttpMethod.GET, requestEntity, SubscriberSettingListResponse.class);
		
		return responseEntity.getBody();
	}

	@Override
	public SettingResponse getById(Integer id) {
		HashMap<String,Object> urlVariables = new HashMap<String,Object>();
		// The key "id" fills /id/{id}, so id 4 gives rootUrl + /id/4.
		urlVariables.put("id", id);
		
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		
		ResponseEntity<SettingResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/id/{id}"), HttpMethod.GET, requestEntity, SettingResponse.class, urlVariables);
		
		return responseEntity.getBody();
	}

	@Override
	public ApplicationSettingDetailListResponse getByApplicationId(Integer appId) {
		HashMap<String,Object> urlVariables = new HashMap<String,Object>();
		// The key is "appId" while the path segment reads applicationId; only the name inside the
		// braces must match.
		urlVariables.put("appId", appId);
		
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		
		ResponseEntity<ApplicationSettingDetailListResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/applicationSettingDetail/applicationId/{appId}"), HttpMethod.GET, requestEntity, ApplicationSettingDetailListResponse.class, urlVariables);
		
		return responseEntity.getBody();
	}

	@Override
	public SubscriberSettingListResponse getBySubscriber(Integer subscriberId) {
		HashMap<String,Object> urlVariables = new HashMap<String,Object>();
		// The key "subscriberId" fills /subscriberId/{subscriberId}, so 8 gives rootUrl +
		// /subscriberId/8.
		urlVariables.put("subscriberId", subscriberId);
		
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		
		ResponseEntity<SubscriberSettingListResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/subscriberId/{subscriberId}"), HttpMethod.GET, requestEntity, SubscriberSettingListResponse.class, urlVariables);
		
		// getBody returns whatever the converter produced from the reply, so a reply with no body
		// yields null.
		return responseEntity.getBody();
	}

	@Override
	public SubscriberSettingResponse addSetting(SubscriberSettingStub setting) {
		HttpHeaders httpHeaders = new HttpHeaders();
		// The stub becomes the JSON body; /subscriberSetting/ needs no URL variables.
		HttpEntity<SubscriberSettingStub> requestEntity = new HttpEntity<SubscriberSettingStub>(setting, httpHeaders);
		
		// Errors from the server surface as a RestClientException thrown by exchange.
		ResponseEntity<SubscriberSettingResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/subscriberSetting/"), HttpMethod.POST, requestEntity, SubscriberSettingResponse.class);
		
		return responseEntity.getBody();
	}

	@Override
	public SubscriberSettingResponse updateSetting(SubscriberSetting setting) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<SubscriberSetting> requestEntity = new HttpEntity<SubscriberSetting>(setting, httpHeaders);
		
		// Uses the same path and method as addSetting; here the server receives a full
		// SubscriberSetting instead of a stub.
		ResponseEntity<SubscriberSettingResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/subscriberSetting/"), HttpMethod.POST, requestEntity, SubscriberSettingResponse.class);
		
		return responseEntity.getBody();
	}

}
