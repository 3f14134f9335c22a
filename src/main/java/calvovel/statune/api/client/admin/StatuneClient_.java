/*
 * Implements the statune client with one RestTemplate per instance, Gson appended to its
 * converters and rootUrl prefixed to every path. All three methods follow one pattern. Each puts
 * its argument into a map under the placeholder name and sends a header-only GET. RestTemplate
 * expands the template from that map, and the method returns the converted body.
 */
package calvovel.statune.api.client.admin;

import calvovel.statune.api.response.StatuneDetailResponse;
import calvovel.statune.api.response.StatuneListResponse;
import calvovel.statune.api.response.StatuneResponse;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class StatuneClient_
    implements StatuneClient
{

    /**
     * Exceptions from exchange reach the caller unchanged; these include RestClientException for
     * transport failures and, under the default handler, for HTTP error statuses.
     */
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl;

    public StatuneClient_() {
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
    public StatuneDetailResponse getStatuneDetails(Integer id) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // Example: getStatuneDetails(5) requests rootUrl + /details/id/5.
        urlVariables.put("id", id);
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        ResponseEntity<StatuneDetailResponse> _response = restTemplate.exchange(rootUrl.concat("/details/id/{id}"), HttpMethod.GET, requestEntity, StatuneDetailResponse.class, urlVariables);
        return _response.getBody();
    }

    @Override
    public StatuneResponse getById(Integer id) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // Uses the same id key as getStatuneDetails, but the shorter path maps the reply to
        // StatuneResponse.
        ResponseEntity<StatuneResponse> _response = restTemplate.exchange(rootUrl.concat("/id/{id}"), HttpMethod.GET, requestEntity, StatuneResponse.class, urlVariables);
        return _response.getBody();
    }

    @Override
    public StatuneListResponse getPreloginStatunesForApplication(Integer appId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("appId", appId);
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        ResponseEntity<StatuneListResponse> _response = restTemplate.exchange(rootUrl.concat("/prelogin/appId/{appId}"), HttpMethod.GET, requestEntity, StatuneListResponse.class, urlVariables);
        // getBody returns null when the reply has no body, so a caller can receive a null list
        // response.
        return _response.getBody();
    }

}
