/*
 * Declares the category endpoints as annotated REST calls whose JSON replies the Gson converter
 * reads into response objects. CategoryClient_ implements it with a RestTemplate.
 */
package calvovel.statune.api.client.user;

import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Rest;

import calvovel.statune.api.response.CategoryListResponse;
import calvovel.statune.api.response.StatuneListResponse;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Rest(converters={GsonHttpMessageConverter.class})
public interface CategoryClient {

	// Exposes the template that sends every request, so callers can change its converters or
	// settings.
	public RestTemplate getRestTemplate();

	public void setRootUrl(String rootUrl);

	// ================================================================================
	// ===================== REQUESTING DATA FROM SERVICES ============================
	// ================================================================================

	@Get("/appId/{appId}")
	public CategoryListResponse getAllCategories(int appId) throws RestClientException;
	
	// The categoryId fills the {categoryId} segment of the path, so 5 gives /statunes/5.
	@Get("/statunes/{categoryId}")
	public StatuneListResponse getStatunesOfCategory(int categoryId) throws RestClientException;
}
