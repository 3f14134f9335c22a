/*
 * Declares a JSON REST client for statunes with three GETs: full details by id, the basic record
 * by id, and the list of prelogin statunes for an application.
 */
package calvovel.statune.api.client.admin;

import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Rest;

import calvovel.statune.api.response.StatuneDetailResponse;
import calvovel.statune.api.response.StatuneListResponse;
import calvovel.statune.api.response.StatuneResponse;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Rest(
    converters = {
        GsonHttpMessageConverter.class
    }
)
public interface StatuneClient {

    public RestTemplate getRestTemplate();

    public void setRootUrl(String rootUrl);

    // The paths differ: details use /details/id/{id> while getById uses /id/{id}, so the same id
    // reaches different endpoints and yields different response types.
    @Get("/details/id/{id}")
    public StatuneDetailResponse getStatuneDetails(Integer id)
        throws RestClientException;

    @Get("/id/{id}")
    public StatuneResponse getById(Integer id)
        throws RestClientException;

    @Get("/prelogin/appId/{appId}")
    public StatuneListResponse getPreloginStatunesForApplication(Integer appId)
        throws RestClientException;

}
