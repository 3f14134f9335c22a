/*
 * Declares the subscriber social network calls: fetching one or all, update, delete and add. Reads
 * are GETs, and update, delete and add are all POSTs. Update and add share the path "/" and differ
 * only in body type and reply type. SubscriberSocialNetworkClient_ implements them.
 */
package calvovel.statune.api.client.user;

import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Rest;

import calvovel.statune.api.response.IdResponse;
import calvovel.statune.api.response.SubscriberSocialNetworkListResponse;
import calvovel.statune.api.response.SubscriberSocialNetworkResponse;
import calvovel.statune.entity.SubscriberSocialNetworkStub;
import calvovel.statune.entity.SubscriberSocialNetworkUpdateSubject;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Rest(converters={GsonHttpMessageConverter.class})
public interface SubscriberSocialNetworkClient {

	public RestTemplate getRestTemplate();

	public void setRootUrl(String rootUrl);

	// ================================================================================
	// ===================== REQUESTING DATA FROM SERVICES ============================
	// ================================================================================

	@Get("/id/{socialNetworkId}")
	public SubscriberSocialNetworkResponse getSubscriberSocialNetworkById(Integer socialNetworkId) throws RestClientException;

	// Takes no argument; the fixed path /subscriber is requested as is.
	@Get("/subscriber")
	public SubscriberSocialNetworkListResponse getAllSubscriberSocialNetworks() throws RestClientException;

	@Post("/")
	public SubscriberSocialNetworkResponse updateSubscriberSocialNetwork(SubscriberSocialNetworkUpdateSubject network) throws RestClientException;

	// Sent as a POST that carries the id only in the path and has no body.
	@Post("/id/{subscriberSocialNetworkId}")
	public SubscriberSocialNetworkResponse deleteSubscriberSocialNetwork(Integer subscriberSocialNetworkId) throws RestClientException;

	// Posts a stub to the same path as updateSubscriberSocialNetwork and reads back an IdResponse
	// rather than the full record.
	@Post("/")
	public IdResponse addSubscriberSocialNetwork(SubscriberSocialNetworkStub stub) throws RestClientException;

}
