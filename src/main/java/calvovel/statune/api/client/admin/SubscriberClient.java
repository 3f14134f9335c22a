/*
 * Declares a JSON REST client for subscribers. It covers reading an msisdn, looking a subscriber
 * up by msisdn within an application or by id, sending a token, confirming, and adding or updating
 * through POST bodies. Every call returns a SubscriberResponse.
 */
package calvovel.statune.api.client.admin;

import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Rest;

import calvovel.statune.api.response.SubscriberResponse;
import calvovel.statune.entity.ConfirmSubscriberRequest;
import calvovel.statune.entity.SubscriberStub;
import calvovel.statune.entity.SubscriberUpdateSubject;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Rest(
    converters = {
        GsonHttpMessageConverter.class
    }
)
public interface SubscriberClient {

    public RestTemplate getRestTemplate();

    public void setRootUrl(String rootUrl);

    @Get("/getmsisdn")
    public SubscriberResponse getMsisdn()
        throws RestClientException;

    // Both arguments fill path segments; with appId 2 the path becomes /msisdn/{the given
    // msisdn}/appId/2.
    @Get("/msisdn/{msisdn}/appId/{appId}")
    public SubscriberResponse getByMsisdn(String msisdn, Integer appId)
        throws RestClientException;

    @Get("/sendToken/{id}")
    public SubscriberResponse sendToken(Integer id)
        throws RestClientException;

    @Get("/id/{id}")
    public SubscriberResponse getById(Integer id)
        throws RestClientException;

    // updateSubscriber and addSubscriber post to the same path; only the body type differs between
    // them.
    @Post("/")
    public SubscriberResponse updateSubscriber(SubscriberUpdateSubject subscriberStub)
        throws RestClientException;

    // Posts the confirmation request to its own /confirm path.
    @Post("/confirm")
    public SubscriberResponse confirmSubscriber(ConfirmSubscriberRequest confirmSubscriberRequest)
        throws RestClientException;

    @Post("/")
    public SubscriberResponse addSubscriber(SubscriberStub subscriberStub)
        throws RestClientException;

}
