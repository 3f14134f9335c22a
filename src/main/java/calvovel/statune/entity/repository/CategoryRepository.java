/*
 * Fetches categories, and the statunes in a category, from the user category endpoint. It uses a
 * REST client whose requests go through the authenticating request factory fed by the session
 * token store. configure wires the URL, token store and factory once after injection, and the
 * public methods then forward to the client. Every forwarding method locks on the client object,
 * so calls through one repository run one at a time and cannot interleave with setRootUrl.
 */
package calvovel.statune.entity.repository;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.rest.RestService;

import calvovel.statune.api.client.user.CategoryClient;
import calvovel.statune.api.http.AuthClientRequestFactory;
import calvovel.statune.api.http.UserAPIEndpoint;
import calvovel.statune.api.response.CategoryListResponse;
import calvovel.statune.api.response.StatuneListResponse;
import calvovel.statune.api.security.SessionAwareTokenStore;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@EBean
public class CategoryRepository implements CategoryClient {

    @RestService
    CategoryClient client;

    @Bean
    AuthClientRequestFactory requestFactory;

    @Bean
    SessionAwareTokenStore tokenStore;

    /**
     * The token store is set on the factory before the factory is installed, so the first request
     * already has its token source. This method is public, so calling it again restores the
     * category root URL after setRootUrl changed it.
     */
    @AfterInject
    public void configure(){
        client.setRootUrl(UserAPIEndpoint.CATEGORY);

        requestFactory.setTokenStore(tokenStore);

        RestTemplate rt = client.getRestTemplate();
        rt.setRequestFactory(requestFactory);
    }

    @Override
    public RestTemplate getRestTemplate() {

        // Only the lookup of the template is locked. Code that uses the returned template after
        // this returns runs outside the lock.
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
    public CategoryListResponse getAllCategories(int applicationId) throws RestClientException {
        synchronized (client) {
            return client.getAllCategories(applicationId);
        }
    }

    @Override
    public StatuneListResponse getStatunesOfCategory(int categoryId) throws RestClientException {
        synchronized (client) {
            return client.getStatunesOfCategory(categoryId);
        }
    }
}
