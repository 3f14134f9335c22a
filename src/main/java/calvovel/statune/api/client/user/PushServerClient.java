/*
 * Declares two calls that post a PushServerToken to the push server, one under /register and one
 * under /unregister, each reading back a TokenResponse. PushServerClient_ implements them with a
 * shared RestTemplate.
 */
package calvovel.statune.api.client.user;

import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Rest;

import calvovel.statune.api.response.TokenResponse;
import calvovel.statune.entity.PushServerToken;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Rest(converters={GsonHttpMessageConverter.class})
public interface PushServerClient {

	public RestTemplate getRestTemplate();

	public void setRootUrl(String rootUrl);

	// ================================================================================
	// ===================== REQUESTING DATA FROM SERVICES ============================
	// ================================================================================

	@Post("/register")
	public TokenResponse registerToken(PushServerToken token) throws RestClientException;

	// Takes the same body and reply type as registerToken; only the path differs, so the request
	// URL alone tells the two calls apart.
	@Post("/unregister")
	public TokenResponse unregisterToken(PushServerToken token) throws RestClientException;
}
