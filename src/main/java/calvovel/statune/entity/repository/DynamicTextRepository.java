/*
 * Serves dynamic texts in two ways. It forwards lookups by id or by application to the admin
 * dynamic-text endpoint, and it keeps key-to-value pairs in a private SharedPreferences file on
 * the device. Callers can fetch texts remotely, store them with saveAll or save, and later read
 * them with getText without network access. The storage file is opened from the root context on
 * every local access, so context must be set first; the REST side is wired once by configure.
 */
package calvovel.statune.entity.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.rest.RestService;

import calvovel.statune.api.client.admin.DynamicTextClient;
import calvovel.statune.api.http.AdminAPIEndpoint;
import calvovel.statune.api.http.AuthClientRequestFactory;
import calvovel.statune.api.response.DynamicTextListResponse;
import calvovel.statune.api.response.DynamicTextResponse;
import calvovel.statune.entity.DynamicText;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@EBean
public class DynamicTextRepository implements DynamicTextClient {

    /**
     * Name of the private preferences file. Changing it leaves every text saved under the old name
     * unreachable.
     */
    private static final String STORAGE_NAME = "DynamicTextStore";

    @RootContext
    Context context;

    @RestService
    DynamicTextClient client;

    @Bean
    AuthClientRequestFactory requestFactory;

    @AfterInject
    void configure(){
        client.setRootUrl(AdminAPIEndpoint.DYNAMIC_TEXT);

        RestTemplate rt = client.getRestTemplate();

        rt.setRequestFactory(requestFactory);
    }

    @Override
    public RestTemplate getRestTemplate() {
        return client.getRestTemplate();
    }

    @Override
    public void setRootUrl(String rootUrl) {
        client.setRootUrl(rootUrl);
    }

    @Override
    public DynamicTextResponse getById(Integer id) throws RestClientException {
        return client.getById(id);
    }

    @Override
    public DynamicTextListResponse getAllForApplication(Integer applicationId) throws RestClientException {
        return client.getAllForApplication(applicationId);
    }

    /**
     * Writes all pairs through one editor and a single commit. A later entry with a duplicate key
     * overwrites an earlier one, and an empty array commits no new values.
     */
    public void saveAll(DynamicText[] dynamicTextList) {
        SharedPreferences.Editor editor = getStorage().edit();
        for(DynamicText text : dynamicTextList)
            editor.putString(text.getDynamicTextKey(), text.getDynamicTextValue());
        editor.commit();
    }

    /**
     * Returns the result of commit, which is true when this single key and value reached storage.
     */
    public boolean save(DynamicText text){
        return getStorage().edit()
                .putString(
                        text.getDynamicTextKey(),
                        text.getDynamicTextValue()
                ).commit();
    }

    /**
     * Reads only the local file, never the server. It returns defaultValue when the key was never
     * saved.
     */
    public String getText(String key, String defaultValue) {
        return getStorage().getString(key, defaultValue);
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app. The file is fetched again on every
     * call rather than cached.
     */
    private SharedPreferences getStorage() {
        return context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
    }
}
