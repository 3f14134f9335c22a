/*
 * Drives the Twitter OAuth login and keeps its result in shared preferences. activateSession picks
 * one of three paths: with a persisted login it rebuilds a client from the stored token; when the
 * activity's intent data starts with the callback URL it exchanges the verifier for an access
 * token; otherwise it fetches a request token and opens OauthCallbackControllerActivity, whose
 * result returns through onActivityResult into the same exchange. The request token and callback
 * are kept in fields between those steps, so the exchange works only on the instance that started
 * the login. Each outcome reaches the caller through ActivationCallback as a client, a
 * SessionState and an error.
 */
package calvovel.statune.twitter.persistence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.googlecode.androidannotations.api.Scope;

import calvovel.statune.R;
import calvovel.statune.entity.Statune;
import calvovel.statune.twitter.OauthCallbackControllerActivity;
import calvovel.statune.twitter.OauthCallbackControllerActivity_;
import calvovel.statune.twitter.config.ConfiguredTwitterFactoryProvider;

import java.text.MessageFormat;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

@EBean(scope = Scope.Singleton)
public class SessionManager
	{

	/**
	 * Set by startNewSession and read by handleCallback for the verifier exchange; null until a
	 * new session has been started on this instance.
	 */
	private RequestToken mRequestToken;
	/**
	 * Callback of the login that opened the OAuth activity; onActivityResult reports to it.
	 */
	private ActivationCallback mActivityCallback;
	/**
	 * Filled once in configure; intent data must start with it to be handled as an OAuth redirect.
	 */
	private String TWITTER_CALLBACK_URL;
	@RootContext
	Context rootContext;
	@Pref
	Session_ mPersistedSession; // The secrets used to access resources

	private TwitterFactory mTwitterFactory;
	@Bean
	ConfiguredTwitterFactoryProvider mProvider;

	static final String URL_TWITTER_AUTH = "auth_url";
	static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";
	static final String URL_TWITTER_DENIED = "denied";

	/**
	 * Shared by all instances: true once activateSession has passed the login check, so a later
	 * activation without a redirect URI reports EMPTY instead of opening the login screen again;
	 * destroySession resets it.
	 */
	private static Boolean SHOWN_LOGIN_UI = false;
	private static Object STATIC_LOCK = new Object();

	@AfterInject
	void configure()
		{
		// Runs after injection, so mProvider and rootContext are already set here.
		mTwitterFactory = mProvider.getTwitterFactory();
		TWITTER_CALLBACK_URL = getCallbackURL();
		}

	public void activateSession(Activity activity, ActivationCallback callback)
		{
		if (isLoggedIn())
			{
			restoreSession(callback);
			return;
			}

		boolean shownUIAlready = false;
		// Reads and sets the flag in one block, so shownUIAlready is true on every call after the
		// first until destroySession.
		synchronized (SHOWN_LOGIN_UI)
			{
			if (SHOWN_LOGIN_UI)
				{
				shownUIAlready = true;
				}

			SHOWN_LOGIN_UI = true;
			}

		Uri uri = activity.getIntent().getData();
		if (uri != null && uri.toString().startsWith(TWITTER_CALLBACK_URL))
			{
			handleCallback(uri, callback);
			}
		else if (!shownUIAlready)
			{
			startNewSession(activity, callback);
			}
		else
			{
			// Login screen already opened and no redirect in this intent: report EMPTY with no
			// client and no error.
			callback.call(null, SessionState.EMPTY, null);
			}
		}

	public void destroySession()
		{
		// Clears every Session preference including isLoggedIn, so the next activateSession starts
		// a new login.
		mPersistedSession.clear();
		SHOWN_LOGIN_UI = false;
		}

	public String getCallbackURL()
		{
		return rootContext.getString(R.string.external_twitter_scheme) + "://"
				+ rootContext.getString(R.string.external_twitter_host);
		}

	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data)
		{
		// Any other request code or a cancelled result is reported as ERROR with a cancellation
		// exception, but only when a callback was stored.
		if (requestCode == OauthCallbackControllerActivity.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK)
			{
			Uri uri = data.getData();
			handleCallback(uri, mActivityCallback);
			}
		else
			{
			if (mActivityCallback != null)
				{
				Twitter twitter = null;
				Exception error = new TwitterException(rootContext.getString(R.string.twitter_share_canceled_exception));
				SessionState state = SessionState.ERROR;
				mActivityCallback.call(twitter, state, error);
				}
			}
		}

	/**
	 * Use this to quickly gauge if the current session as persisted is logged
	 * in.
	 * 
	 * @return True if the persisted credentials are currently logged in (even if not yet started). False otherwise.  
	 */
	public boolean isLoggedIn()
		{
		// A missing preference counts as logged out.
		return mPersistedSession.isLoggedIn().getOr(false);
		}

	private void handleCallback(final Uri uri, final ActivationCallback callback)
		{
		new AsyncTask<Void, Void, Void>()
			{

				@Override
				public Void doInBackground(Void... params)
					{
					Twitter twitter = null;
					Exception error = null;
					SessionState state;

					try
						{
						// A denied parameter means the user refused access; it is checked before
						// the verifier.
						if (uri.getQueryParameter(URL_TWITTER_DENIED) != null)
							{
							throw new TwitterException(rootContext.getString(R.string.twitter_share_canceled_exception));
							}

						String verifier = uri.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);
						if (verifier == null)
							{
							throw new TwitterException(rootContext.getString(R.string.twitter_share_exception));
							}

						twitter = mTwitterFactory.getInstance();
						// Needs the request token from startNewSession; a null token or a failed
						// exchange lands in the catch and becomes ERROR.
						AccessToken accessToken = twitter.getOAuthAccessToken(mRequestToken, verifier);

						synchronized (STATIC_LOCK)
							{
							// The token and secret are written before the flag, all under the same
							// lock.
							mPersistedSession.oAuthToken().put(accessToken.getToken());
							mPersistedSession.oAuthSecret().put(accessToken.getTokenSecret());
							mPersistedSession.isLoggedIn().put(true);
							}

						state = SessionState.ACTIVE;
						}
					catch (Exception e)
						{
						error = e;
						state = SessionState.ERROR;
						}

					if (callback != null)
						{
						// Runs on the AsyncTask worker thread, not the UI thread.
						callback.call(twitter, state, error);
						}

					return null;
					}
			}.execute(null, null, null);
		}

	private void startNewSession(final Activity activity, final ActivationCallback callback)
		{
		new AsyncTask<Void, Void, Void>()
			{

				@Override
				protected Void doInBackground(Void... params)
					{
					try
						{
						Twitter twitter = mTwitterFactory.getInstance();
						mRequestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);

						Intent intent = OauthCallbackControllerActivity_.intent(activity).get();
						intent.setData(Uri.parse(mRequestToken.getAuthenticationURL()));
						// Stored before the activity starts so onActivityResult can reach it.
						mActivityCallback = callback;
						activity.startActivityForResult(intent, OauthCallbackControllerActivity.REQUEST_CODE_LOGIN);
						}
					catch (Exception e)
						{
						callback.call(null, SessionState.ERROR, e);
						}

					return null;
					}
			}.execute(null, null, null);
		}

	private void restoreSession(ActivationCallback callback)
		{
		Twitter twitter;
		try
			{
			AccessToken accessToken = loadFromSession();
			// Runs on the caller's thread and only builds a client from the stored token.
			twitter = mTwitterFactory.getInstance(accessToken);
			}
		catch (Exception e)
			{
			callback.call(null, SessionState.ERROR, e);
			return;
			}

		callback.call(twitter, SessionState.ACTIVE, null);
		}

	private AccessToken loadFromSession()
		{
		// Missing values come back as the defaults declared in Session_.
		String token = mPersistedSession.oAuthToken().get();
		String secret = mPersistedSession.oAuthSecret().get();
		return new AccessToken(token, secret);
		}

	/**
	 * A function to update twitter feed with set information
	 */
	public void publishFeedSetStatune(final Context context, final Statune statune)
		{
		try
			{ // Get access token
			AccessToken accessToken = loadFromSession();
			Twitter twitter = mTwitterFactory.getInstance(accessToken);

			// Update status
			twitter.updateStatus(statune.getStatuneName()+" "+MessageFormat.format(context.getResources().getString(R.string.share_set_tone_tw_link), statune.getStatuneId()));
			}
		catch (Exception e)
			{
			// Failures are only logged; the caller gets no signal.
			Log.e("TwitterConnectionHelper.SessionManager", "Exception caught while posting tweet!", e);
			}
		}

	/**
	 * ERROR always comes with an exception, ACTIVE with a client and no error, EMPTY with neither.
	 */
	public enum SessionState
		{
		ACTIVE,
		ERROR,
		EMPTY
		}

	public static interface ActivationCallback
		{
		void call(Twitter twitter, SessionState state, Exception error);
		}
	}
