/*
 * Builds a twitter4j TwitterFactory whose configuration carries the OAuth consumer key and secret
 * read from string resources of the injected context, with SSL turned on. Each call to
 * getTwitterFactory makes a fresh builder and factory, so the key and secret are read from
 * resources again every time.
 */
package calvovel.statune.twitter.config;

import android.content.Context;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.api.Scope;

import calvovel.statune.R;

import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Provides a configured twitter factory based on application specific settings.
 */
@EBean(scope = Scope.Singleton)
public class ConfiguredTwitterFactoryProvider
	{
	/**
	 * Assigned by the subclass during initialisation; both getters dereference it, so it must be
	 * set before any of them runs.
	 */
	@RootContext
	Context mContext;

	public synchronized TwitterFactory getTwitterFactory()
		{
		ConfigurationBuilder builder = new ConfigurationBuilder();

		builder.setOAuthConsumerKey(getOAuthConsumerKey());
		builder.setOAuthConsumerSecret(getOAuthConsumerSecret());
		builder.setUseSSL(true); // keeps the oauth headers from being sent
									// in clear text

		Configuration config = builder.build();

		return new TwitterFactory(config);
		}

	public String getOAuthConsumerKey()
		{
		return mContext.getText(R.string.external_twitter_consumer_key).toString();
		}

	public String getOAuthConsumerSecret()
		{
		return mContext.getText(R.string.external_twitter_consumer_secret).toString();
		}
	}
