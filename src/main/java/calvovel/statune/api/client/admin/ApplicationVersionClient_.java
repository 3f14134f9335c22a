/*
 * Implements the version client with a Spring RestTemplate: the request goes to rootUrl plus the
 * path, and Gson serializes the version as the body.
 */
package calvovel.statune.api.client.admin;

import calvovel.statune.api.response.ApplicationVersionComparisonResponse;
import calvovel.statune.entity.ApplicationVersion;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ApplicationVersionClient_
    implements ApplicationVersionClient
{

    /**
     * Shared by every call and exposed through getRestTemplate, so a change made there, such as a
     * replaced error handler, affects all requests.
     */
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl;

    public ApplicationVersionClient_() {
        // Appends Gson to the template's converters so the request and response objects are
        // written and read as JSON.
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
    public ApplicationVersionComparisonResponse getNewestApplicationVersion(ApplicationVersion appVersion) {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<ApplicationVersion> requestEntity = new HttpEntity<ApplicationVersion>(appVersion, httpHeaders);
        // Under the default error handler, an HTTP error status throws instead of returning;
        // getBody is null if the reply had no body.
        ResponseEntity<ApplicationVersionComparisonResponse> _response = restTemplate.exchange(rootUrl.concat("/"), HttpMethod.POST, requestEntity, ApplicationVersionComparisonResponse.class);
        return _response.getBody();
    }

}
