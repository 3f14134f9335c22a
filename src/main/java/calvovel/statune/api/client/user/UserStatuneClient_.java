/*
 * Calls the statune endpoints of a REST server through one shared Spring RestTemplate, with one
 * method per endpoint, and returns each deserialized response body. Every request URL is rootUrl
 * with a fixed path appended. With the default empty root, requests go to bare paths such as
 * /popular/appId/3. Reads use GET and writes use POST, except unsetCurrentSubscriberStatune, which
 * uses PUT and discards the response. Path variables are passed in a map keyed by the placeholder
 * name, and the headers are always empty.
 */
package calvovel.statune.api.client.user;

import calvovel.statune.api.response.IdResponse;
import calvovel.statune.api.response.StatuneDetailResponse;
import calvovel.statune.api.response.StatuneListResponse;
import calvovel.statune.api.response.StatuneResponse;
import calvovel.statune.api.response.SubscriberStatuneListResponse;
import calvovel.statune.api.response.SubscriberStatuneResponse;
import calvovel.statune.entity.SubscriberStatune;
import calvovel.statune.entity.SubscriberStatuneStub;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class UserStatuneClient_ implements UserStatuneClient {

    /**
     * Shared by every request method. getRestTemplate returns this same instance, so any change
     * made through it applies to all later calls.
     */
    private RestTemplate restTemplate;

    /**
     * Prefix for every request URL. It starts empty and is joined with String.concat, so it must
     * not be null when a request is made.
     */
    private String rootUrl;

    public UserStatuneClient_() {
        this.restTemplate = new RestTemplate();
        // The Gson converter is appended after the template's default converters, so it handles
        // JSON bodies only for types that no earlier converter claims.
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
     * The id fills the {subscriberStatuneId} placeholder through the variables map. The empty
     * headers add no credentials, so any authentication comes from how the template is configured.
     */
    public SubscriberStatuneResponse getSubscriberStatune(Integer subscriberStatuneId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("subscriberStatuneId", subscriberStatuneId);

        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/subscriberStatune/id/{subscriberStatuneId}"), HttpMethod.GET, requestEntity, SubscriberStatuneResponse.class, urlVariables).getBody();
    }


    /**
     * The popular, recommended and new lookups differ only in their path segment. Each puts the
     * application id into {id} and reads a StatuneListResponse.
     */
    public StatuneListResponse getPopularStatunesForApplication(Integer id) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);

        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/popular/appId/{id}"), HttpMethod.GET, requestEntity, StatuneListResponse.class, urlVariables).getBody();
    }


    public StatuneListResponse getRecommendedStatunesForApplication(Integer id) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);

        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/recommended/appId/{id}"), HttpMethod.GET, requestEntity, StatuneListResponse.class, urlVariables).getBody();
    }


    public StatuneListResponse getNewStatunesForApplication(Integer id) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);

        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/new/appId/{id}"), HttpMethod.GET, requestEntity, StatuneListResponse.class, urlVariables).getBody();
    }


    /**
     * Reads the same list type as the three lookups above, but the map key is appId, which must
     * match the {appId} placeholder exactly.
     */
    public StatuneListResponse getAllStatuneSummaries(Integer appId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("appId", appId);

        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/statuneSummaries/appId/{appId}"), HttpMethod.GET, requestEntity, StatuneListResponse.class, urlVariables).getBody();
    }


    /**
     * There are no path variables, so this uses the exchange overload that takes no variables map.
     */
    public SubscriberStatuneListResponse getSubscriberStatuneList() {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/subscriberStatuneList"), HttpMethod.GET, requestEntity, SubscriberStatuneListResponse.class).getBody();
    }


    public StatuneDetailResponse getStatuneDetailsForUser(Integer id) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);

        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/details/id/{id}"), HttpMethod.GET, requestEntity, StatuneDetailResponse.class, urlVariables).getBody();
    }


    public StatuneResponse getByIdForUser(Integer id) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);

        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/id/{id}"), HttpMethod.GET, requestEntity, StatuneResponse.class, urlVariables).getBody();
    }


    /**
     * Removal is sent as a POST with an empty body to a delete path, not as an HTTP DELETE. The
     * reply is read as a SubscriberStatuneResponse.
     */
    public SubscriberStatuneResponse removeStatuneFromSubscribersList(Integer subscriberStatuneId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("subscriberStatuneId", subscriberStatuneId);

        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/subscriberStatune/delete/{subscriberStatuneId}"), HttpMethod.POST, requestEntity, SubscriberStatuneResponse.class, urlVariables).getBody();
    }


    /**
     * The stub is serialized as the JSON request body, and the reply is read as an IdResponse.
     */
    public IdResponse addStatuneToSubscribersList(SubscriberStatuneStub stub) {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<SubscriberStatuneStub> requestEntity = new HttpEntity<SubscriberStatuneStub>(stub, httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/subscriberStatune"), HttpMethod.POST, requestEntity, IdResponse.class).getBody();
    }


    /**
     * Posts to the same /subscriberStatune path as addStatuneToSubscribersList. Only the body type
     * (a full SubscriberStatune instead of a stub) and the expected response type differ.
     */
    public SubscriberStatuneResponse updateStatuneAtSubscribersList(SubscriberStatune subscriberStatune) {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<SubscriberStatune> requestEntity = new HttpEntity<SubscriberStatune>(subscriberStatune, httpHeaders);
        
        return restTemplate.exchange(rootUrl.concat("/subscriberStatune"), HttpMethod.POST, requestEntity, SubscriberStatuneResponse.class).getBody();
    }


    /**
     * Sends a PUT with no body. Null is passed as the response type, so no body is read and
     * nothing is returned, but an error status still raises a RestClientException.
     */
    public void unsetCurrentSubscriberStatune() {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        
        restTemplate.exchange(rootUrl.concat("/unsetSubscriberStatune"), HttpMethod.PUT, requestEntity, null);
    }


}
