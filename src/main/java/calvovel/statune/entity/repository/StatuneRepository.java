/*
 * Serves statune data over REST through two clients. The anonymous one is rooted at the admin
 * endpoint; the user one is rooted at the user endpoint, and its request factory carries the
 * session token store. configure must run after injection and before any call, because it sets
 * both root URLs and request factories. Most operations forward to one client inside a block
 * synchronized on userStatuneClient. Deleting and updating subscriber statunes skip the client
 * interface and call exchange on the user RestTemplate directly.
 */
package calvovel.statune.entity.repository;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.rest.RestService;

import calvovel.statune.api.client.admin.StatuneClient;
import calvovel.statune.api.client.user.UserStatuneClient;
import calvovel.statune.api.http.AdminAPIEndpoint;
import calvovel.statune.api.http.AuthClientRequestFactory;
import calvovel.statune.api.http.UserAPIEndpoint;
import calvovel.statune.api.response.IdResponse;
import calvovel.statune.api.response.StatuneDetailResponse;
import calvovel.statune.api.response.StatuneListResponse;
import calvovel.statune.api.response.StatuneResponse;
import calvovel.statune.api.response.SubscriberStatuneListResponse;
import calvovel.statune.api.response.SubscriberStatuneResponse;
import calvovel.statune.api.security.SessionAwareTokenStore;
import calvovel.statune.entity.Id;
import calvovel.statune.entity.SetTypeParameterIdValue;
import calvovel.statune.entity.SubscriberStatune;
import calvovel.statune.entity.SubscriberStatuneStub;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@EBean
public class StatuneRepository implements StatuneClient, UserStatuneClient {

    /**
     * Has no token store attached. It serves the prelogin lists, getById and getStatuneDetails.
     */
    @RestService
    StatuneClient anonStatuneClient;
    /**
     * Handles session-bound requests. Its monitor is also the lock taken by nearly every method
     * here.
     */
    @RestService
    UserStatuneClient userStatuneClient;
    /**
     * Kept separate from userRequestFactory: configure gives the token store only to the user
     * factory, and this one is installed on the anonymous template.
     */
    @Bean
    AuthClientRequestFactory anonRequestFactory;
    @Bean
    AuthClientRequestFactory userRequestFactory;
    @Bean
    SessionAwareTokenStore sessionTokenStore;

    /**
     * The token store is attached to userRequestFactory before that factory is installed on the
     * user template, so the user template never holds a factory without a store.
     */
    @AfterInject
    public void configure() {
        anonStatuneClient.setRootUrl(AdminAPIEndpoint.STATUNE);
        anonStatuneClient.getRestTemplate().setRequestFactory(anonRequestFactory);
        userStatuneClient.setRootUrl(UserAPIEndpoint.STATUNE);
        userRequestFactory.setTokenStore(sessionTokenStore);
        userStatuneClient.getRestTemplate().setRequestFactory(userRequestFactory);
    }

    /**
     * Returns the anonymous client's template, even though it locks on the user client like the
     * other methods.
     */
    public RestTemplate getRestTemplate() {
        synchronized (userStatuneClient)  {
            return anonStatuneClient.getRestTemplate();
        }
    }

    public RestTemplate getUserRestTemplate() {
        synchronized (userStatuneClient) {
            return userStatuneClient.getRestTemplate();
        }
    }

    /**
     * Changes only the anonymous client's root URL and locks on that client. setUserRootUrl locks
     * on the user client instead.
     */
    public void setRootUrl(String rootUrl) {
        synchronized (anonStatuneClient) {
            anonStatuneClient.setRootUrl(rootUrl);
        }
    }

    @Override
    public StatuneListResponse getAllStatuneSummaries(Integer appId) throws RestClientException {
        synchronized (userStatuneClient) {
            return userStatuneClient.getAllStatuneSummaries(appId);
        }
    }

    @Override
    public StatuneResponse getByIdForUser(Integer id) throws RestClientException {
        synchronized (userStatuneClient) {
            return userStatuneClient.getByIdForUser(id);
        }
    }

    @Override
    public StatuneDetailResponse getStatuneDetailsForUser(Integer id) throws RestClientException {
        synchronized (userStatuneClient) {
            return userStatuneClient.getStatuneDetailsForUser(id);
        }
    }

    @Override
    public SubscriberStatuneListResponse getSubscriberStatuneList() {
        synchronized (userStatuneClient) {
            return userStatuneClient.getSubscriberStatuneList();
        }
    }

    @Override
    public SubscriberStatuneResponse getSubscriberStatune(Integer subscriberStatuneId) throws RestClientException {
        synchronized (userStatuneClient) {
            return userStatuneClient.getSubscriberStatune(subscriberStatuneId);
        }
    }

    /**
     * Sends an HTTP DELETE through the user template and expands {subscriberStatuneId} from the
     * map. For example, id 42 gives UserAPIEndpoint.STATUNE followed by
     * /subscriberStatune/delete/42. Returns the response body parsed as SubscriberStatuneResponse.
     */
    @Override
    public SubscriberStatuneResponse removeStatuneFromSubscribersList(Integer id) throws RestClientException {
        synchronized (userStatuneClient) {
            Map<String,Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("subscriberStatuneId", id);
            // A null request entity sends the DELETE with no body and no added headers.
            ResponseEntity<SubscriberStatuneResponse> responseEntity = userStatuneClient.getRestTemplate()
              .exchange(UserAPIEndpoint.STATUNE + "/" + "subscriberStatune/delete/{subscriberStatuneId}", HttpMethod.DELETE, null, SubscriberStatuneResponse.class, urlVariables);
            return responseEntity.getBody();
        }
    }

    @Override
    public IdResponse addStatuneToSubscribersList(SubscriberStatuneStub subscriberStatuneStub) throws RestClientException {
        synchronized (userStatuneClient) {
            return userStatuneClient.addStatuneToSubscribersList(subscriberStatuneStub);
        }
    }

    @Override
    public void unsetCurrentSubscriberStatune() throws RestClientException {
        synchronized (userStatuneClient) {
            userStatuneClient.unsetCurrentSubscriberStatune();
        }
    }

    /**
     * Sends the whole SubscriberStatune as the PUT body to UserAPIEndpoint.STATUNE plus
     * /subscriberStatune. Returns the parsed SubscriberStatuneResponse body.
     */
    @Override
    public SubscriberStatuneResponse updateStatuneAtSubscribersList(SubscriberStatune subscriberStatune) throws RestClientException {
        synchronized (userStatuneClient) {
            // The headers are left empty; no content type or other header is set here.
            HttpHeaders headers = new HttpHeaders();
            HttpEntity<SubscriberStatune> subscriberStatuneEntity = new HttpEntity<SubscriberStatune>(subscriberStatune, headers);
            ResponseEntity<SubscriberStatuneResponse> responseEntity = userStatuneClient.getRestTemplate()
              .exchange(UserAPIEndpoint.STATUNE + "/" + "subscriberStatune", HttpMethod.PUT, subscriberStatuneEntity, SubscriberStatuneResponse.class);
            return responseEntity.getBody();
        }
    }

    @Override
    public StatuneListResponse getRecommendedStatunesForApplication(Integer applicationId) {
        synchronized (userStatuneClient) {
            return userStatuneClient.getRecommendedStatunesForApplication(applicationId);
        }
    }

    @Override
    public StatuneListResponse getNewStatunesForApplication(Integer applicationId) {
        synchronized (userStatuneClient) {
            return userStatuneClient.getNewStatunesForApplication(applicationId);
        }
    }

    @Override
    public StatuneListResponse getPopularStatunesForApplication(Integer applicationId) {
        synchronized (userStatuneClient) {
            return userStatuneClient.getPopularStatunesForApplication(applicationId);
        }
    }

    public void setUserRootUrl(String rootUrl) {
        synchronized (userStatuneClient) {
            userStatuneClient.setRootUrl(rootUrl);
        }
    }

    /**
     * This method, getById and getStatuneDetails call the anonymous client, yet still lock on the
     * user client.
     */
    @Override
    public StatuneListResponse getPreloginStatunesForApplication(Integer applicationId) throws RestClientException {
        synchronized (userStatuneClient) {
            return anonStatuneClient.getPreloginStatunesForApplication(applicationId);
        }
    }

    @Override
    public StatuneResponse getById(Integer id) throws RestClientException {
        synchronized (userStatuneClient) {
            return anonStatuneClient.getById(id);
        }
    }

    @Override
    public StatuneDetailResponse getStatuneDetails(Integer id) throws RestClientException {
        synchronized (userStatuneClient) {
            return anonStatuneClient.getStatuneDetails(id);
        }
    }

    /**
     * Builds the stub passed to addStatuneToSubscribersList from the six arguments, without
     * checking any of them.
     */
    public SubscriberStatuneStub makeSubscriberStatuneStub(Integer statuneId, String subscriberName, Integer melodyId, Integer setTypeId, Integer setTone, SetTypeParameterIdValue[] setTypeParameterIdValues) {
        SubscriberStatuneStub stub = new SubscriberStatuneStub();
        stub.setMelodyId(melodyId);
        stub.setStatuneId(statuneId);
        stub.setSetTypeId(setTypeId);
        stub.setSetTone(setTone);
        stub.setParameters(setTypeParameterIdValues);
        stub.setSubscriberName(subscriberName);
        return stub;
    }

    /**
     * Copies only the melody, statune and set-type ids from the stub, plus the id returned by the
     * add call. Set tone, parameters and subscriber name are not carried over. id must not be
     * null, because its getId is called.
     */
    public SubscriberStatune makeFromStub(Id id, SubscriberStatuneStub stub) {
        SubscriberStatune s = new SubscriberStatune();
        s.setMelodyId(stub.getMelodyId());
        s.setStatuneId(stub.getStatuneId());
        s.setSetTypeId(stub.getSetTypeId());
        s.setSubscriberStatuneId(id.getId());
        return s;
    }
}
