/*
 * Implements CategoryClient by sending a GET for each call and returning the decoded body. Each
 * call builds a request entity with headers only and appends its path template to rootUrl. The
 * shared RestTemplate then expands the placeholders, sends the GET and decodes the JSON body into
 * the response type. setRootUrl must be called before any request so that the paths point at the
 * service.
 */
package calvovel.statune.api.client.user;

import calvovel.statune.api.response.CategoryListResponse;
import calvovel.statune.api.response.StatuneListResponse;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class CategoryClient_ implements CategoryClient {

	/**
	 * One template per client instance, reused by every request.
	 */
	private RestTemplate restTemplate;
	
	// ================================================================================
	// ===================== INITIALIZATION ===========================================
	// ================================================================================
	private String rootUrl;
	
	/**
	 * Gson is appended to the converters the template already holds, so JSON bodies map to the
	 * response classes.
	 */
	public CategoryClient_() {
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
	public CategoryListResponse getAllCategories(int appId) {
		// The map key must match the placeholder name in the path: appId 3 turns /appId/{appId}
		// into /appId/3 after rootUrl.
		HashMap<String,Object> urlVariables = new HashMap<String,Object>();
		urlVariables.put("appId", appId);
		
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		
		// With the template's default error handling, error statuses surface as a
		// RestClientException thrown by exchange rather than as a returned value.
		ResponseEntity<CategoryListResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/appId/{appId}"), HttpMethod.GET, requestEntity, CategoryListResponse.class, urlVariables);
		
		return responseEntity.getBody();
	}

	@Override
	public StatuneListResponse getStatunesOfCategory(int categoryId) {
		// Same steps as getAllCategories, with categoryId filling /statunes/{categoryId}.
		HashMap<String,Object> urlVariables = new HashMap<String,Object>();
		urlVariables.put("categoryId", categoryId);
		
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		
		ResponseEntity<StatuneListResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/statunes/{categoryId}"), HttpMethod.GET, requestEntity, StatuneListResponse.class, urlVariables);
		
		return responseEntity.getBody();
	}

}
