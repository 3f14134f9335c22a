/*
 * Implements the subscriber client over a RestTemplate with Gson appended to its converters. GET
 * methods put their arguments into a placeholder map and send a header-only entity, while POST
 * methods wrap the given object as the JSON body. Every call prefixes rootUrl to its path and
 * returns the converted body.
 */
package calvovel.statune.api.client.admin;

import calvovel.statune.api.response.SubscriberResponse;
import calvovel.statune.entity.ConfirmSubscriberRequest;
import calvovel.statune.entity.SubscriberStub;
import calvovel.statune.entity.SubscriberUpdateSubject;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SubscriberClient_
    implements SubscriberClient
{

    /**
     * Shared by all seven calls and exposed through getRestTemplate, so any change made there
     * applies to every request.
     */
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl;

    public SubscriberClient_() {
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        rootUrl = "";
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Every request URL is rootUrl plus the method's path, so this sets the server base for all
     * later calls.
     */
    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public SubscriberResponse getMsisdn() {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // The path has no placeholders, so exchange is called without a variable map.
        ResponseEntity<SubscriberResponse> _response = restTemplate.exchange(rootUrl.concat("/getmsisdn"), HttpMethod.GET, requestEntity, SubscriberResponse.class);
        return _response.getBody();
    }

    @Override
    public SubscriberResponse getByMsisdn(String msisdn, Integer appId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // Both keys must match the template names; for msisdn m and appId 4 the URL becomes
        // rootUrl + /msisdn/m/appId/4.
        urlVariables.put("msisdn", msisdn);
        urlVariables.put("appId", appId);
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        ResponseEntity<SubscriberResponse> _response = restTemplate.exchange(rootUrl.concat("/msisdn/{msisdn}/appId/{appId}"), HttpMethod.GET, requestEntity, SubscriberResponse.class, urlVariables);
        return _response.getBody();
    }

    @Override
    public SubscriberResponse sendToken(Integer id) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // A GET with the id in the path and no body.
        ResponseEntity<SubscriberResponse> _response = restTemplate.exchange(rootUrl.concat("/sendToken/{id}"), HttpMethod.GET, requestEntity, SubscriberResponse.class, urlVariables);
        return _response.getBody();
    }

    @Override
    public SubscriberResponse getById(Integer id) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // Same /id/{id} shape as the statune client, but resolved against this client's own
        // rootUrl.
        ResponseEntity<SubscriberResponse> _response = restTemplate.exchange(rootUrl.concat("/id/{id}"), HttpMethod.GET, requestEntity, SubscriberResponse.class, urlVariables);
        return _response.getBody();
    }

    @Override
    public SubscriberResponse updateSubscriber(SubscriberUpdateSubject subscriberStub) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // The update object becomes the JSON body; because the headers are empty, the Gson
        // converter supplies the content type.
        HttpEntity<SubscriberUpdateSubject> requestEntity = new HttpEntity<SubscriberUpdateSubject>(subscriberStub, httpHeaders);
        ResponseEntity<SubscriberResponse> _response = restTemplate.exchange(rootUrl.concat("/"), HttpMethod.POST, requestEntity, SubscriberResponse.class);
        return _response.getBody();
    }

    @Override
    public SubscriberResponse confirmSubscriber(ConfirmSubscriberRequest confirmSubscriberRequest) {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<ConfirmSubscriberRequest> requestEntity = new HttpEntity<ConfirmSubscriberRequest>(confirmSubscriberRequest, httpHeaders);
        // Sent to /confirm, apart from the shared add and update path.
        ResponseEntity<SubscriberResponse> _response = restTemplate.exchange(rootUrl.concat("/confirm"), HttpMethod.POST, requestEntity, SubscriberResponse.class);
        return _response.getBody();
    }

    @Override
    public SubscriberResponse addSubscriber(SubscriberStub subscriberStub) {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<SubscriberStub> requestEntity = new HttpEntity<SubscriberStub>(subscriberStub, httpHeaders);
        // Same POST / as updateSubscriber, but here the body is a SubscriberStub instead of a
        // SubscriberUpdateSubject.
        ResponseEntity<SubscriberResponse> _response = restTemplate.exchange(rootUrl.concat("/"), HttpMethod.POST, requestEntity, SubscriberResponse.class);
        return _response.getBody();
    }

}
