/*
 * Implements UserSubscriberClient with a single RestTemplate that appends each fixed path to
 * rootUrl and returns the deserialized body. The two charging calls are bodiless GETs, and the
 * friends lookup POSTs a FriendList as JSON. rootUrl starts empty, so setRootUrl has to run before
 * the first request, or the bare paths are used.
 */
package calvovel.statune.api.client.user;

import calvovel.statune.api.response.ChargingResponse;
import calvovel.statune.api.response.FriendListResponse;
import calvovel.statune.api.response.SubscriberResponse;
import calvovel.statune.entity.FriendList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class UserSubscriberClient_ implements UserSubscriberClient {

    /**
     * Exposed by getRestTemplate, so changes to it, such as a new request factory, affect every
     * call below.
     */
    private RestTemplate restTemplate;

    private String rootUrl;

    public UserSubscriberClient_() {
        this.restTemplate = new RestTemplate();
        // Appended after the default converters, so Gson reads and writes only the types those
        // earlier converters do not claim.
        this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        this.rootUrl = "";
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }


    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }


    /**
     * The interface declares RestClientException; here it propagates unchecked from exchange on
     * I/O failure or an error status.
     */
    public ChargingResponse retryCharging() {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/retryCharging"), HttpMethod.GET, requestEntity, ChargingResponse.class).getBody();
    }


    public SubscriberResponse queryChargingStatus() {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/queryCharging"), HttpMethod.GET, requestEntity, SubscriberResponse.class).getBody();
    }


    /**
     * The list travels as the POST body through the Gson converter, and the reply is read as a
     * FriendListResponse. getBody returns null when the server sends no body.
     */
    public FriendListResponse getSubscriberDetailsOfFriends(FriendList subscriberSocialNetworkList) {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<FriendList> requestEntity = new HttpEntity<FriendList>(subscriberSocialNetworkList, httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/friends"), HttpMethod.POST, requestEntity, FriendListResponse.class).getBody();
    }


}
