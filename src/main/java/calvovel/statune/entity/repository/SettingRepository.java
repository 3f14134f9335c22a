/*
 * Reads and writes application and subscriber settings on the user setting endpoint. It uses a
 * REST client routed through the authenticating factory, which holds the session token store. Most
 * methods forward to the client under a lock on the client, while updateSetting issues its own PUT
 * on the client's template. saveSubscriberSettingForCurrentUser combines these: it loads the
 * current subscriber's settings, then updates the one matching the given application setting id,
 * or adds a new one when none matches. configure wires the endpoint, token store and factory once
 * after injection.
 */
package calvovel.statune.entity.repository;

import android.content.Context;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.rest.RestService;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import calvovel.statune.api.client.user.SettingClient;
import calvovel.statune.api.http.AuthClientRequestFactory;
import calvovel.statune.api.http.UserAPIEndpoint;
import calvovel.statune.api.response.ApplicationSettingDetailListResponse;
import calvovel.statune.api.response.SettingResponse;
import calvovel.statune.api.response.SubscriberSettingListResponse;
import calvovel.statune.api.response.SubscriberSettingResponse;
import calvovel.statune.api.security.SessionAwareTokenStore;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.app.SessionBag_;
import calvovel.statune.entity.SubscriberSetting;
import calvovel.statune.entity.SubscriberSettingStub;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@EBean
public class SettingRepository implements SettingClient{

    @Bean
    AuthClientRequestFactory requestFactory;

    @RestService
    SettingClient client;

    @Bean
    ApplicationCache cache;

    @Pref
    SessionBag_ session;

    @Bean
    SessionAwareTokenStore sessionTokenStore;

    @RootContext
    Context context;

    /**
     * The token store goes on the factory before the factory is installed, so every request made
     * through this class already has it.
     */
    @AfterInject
    void configure(){
        client.setRootUrl(UserAPIEndpoint.SETTING);

        RestTemplate rt = client.getRestTemplate();

        requestFactory.setTokenStore(sessionTokenStore);

        rt.setRequestFactory(requestFactory);
    }

    @Override
    public RestTemplate getRestTemplate() {

        // Only fetching the template is locked. Work done on the returned template afterwards, as
        // in updateSetting, is protected only where the caller still holds the lock.
        synchronized (client) {
            return client.getRestTemplate();
        }
    }

    @Override
    public void setRootUrl(String rootUrl) {
        synchronized (client) {
            client.setRootUrl(rootUrl);
        }
    }

    @Override
    public SettingResponse getById(Integer id) throws RestClientException {
        synchronized (client) {
            return client.getById(id);
        }
    }

    @Override
    public SubscriberSettingListResponse getBySubscriber(Integer subscriberId) throws RestClientException {
        synchronized (client) {
            return client.getBySubscriber(subscriberId);
        }
    }

    @Override
    public SubscriberSettingListResponse getForCurrentSubscriber() throws RestClientException {
        synchronized (client) {
            return client.getForCurrentSubscriber();
        }
    }

    @Override
    public ApplicationSettingDetailListResponse getByApplicationId(Integer applicationId) throws RestClientException {
        synchronized (client) {
            return client.getByApplicationId(applicationId);
        }
    }

    @Override
    public SubscriberSettingResponse addSetting(
           SubscriberSettingStub subscriberSettingStub) throws RestClientException {
        synchronized (client) {
            return client.addSetting(subscriberSettingStub);
        }
    }

    @Override
    public SubscriberSettingResponse updateSetting(SubscriberSetting sub) throws RestClientException {
        // Builds the PUT by hand: the body is the full setting with empty headers, sent to the
        // setting endpoint plus /subscriberSetting/. The response body is converted to
        // SubscriberSettingResponse. The URL comes from the SETTING constant, so a root URL
        // changed through setRootUrl does not affect this call.
        synchronized (client) {
            HttpHeaders httpHeaders = new HttpHeaders();
            HttpEntity<SubscriberSetting> requestEntity = new HttpEntity<SubscriberSetting>(sub, httpHeaders);
            return client.getRestTemplate().exchange(
                    UserAPIEndpoint.SETTING.concat("/subscriberSetting/"),
                    HttpMethod.PUT, requestEntity, SubscriberSettingResponse.class).getBody();
        }
    }

    @Override
    public SubscriberSettingListResponse getByApplicationSettingId(Integer applicationSettingId) {
        synchronized (client) {
            return client.getByApplicationSettingId(applicationSettingId);
        }
    }

    /**
     * Sets only the application setting id and the value; every other field keeps the stub's
     * defaults.
     */
    public SubscriberSettingStub makeStub(Integer applicationSettingId, String value) {
        SubscriberSettingStub stub = new SubscriberSettingStub();

        stub.setApplicationSettingId(applicationSettingId);
        stub.setValue(value);

        return stub;
    }

    /**
     * Makes two requests: the lookup, then either an add or an update. Each takes the client lock
     * separately, so calls from another thread can run between them.
     */
    public SubscriberSettingResponse saveSubscriberSettingForCurrentUser(Integer applicationSettingId, String value) throws RestClientException {

        SubscriberSettingListResponse response = getForCurrentSubscriber();

        // An unsuccessful lookup throws RestClientException carrying the server's error
        // description, so no add or update is attempted.
        if(!response.indicatesSuccess()) {
            throw new RestClientException(response.getErrorDescription());
        }

        SubscriberSetting subscriberSetting = null;

        // The loop keeps scanning after a match, so when several entries share the id the last one
        // wins. For example, with list ids 3, 7, 7 and applicationSettingId 7, the third entry is
        // updated. An empty list leaves subscriberSetting null.
        for(int i = 0; i < response.getResult().getList().length; i++) {
           SubscriberSetting s = response.getResult().getList()[i];

            if(s.getApplicationSettingId() == applicationSettingId) {
                subscriberSetting = s;
            }
        }

        //Create setting if not already exists for current subscriber
        SubscriberSettingResponse result;
        if(subscriberSetting == null) {
            SubscriberSettingStub stub = makeStub(applicationSettingId, value);
            result = addSetting(stub);
        }
        else {
            // The fetched record keeps all its other fields and only its value changes, so the PUT
            // sends the server's own record back with the new value.
            subscriberSetting.setValue(value);
            result = updateSetting(subscriberSetting);
        }

        return result;
    }
}
