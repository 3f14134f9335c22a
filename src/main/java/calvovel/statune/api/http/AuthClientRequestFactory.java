/*
 * Supplies a Spring request factory backed by an Apache HttpClient, which sends the credentials of
 * a TokenStore and applies fixed timeouts. setUp runs after injection and again whenever
 * setTokenStore swaps the store. Each run builds a new DefaultHttpClient.
 */
package calvovel.statune.api.http;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.api.security.AuthenticationToken;
import calvovel.statune.api.security.AuthenticationTokenStore;
import calvovel.statune.api.security.TokenStore;

import org.apache.http.impl.client.DefaultHttpClient;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

@EBean
public class AuthClientRequestFactory extends HttpComponentsClientHttpRequestFactory {

    /**
     * Both timeouts are in milliseconds, so each is ten seconds. The Integer values are unboxed
     * when passed to the setters.
     */
    private static Integer CONNECT_TIMEOUT = 10000;

    private static Integer READ_TIMEOUT = 10000;

    private TokenStore tokenStore;

    @AfterInject
    void setUp() {
        // Falls back to AuthenticationTokenStore only when no store is set, so a store given to
        // setTokenStore survives later rebuilds.
        if (tokenStore == null) {
            tokenStore = new AuthenticationTokenStore();
        }

        DefaultHttpClient httpClient = new DefaultHttpClient();

        AuthenticationToken authToken = tokenStore.getToken();
        // The token's scope limits which hosts and realms receive the credentials. A null token
        // from the store would end setUp with a NullPointerException here.
        httpClient.getCredentialsProvider().setCredentials(authToken.getScope(), authToken.getCredentials());
        setHttpClient(httpClient);

        // Set after setHttpClient because the setters write into the current client's parameters.
        // Set earlier, they would apply to the client being replaced.
        setConnectTimeout(CONNECT_TIMEOUT);
        setReadTimeout(READ_TIMEOUT);
    }

    /**
     * Sets the TokenStore for this factory and rebuilds the HTTP client.
     */
    public void setTokenStore(TokenStore tokenStore) {
        this.tokenStore = tokenStore;
        setUp();
    }

}
