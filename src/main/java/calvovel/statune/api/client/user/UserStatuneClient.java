/*
 * Declares the statune calls as annotated REST methods. GETs fetch single statunes, their details,
 * per-application lists and the subscriber's own list. POSTs add, update or remove an entry on
 * that list, and a PUT unsets the current one. Placeholders in each path are filled from the
 * method's argument.
 */
package calvovel.statune.api.client.user;

import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Put;
import com.googlecode.androidannotations.annotations.rest.Rest;

import calvovel.statune.api.response.IdResponse;
import calvovel.statune.api.response.StatuneDetailResponse;
import calvovel.statune.api.response.StatuneListResponse;
import calvovel.statune.api.response.StatuneResponse;
import calvovel.statune.api.response.SubscriberStatuneListResponse;
import calvovel.statune.api.response.SubscriberStatuneResponse;
import calvovel.statune.entity.SubscriberStatune;
import calvovel.statune.entity.SubscriberStatuneStub;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Rest(converters={GsonHttpMessageConverter.class})
public interface UserStatuneClient {

	// Returns the template that carries each request, so callers can change its converters or
	// error handling.
	public RestTemplate getRestTemplate();

	public void setRootUrl(String rootUrl);

	// ================================================================================
	// ===================== REQUESTING DATA FROM SERVICES ============================
	// ================================================================================

	@Get("/id/{id}")
	public StatuneResponse getByIdForUser(Integer id) throws RestClientException;
	
	// appId fills {appId}, so 2 gives /statuneSummaries/appId/2.
	@Get("/statuneSummaries/appId/{appId}")
	public StatuneListResponse getAllStatuneSummaries(Integer appId) throws RestClientException;
	
	@Get("/new/appId/{id}")
	public StatuneListResponse getNewStatunesForApplication(Integer appId) throws RestClientException;
	
	@Get("/popular/appId/{id}")
	public StatuneListResponse getPopularStatunesForApplication(Integer appId) throws RestClientException;
	
	@Get("/recommended/appId/{id}")
	public StatuneListResponse getRecommendedStatunesForApplication(Integer appId) throws RestClientException;
	
	@Get("/details/id/{id}")
	public StatuneDetailResponse getStatuneDetailsForUser(Integer id) throws RestClientException;
	
	// Posts the full SubscriberStatune to the same path that addStatuneToSubscribersList uses with
	// a stub.
	@Post("/subscriberStatune")
	public SubscriberStatuneResponse updateStatuneAtSubscribersList(SubscriberStatune statune) throws RestClientException;
	
	// A PUT with no body and no argument that returns nothing, so only a thrown
	// RestClientException signals failure.
	@Put("/unsetSubscriberStatune")
	public void unsetCurrentSubscriberStatune() throws RestClientException;
	
	@Post("/subscriberStatune")
	public IdResponse addStatuneToSubscribersList(SubscriberStatuneStub stub) throws RestClientException;
	
	// Removal goes by a POST with the id in the path rather than by a DELETE.
	@Post("/subscriberStatune/delete/{subscriberStatuneId}")
	public SubscriberStatuneResponse removeStatuneFromSubscribersList(Integer subscriberStatuneId) throws RestClientException;
	
	@Get("/subscriberStatune/id/{subscriberStatuneId}")
	public SubscriberStatuneResponse getSubscriberStatune(Integer subscriberStatuneId) throws RestClientException;
	
	// Takes no argument; the path alone selects the list.
	@Get("/subscriberStatuneList")
	public SubscriberStatuneListResponse getSubscriberStatuneList() throws RestClientException;
}
