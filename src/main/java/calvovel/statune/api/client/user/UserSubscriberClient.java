/*
 * Declares the subscriber REST calls as an annotated interface. @Rest registers a Gson converter,
 * and each method's @Get or @Post path is appended to the root given through setRootUrl.
 */
package calvovel.statune.api.client.user;

import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Rest;

import calvovel.statune.api.response.ChargingResponse;
import calvovel.statune.api.response.FriendListResponse;
import calvovel.statune.api.response.SubscriberResponse;
import calvovel.statune.entity.FriendList;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Rest(converters = {GsonHttpMessageConverter.class})
public interface UserSubscriberClient {

    void setRootUrl(String rootUrl);


    RestTemplate getRestTemplate();


    // Despite its get prefix this is a POST, and the FriendList argument becomes the JSON request
    // body.
    @Post("/friends")
    FriendListResponse getSubscriberDetailsOfFriends(FriendList subscriberSocialNetworkList) throws RestClientException;


    @Get("/queryCharging")
    SubscriberResponse queryChargingStatus() throws RestClientException;


    @Get("/retryCharging")
    ChargingResponse retryCharging() throws RestClientException;


}
