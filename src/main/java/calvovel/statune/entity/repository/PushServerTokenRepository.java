/*
 * Registers and unregisters push-server tokens with the user push-server endpoint. It uses a REST
 * client whose requests go through the authenticating factory fed by the session token store.
 * makeToken wraps a raw token string in a PushServerToken that is ready for either call. configure
 * wires the endpoint, token store and factory once after injection, and every forwarding method
 * locks on the client, so calls through one repository never overlap.
 */
package calvovel.statune.entity.repository;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.rest.RestService;

import calvovel.statune.api.client.user.PushServerClient;
import calvovel.statune.api.http.AuthClientRequestFactory;
import calvovel.statune.api.http.UserAPIEndpoint;
import calvovel.statune.api.response.TokenResponse;
import calvovel.statune.api.security.SessionAwareTokenStore;
import calvovel.statune.entity.PushServerToken;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@EBean
public class PushServerTokenRepository implements PushServerClient {

    @RestService
    PushServerClient client;

    @Bean
    AuthClientRequestFactory requestFactory;

    @Bean
    SessionAwareTokenStore sessionTokenStore;

    /**
     * This method is public, so calling it again resets the push-server root URL after setRootUrl
     * and reapplies the token store and factory.
     */
    @AfterInject
    public void configure(){
        client.setRootUrl(UserAPIEndpoint.PUSH_SERVER);

        RestTemplate rt = client.getRestTemplate();

        requestFactory.setTokenStore(sessionTokenStore);

        rt.setRequestFactory(requestFactory);
    }

    @Override
    public RestTemplate getRestTemplate() {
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

    /**
     * Holds the client lock for the whole request, so a concurrent unregisterToken on this
     * repository waits until it finishes.
     */
    @Override
    public TokenResponse registerToken(PushServerToken pushServerToken) throws RestClientException {
        synchronized (client) {
            return client.registerToken(pushServerToken);
        }
    }

    @Override
    public TokenResponse unregisterToken(PushServerToken pushServerToken) throws RestClientException {
        synchronized (client) {
            return client.unregisterToken(pushServerToken);
        }
    }

    /**
     * Does no validation, so null or empty strings are wrapped as given.
     */
    public PushServerToken makeToken(String token) {
        return new PushServerToken(token);
    }
}
