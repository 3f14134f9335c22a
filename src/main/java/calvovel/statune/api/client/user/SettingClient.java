/*
 * Declares the settings endpoints, which include GET lookups and two POSTs that send a setting as
 * JSON. The GETs fetch application setting details and subscriber settings by application,
 * application setting, id or subscriber, and one takes no argument and serves the current
 * subscriber. SettingClient_ implements them, filling each {name} placeholder from the method's
 * argument.
 */
package calvovel.statune.api.client.user;

import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Rest;

import calvovel.statune.api.response.ApplicationSettingDetailListResponse;
import calvovel.statune.api.response.SettingResponse;
import calvovel.statune.api.response.SubscriberSettingListResponse;
import calvovel.statune.api.response.SubscriberSettingResponse;
import calvovel.statune.entity.SubscriberSetting;
import calvovel.statune.entity.SubscriberSettingStub;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Rest(converters={GsonHttpMessageConverter.class})
public interface SettingClient {

	public RestTemplate getRestTemplate();

	public void setRootUrl(String rootUrl);

	// ================================================================================
	// ===================== REQUESTING DATA FROM SERVICES ============================
	// ================================================================================

	@Get("/applicationSettingDetail/applicationId/{appId}")
	public ApplicationSettingDetailListResponse getByApplicationId(Integer appId) throws RestClientException;
	
	// The placeholder is filled from the Integer argument, so 12 gives
	// /subscriberSetting/applicationSettingId/12.
	@Get("/subscriberSetting/applicationSettingId/{appSettingId}")
	public SubscriberSettingListResponse getByApplicationSettingId(Integer appSettingId) throws RestClientException;
	
	@Get("/id/{id}")
	public SettingResponse getById(Integer id) throws RestClientException;
	
	@Get("/subscriberId/{subscriberId}")
	public SubscriberSettingListResponse getBySubscriber(Integer subscriberId) throws RestClientException;
	
	// Takes no argument, so nothing in the URL names the subscriber.
	@Get("/subscriberSettingForSubscriber/")
	public SubscriberSettingListResponse getForCurrentSubscriber() throws RestClientException;
	
	// Both addSetting and updateSetting post to /subscriberSetting/; only the body type differs, a
	// stub here and a full SubscriberSetting in updateSetting.
	@Post("/subscriberSetting/")
	public SubscriberSettingResponse addSetting(SubscriberSettingStub setting) throws RestClientException;
	
	@Post("/subscriberSetting/")
	public SubscriberSettingResponse updateSetting(SubscriberSetting setting) throws RestClientException;
}
