/*
 * Declares a JSON REST client whose single call posts the app's version to the server root path
 * and reads back a comparison result, with Gson converting both bodies.
 */
package calvovel.statune.api.client.admin;

import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Rest;

import calvovel.statune.api.response.ApplicationVersionComparisonResponse;
import calvovel.statune.entity.ApplicationVersion;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Rest(
    converters = {
        GsonHttpMessageConverter.class
    }
)
public interface ApplicationVersionClient {

    public RestTemplate getRestTemplate();

    public void setRootUrl(String rootUrl);

    // Posts to rootUrl plus "/"; failures surface as RestClientException.
    @Post("/")
    public ApplicationVersionComparisonResponse getNewestApplicationVersion(ApplicationVersion appVersion)
        throws RestClientException;

}
