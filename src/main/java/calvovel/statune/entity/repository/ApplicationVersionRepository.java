/*
 * Wraps an injected REST client for application version lookups, pointing it at the admin
 * application-version endpoint and sending its requests through the authenticating request
 * factory. configure runs once after injection, so every later call through the public methods
 * uses that root URL and factory. Each public method forwards directly to the wrapped client. No
 * token store is set on the factory here, unlike the user-side repositories.
 */
package calvovel.statune.entity.repository;

import android.content.Context;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.rest.RestService;

import calvovel.statune.api.client.admin.ApplicationVersionClient;
import calvovel.statune.api.http.AdminAPIEndpoint;
import calvovel.statune.api.http.AuthClientRequestFactory;
import calvovel.statune.api.response.ApplicationVersionComparisonResponse;
import calvovel.statune.entity.ApplicationVersion;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@EBean
public class ApplicationVersionRepository implements ApplicationVersionClient {

    @RootContext
    Context context;

    @RestService
    ApplicationVersionClient client;

    @Bean
    AuthClientRequestFactory requestFactory;

    /**
     * Needs client and requestFactory to be injected first. Replacing the request factory on the
     * client's RestTemplate routes every later call, including getNewestApplicationVersion,
     * through it.
     */
    @AfterInject
    void configure() {
        client.setRootUrl(AdminAPIEndpoint.APPLICATION_VERSION);
        RestTemplate rt = client.getRestTemplate();
        rt.setRequestFactory(requestFactory);
    }

    @Override
    public RestTemplate getRestTemplate() {
        return client.getRestTemplate();
    }


    /**
     * Changing the root URL here redirects every later lookup, because the client is shared by all
     * methods.
     */
    @Override
    public void setRootUrl(String rootUrl) {
        client.setRootUrl(rootUrl);
    }

    @Override
    public ApplicationVersionComparisonResponse getNewestApplicationVersion(
            ApplicationVersion av) throws RestClientException {
        return client.getNewestApplicationVersion(av);
    }
}
