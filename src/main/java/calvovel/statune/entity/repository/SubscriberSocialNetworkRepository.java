/*
 * Wraps the user-endpoint client for a subscriber's social network links, with every call locked
 * on that one client and authenticated through the session token store. Lookups and adds go
 * straight to the client. Updates and deletes are sent as explicit exchanges on its template.
 * addOrUpdate decides between PUT and POST by checking whether the link's id exists on the server.
 * For a new link, it turns the add call's IdResponse into a full response that carries the
 * assigned id.
 */
package calvovel.statune.entity.repository;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.rest.RestService;

import calvovel.statune.api.client.user.SubscriberSocialNetworkClient;
import calvovel.statune.api.http.AuthClientRequestFactory;
import calvovel.statune.api.http.UserAPIEndpoint;
import calvovel.statune.api.response.IdResponse;
import calvovel.statune.api.response.SubscriberSocialNetworkListResponse;
import calvovel.statune.api.response.SubscriberSocialNetworkResponse;
import calvovel.statune.api.security.SessionAwareTokenStore;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.SubscriberSocialNetworkStub;
import calvovel.statune.entity.SubscriberSocialNetworkUpdateSubject;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@EBean
public class SubscriberSocialNetworkRepository implements
		SubscriberSocialNetworkClient {
	@RestService
	SubscriberSocialNetworkClient client;
	
	@Bean
	SessionAwareTokenStore sessionTokenStore;
		
	@Bean
	AuthClientRequestFactory requestFactory;	
	
	/**
	 * The token store must be set on the factory before the factory is attached, so every request
	 * from this client carries the session token.
	 */
	@AfterInject
	public void configure(){
		client.setRootUrl(UserAPIEndpoint.SOCIAL_NETWORK);
		requestFactory.setTokenStore(sessionTokenStore);
		client.getRestTemplate().setRequestFactory(requestFactory);
	}

	@Override
	public RestTemplate getRestTemplate() {
		synchronized (client) {
			return client.getRestTemplate();
		}
	}

	@Override
	public void setRootUrl(String rootUrl) {
		synchronized (client) {
			client.setRootUrl(rootUrl);
		}		
	}

	@Override
	public SubscriberSocialNetworkResponse getSubscriberSocialNetworkById(
			Integer id) throws RestClientException {
		synchronized (client) {
			return client.getSubscriberSocialNetworkById(id);
		}
		
	}

	@Override
	public SubscriberSocialNetworkListResponse getAllSubscriberSocialNetworks()
			throws RestClientException {
		synchronized (client) {
			return client.getAllSubscriberSocialNetworks();
		}
	}

	@Override
	public IdResponse addSubscriberSocialNetwork(
			SubscriberSocialNetworkStub subscriberSocialNetwork)
			throws RestClientException {
		synchronized (client) {
			return client.addSubscriberSocialNetwork(subscriberSocialNetwork);
		}		
	}

	/**
	 * PUTs the update subject to the endpoint plus "/". The URL comes from the constant, not from
	 * the client's current root URL.
	 */
	@Override
	public SubscriberSocialNetworkResponse updateSubscriberSocialNetwork(SubscriberSocialNetworkUpdateSubject subscriberSocialNetwork)
			throws RestClientException {
		synchronized (client) {
			HttpHeaders httpHeaders = new HttpHeaders();
			HttpEntity<SubscriberSocialNetworkUpdateSubject> requestEntity = new HttpEntity<SubscriberSocialNetworkUpdateSubject>(subscriberSocialNetwork, httpHeaders);
			return client.getRestTemplate().exchange(UserAPIEndpoint.SOCIAL_NETWORK.concat("/"), HttpMethod.PUT, requestEntity, SubscriberSocialNetworkResponse.class).getBody();
		}		
	}

	/**
	 * The id fills the {subscriberSocialNetworkId} placeholder. For example, id 42 gives the
	 * endpoint plus "/delete/42". The DELETE carries no body, so the entity is null.
	 */
	@Override
	public SubscriberSocialNetworkResponse deleteSubscriberSocialNetwork(
			Integer subscriberSocialNetworkId) throws RestClientException {
		synchronized (client) {
			HashMap<String, Object> urlVariables = new HashMap<String, Object>();
			urlVariables.put("subscriberSocialNetworkId", subscriberSocialNetworkId);
			return client.getRestTemplate().exchange(UserAPIEndpoint.SOCIAL_NETWORK.concat("/delete/{subscriberSocialNetworkId}"), HttpMethod.DELETE, null, SubscriberSocialNetworkResponse.class, urlVariables).getBody();
		}
	}
	
	/**
	 * The add stub carries no subscriber-social-network id, because the server assigns it.
	 */
	public SubscriberSocialNetworkStub makeStub(SubscriberSocialNetwork socialNetwork){
		SubscriberSocialNetworkStub result = new SubscriberSocialNetworkStub();
		result.setSharingEnabled(socialNetwork.getSharingEnabled());
		result.setSocialNetworkId(socialNetwork.getSocialNetworkId());
		result.setToken(socialNetwork.getToken());
		result.setTokenExpireDate(socialNetwork.getTokenExpireDate());
		result.setUserId(socialNetwork.getUserId());
		return result;
	}
	
	/**
	 * Unlike makeStub, this copies the existing subscriberSocialNetworkId, which the update needs
	 * to identify the record.
	 */
	public SubscriberSocialNetworkUpdateSubject makeSubject(SubscriberSocialNetwork socialNetwork){
		SubscriberSocialNetworkUpdateSubject result = new SubscriberSocialNetworkUpdateSubject();
		result.setSocialNetworkId(socialNetwork.getSocialNetworkId());
		result.setSharingEnabled(socialNetwork.getSharingEnabled());
		result.setSubscriberSocialNetworkId(socialNetwork.getSubscriberSocialNetworkId());
		result.setToken(socialNetwork.getToken());
		result.setTokenExpireDate(socialNetwork.getTokenExpireDate());
		result.setUserId(socialNetwork.getUserId());
		return result;
	}
	
	/**
	 * Null and 0 both count as "no id" and go straight to an add. For a non-zero id, an update is
	 * sent only if the server returns a record whose id equals it. For example, asking for id 7
	 * and getting back id 7 means a PUT; a failed lookup or an empty result falls through to an
	 * add.
	 */
	public SubscriberSocialNetworkResponse addOrUpdate(SubscriberSocialNetwork socialNetwork) throws RestClientException{
		
		//first check if we have a valid id
		if(socialNetwork.getSubscriberSocialNetworkId()!=null && socialNetwork.getSubscriberSocialNetworkId()!=0){
			SubscriberSocialNetworkResponse existingResponse = getSubscriberSocialNetworkById(socialNetwork.getSubscriberSocialNetworkId());
			
			if(existingResponse.indicatesSuccess() && existingResponse.getResult()!=null 
			&& existingResponse.getResult().getSubscriberSocialNetworkId().compareTo(socialNetwork.getSubscriberSocialNetworkId())==0){
				return updateSubscriberSocialNetwork(makeSubject(socialNetwork));
			}
		}
		
		//no valid social network found, add new
		SubscriberSocialNetworkResponse result = new SubscriberSocialNetworkResponse();
		// The add returns only an id, so its status and error fields are copied into a
		// SubscriberSocialNetworkResponse. That gives both branches the same return type.
		IdResponse idResponse = addSubscriberSocialNetwork(makeStub(socialNetwork));
		
		result.setErrorCode(idResponse.getErrorCode());
		result.setErrorDescription(idResponse.getErrorDescription());
		result.setStatusCode(idResponse.getStatusCode());
		
		if(idResponse.indicatesSuccess()){
			// Writes the server-assigned id into the caller's object and returns that same object
			// as the result.
			socialNetwork.setSubscriberSocialNetworkId(idResponse.getResult().getId());
			result.setResult(socialNetwork);
		}else
			result.setResult(null);
		
		return result;
	}
}
