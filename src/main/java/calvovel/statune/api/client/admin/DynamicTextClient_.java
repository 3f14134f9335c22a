/*
 * Implements the dynamic-text client with a RestTemplate that has Gson appended to its converters.
 * Each call maps its placeholder name to the argument and sends a GET carrying only empty headers.
 * RestTemplate expands the path template from that map and converts the JSON reply into the
 * response class.
 */
package calvovel.statune.api.client.admin;

import calvovel.statune.api.response.DynamicTextListResponse;
import calvovel.statune.api.response.DynamicTextResponse;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class DynamicTextClient_
    implements DynamicTextClient
{

    private RestTemplate restTemplate = new RestTemplate();
    /**
     * Prefix for every request path, replaced through setRootUrl.
     */
    private String rootUrl;

    public DynamicTextClient_() {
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

    @Override
    public DynamicTextResponse getById(Integer id) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // The key must equal the {id} placeholder name in the template for the value to be
        // substituted.
        urlVariables.put("id", id);
        HttpHeaders httpHeaders = new HttpHeaders();
        // A GET carries no body; the entity exists only to pass the headers to exchange.
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        ResponseEntity<DynamicTextResponse> _response = restTemplate.exchange(rootUrl.concat("/dynamicTextId/{id}"), HttpMethod.GET, requestEntity, DynamicTextResponse.class, urlVariables);
        return _response.getBody();
    }

    @Override
    public DynamicTextListResponse getAllForApplication(Integer appId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("appId", appId);
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // For appId 3 the request goes to rootUrl + /applicationId/3, and the JSON list reply is
        // read as DynamicTextListResponse.
        ResponseEntity<DynamicTextListResponse> _response = restTemplate.exchange(rootUrl.concat("/applicationId/{appId}"), HttpMethod.GET, requestEntity, DynamicTextListResponse.class, urlVariables);
        return _response.getBody();
    }

}
