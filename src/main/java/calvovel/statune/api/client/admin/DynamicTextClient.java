/*
 * Declares a JSON REST client for dynamic texts with two GETs, one lookup by text id and one list
 * of all texts for an application, each filling its path placeholder from the method argument.
 */
package calvovel.statune.api.client.admin;

import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Rest;

import calvovel.statune.api.response.DynamicTextListResponse;
import calvovel.statune.api.response.DynamicTextResponse;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Rest(
    converters = {
        GsonHttpMessageConverter.class
    }
)
public interface DynamicTextClient {

    public RestTemplate getRestTemplate();

    public void setRootUrl(String rootUrl);

    // Example: id 12 requests rootUrl + /dynamicTextId/12.
    @Get("/dynamicTextId/{id}")
    public DynamicTextResponse getById(Integer id)
        throws RestClientException;

    @Get("/applicationId/{appId}")
    public DynamicTextListResponse getAllForApplication(Integer appId)
        throws RestClientException;

}
