/*
 * Wraps two REST clients for subscriber records: one on the admin endpoint for lookup,
 * registration, update and confirmation, and one on the user endpoint, authenticated through the
 * session token store, for friend details and charging. Every call locks the client object it goes
 * through, so concurrent callers sharing one repository are serialized per client. Helper methods
 * build request bodies and chain calls: getOrAddByMsisdn falls back from lookup to registration,
 * confirmSubscriberCode reads a subscriber and then confirms it, and savePushTokenOfSubscriber
 * sends a new push registration id to the subscriber record and then to the token repository.
 * configure must run after injection and before any request.
 */
package calvovel.statune.entity.repository;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.rest.RestService;

import calvovel.statune.api.client.admin.SubscriberClient;
import calvovel.statune.api.client.user.UserSubscriberClient;
import calvovel.statune.api.http.AdminAPIEndpoint;
import calvovel.statune.api.http.AuthClientRequestFactory;
import calvovel.statune.api.http.UserAPIEndpoint;
import calvovel.statune.api.response.ChargingResponse;
import calvovel.statune.api.response.FriendListResponse;
import calvovel.statune.api.response.SubscriberResponse;
import calvovel.statune.api.response.TokenResponse;
import calvovel.statune.api.security.SessionAwareTokenStore;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.entity.ConfirmSubscriberRequest;
import calvovel.statune.entity.FriendList;
import calvovel.statune.entity.Subscriber;
import calvovel.statune.entity.SubscriberStub;
import calvovel.statune.entity.SubscriberUpdateSubject;
import calvovel.statune.messaging.GCMRegistrar;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@EBean
public class SubscriberRepository implements SubscriberClient,UserSubscriberClient {
	
	/**
	 * Log tag for errors reported by the push-token callback in savePushTokenOfSubscriber.
	 */
	private static final String TAG = SubscriberRepository.class.getName();
	
	@RestService
	SubscriberClient anonClient;
	
	@RestService
	UserSubscriberClient userClient;
	
	@Bean
	SessionAwareTokenStore sessionTokenStore;
		
	@Bean
	AuthClientRequestFactory anonRequestFactory;
	
	@Bean
	AuthClientRequestFactory userRequestFactory;
	
	@RootContext
	Context context;
	
	/**
	 * Runs once all injected fields are set. The anonymous client gets the admin root URL and its
	 * own request factory. The user factory is handed the session token store before it is
	 * attached, so user-client requests can carry the session token.
	 */
	@AfterInject
	void configure(){
		anonClient.setRootUrl(AdminAPIEndpoint.SUBSCRIBER);
		anonClient.getRestTemplate().setRequestFactory(anonRequestFactory);
		userClient.setRootUrl(UserAPIEndpoint.SUBSCRIBER);
		userRequestFactory.setTokenStore(sessionTokenStore);
		userClient.getRestTemplate().setRequestFactory(userRequestFactory);
	}
		
	/**
	 * Every exchange-based method below gets its template here, so they all use the anonymous
	 * request factory that configure attached.
	 */
	@Override
	public RestTemplate getRestTemplate() {
		synchronized (anonClient) {
			return anonClient.getRestTemplate();
		}
	}
	
	/**
	 * Gives callers the user client's template, which goes through the token-aware request
	 * factory.
	 */
	public RestTemplate getUserRestTemplate() {
		synchronized (userClient) {
			return userClient.getRestTemplate();
		}
	}
	
	/**
	 * Only the anonymous client's root URL changes. addSubscriber, updateSubscriber and
	 * confirmSubscriber build their URLs from AdminAPIEndpoint.SUBSCRIBER, so a root URL set here
	 * does not affect them.
	 */
	@Override
	public void setRootUrl(String rootUrl) {
		synchronized (anonClient) {
			anonClient.setRootUrl(rootUrl);
		}
	}	
	
	@Override
	public SubscriberResponse getById(Integer id)
			throws RestClientException {
		synchronized (anonClient) {
			return anonClient.getById(id);
		}
	}

	@Override
	public SubscriberResponse getMsisdn()
			throws RestClientException {
		synchronized (anonClient) {
			return anonClient.getMsisdn();
		}
	}

	@Override
	public SubscriberResponse getByMsisdn(String msisdn, Integer applicationId)
			throws RestClientException {
		synchronized (anonClient) {
			return anonClient.getByMsisdn(msisdn, applicationId);
		}
	}

	@Override
	public SubscriberResponse sendToken(Integer subscriberId)
			throws RestClientException {
		synchronized (anonClient) {
			return anonClient.sendToken(subscriberId);
		}
	}
	
	/**
	 * Sends the stub as a POST body to the endpoint plus "/". The getRestTemplate call takes the
	 * same anonClient lock again, which Java monitors allow.
	 */
	@Override
	public SubscriberResponse addSubscriber(SubscriberStub subscriber)
			throws RestClientException {
		synchronized (anonClient) {
			HttpHeaders httpHeaders = new HttpHeaders();
			HttpEntity<SubscriberStub> requestEntity = new HttpEntity<SubscriberStub>(subscriber, httpHeaders);
			return getRestTemplate().exchange(AdminAPIEndpoint.SUBSCRIBER.concat("/"), HttpMethod.POST, requestEntity, SubscriberResponse.class).getBody();
		}
	}
	
	/**
	 * Same as addSubscriber, but sends the update subject with PUT.
	 */
	@Override
	public SubscriberResponse updateSubscriber(SubscriberUpdateSubject subscriber)
			throws RestClientException {
		synchronized (anonClient) {
			HttpHeaders httpHeaders = new HttpHeaders();
			HttpEntity<SubscriberUpdateSubject> requestEntity = new HttpEntity<SubscriberUpdateSubject>(subscriber, httpHeaders);
			return getRestTemplate().exchange(AdminAPIEndpoint.SUBSCRIBER.concat("/"), HttpMethod.PUT, requestEntity, SubscriberResponse.class).getBody();
		}
	}
	
	@Override
	public FriendListResponse getSubscriberDetailsOfFriends(
			FriendList friendList) throws RestClientException {
		synchronized (userClient) {
			return userClient.getSubscriberDetailsOfFriends(friendList);
		}
	}
	
	@Override
	public ChargingResponse retryCharging()
			throws RestClientException {
		synchronized (userClient) {
	
			// An HTTP error status does not end the call. The server's error body is parsed into a
			// ChargingResponse, so callers can read its status and error fields.
			ChargingResponse result = null;
			try{
				result =  userClient.retryCharging();
			}catch(HttpStatusCodeException e){
				try{
					Gson g = new Gson();
					result = g.fromJson(e.getResponseBodyAsString(), ChargingResponse.class);
				}catch(Exception ex){
					// Only raised when the error body cannot be parsed. The original status
					// exception is kept as the cause.
					throw new RestClientException(e.getMessage(), e);
				}
			}
			return result;
		}
	}
	
	/**
	 * Same error handling as retryCharging: the body of an error status is parsed as a
	 * SubscriberResponse.
	 */
	@Override
	public SubscriberResponse queryChargingStatus() throws RestClientException {
		synchronized (userClient) {
	
			SubscriberResponse result = null;
			try{
				result =  userClient.queryChargingStatus();
			}catch(HttpStatusCodeException e){
				try{
					Gson g = new Gson();
					result = g.fromJson(e.getResponseBodyAsString(), SubscriberResponse.class);
				}catch(Exception ex){
					throw new RestClientException(e.getMessage(), e);
				}
			}
			return result;
		}
	}
	
	/**
	 * autoConfirm picks both the SMS flag and the acquisition channel. With true, the server is
	 * asked to send an SMS and the channel is ACQUISITION_CHANNEL_SMS. With false, no SMS is sent
	 * and the channel is ACQUISITION_CHANNEL_SUBSCRIBER.
	 */
	public SubscriberStub makeStub(String msisdn, int operatorId, int applicationId, int deviceTypeId, String deviceImei, String pushToken, boolean autoConfirm){
		SubscriberStub stub = new SubscriberStub();
		stub.setMsisdn(msisdn);
		stub.setOperatorId(operatorId);
		stub.setApplicationId(applicationId);
		stub.setDeviceImei(deviceImei);
		stub.setDeviceTypeId(deviceTypeId);
		stub.setPushToken(pushToken);
		if(autoConfirm){
			stub.setSendSms(SubscriberStub.SEND_SMS); //we ask the server to send sms
			stub.setMsisdnAcquisitionChannel(SubscriberStub.ACQUISITION_CHANNEL_SMS);
		}else{
			stub.setSendSms(SubscriberStub.DO_NOT_SEND_SMS); //no sms sent
			stub.setMsisdnAcquisitionChannel(SubscriberStub.ACQUISITION_CHANNEL_SUBSCRIBER);
		}
		
		return stub;
	}
	
	/**
	 * Copies the stored subscriber's fields but always sets DO_NOT_SEND_SMS and
	 * DO_NOT_UPDATE_TOKEN. A PUT built from it therefore never triggers an SMS or a token change,
	 * whatever the subscriber held.
	 */
	public SubscriberUpdateSubject makeUpdateSubject(Subscriber subscriber){
		
		SubscriberUpdateSubject subject = new SubscriberUpdateSubject();
		subject.setId(subscriber.getId());
		subject.setOperatorId(subscriber.getOperatorId());
		subject.setCheckRbtSubscriptionDate(subscriber.getCheckRbtSubscriptionDate());
		subject.setCurrentStatuneExpireDate(subscriber.getCurrentStatuneExpireDate());
		subject.setCurrentStatuneId(subscriber.getCurrentStatuneId());
		subject.setDeviceTypeId(subscriber.getDeviceTypeId());
		subject.setDeviceImei(subscriber.getDeviceImei());
		subject.setPushToken(subscriber.getPushToken());
		subject.setMsisdnAcquisitionChannel(subscriber.getMsisdnAcquisitionChannel());
		subject.setSendSms(SubscriberUpdateSubject.DO_NOT_SEND_SMS); //no sms sent
		subject.setUpdateToken(SubscriberUpdateSubject.DO_NOT_UPDATE_TOKEN); //no token changed
		return subject;
	}
	
	/**
	 * Registration happens only when the lookup by msisdn and application id reports failure or
	 * returns no subscriber. Otherwise the existing record is returned unchanged.
	 */
	public SubscriberResponse getOrAddByMsisdn(SubscriberStub stub) throws RestClientException {
		SubscriberResponse result = getByMsisdn(stub.getMsisdn(), stub.getApplicationId());
		//check if we don't have acquired results
		if(!result.indicatesSuccess() || result.getResult()==null)
			result = addSubscriber(stub);
		
		return result;
	}
	
	/**
	 * Looks up the subscriber first because the confirm request needs its msisdn. If that lookup
	 * fails, the result is false and no confirmation is sent.
	 */
	public boolean confirmSubscriberCode(Integer subscriberId, String expectedCode) throws RestClientException{
		SubscriberResponse response = getById(subscriberId);
		if(response.indicatesSuccess()){
			ConfirmSubscriberRequest request = new ConfirmSubscriberRequest();
			// The application id is fixed at 1 here and is not taken from the subscriber.
			request.setApplicationId(1);
			request.setConfirmationCode(expectedCode);
			request.setMsisdn(response.getResult().getMsisdn());
			return confirmSubscriber(request).indicatesSuccess();
		}else
			return false;
	}
	
	/**
	 * Uses the subscriber's own stored token as the expected confirmation code.
	 */
	public boolean confirmSubscriberCode(Subscriber subscriber) throws RestClientException{
		return confirmSubscriberCode(subscriber.getId(), subscriber.getToken());
	}
	
	/**
	 * Asks the registrar for a push registration id. When one arrives, a background task writes it
	 * into subject, PUTs the subject, and then registers the same id through tokenRepository.
	 * Nothing is returned; failures only reach the log through the callback's error method.
	 */
	public void savePushTokenOfSubscriber(final Activity activity, GCMRegistrar registrar, final SubscriberUpdateSubject subject, final PushServerTokenRepository tokenRepository){
				
		registrar.requestRegistrationId(activity, new GCMRegistrar.RegisterCompleteCallback() {		
			@Override
			public void call(final String registerId) {		
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
		
						try{							
							// Mutates the caller's subject, so it still holds the new push token
							// after this runs.
							subject.setPushToken(registerId);
							SubscriberResponse response = updateSubscriber(subject);
							if(!response.indicatesSuccess()){
								throw new Exception(response.getErrorDescription());
							}
							// Runs only after the subscriber update succeeded. A failed update
							// throws above, so no token is registered for a record that was not
							// updated.
							tokenRepository.configure();
							calvovel.statune.entity.PushServerToken securityToken = tokenRepository.makeToken(registerId);
							TokenResponse tokenResponse = tokenRepository.registerToken(securityToken);
							if(!tokenResponse.indicatesSuccess()){
								throw new Exception(tokenResponse.getErrorDescription());
							}
						}catch(Exception e){
							// Resolves to the enclosing callback's call(Exception), which logs the
							// error. Nothing is rethrown, so onPostExecute still runs.
							call(e);
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(Void param) {
						// Runs on the UI thread after the background work. It casts the root
						// context to BaseActivity, so this method only works when the bean is
						// bound to such an activity.
						if(!((BaseActivity)context).isNetworkConnected())
							((BaseActivity)context).showNetworkNotConnectedErrorDialog();
					}
				}.execute(null, null, null);
			}
			
			@Override
			public void call(Exception error) {
				if(error!=null)
					Log.e(TAG, error.getMessage(), error);
			}
		});		
	}
	
	/**
	 * PUTs the request to the endpoint plus "/confirm". It shares the anonClient lock with the
	 * other admin calls.
	 */
	@Override
	public SubscriberResponse confirmSubscriber(
			ConfirmSubscriberRequest confirmSubscriberRequest) {
		synchronized (anonClient) {
			HttpHeaders httpHeaders = new HttpHeaders();
			HttpEntity<ConfirmSubscriberRequest> requestEntity = new HttpEntity<ConfirmSubscriberRequest>(confirmSubscriberRequest, httpHeaders);
			return getRestTemplate().exchange(AdminAPIEndpoint.SUBSCRIBER.concat("/confirm"), HttpMethod.PUT, requestEntity, SubscriberResponse.class).getBody();
		}
	}

}
