/*
 * Shares by opening a tweet web-intent URL with ACTION_VIEW. buildUri builds the query string from
 * translateParameters with twitter4j's HttpParameter.encodeParameters and adds it after "?". The
 * tweet text is the title, followed by a space and the re-assembled content URL when that URL
 * parses. A fixed hashtag parameter is always added.
 */
package calvovel.statune.external.sharing.endpoint;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import twitter4j.internal.http.HttpParameter;

/**
 * Sharing endpoint for twitter.
 * It supports the following parameters provided in a Bundle:
 * - SharingEndpoint.PARAMETER_TITLE
 * - SharingEndpoint.PARAMETER_CONTENT_URL
 *
 */
@EBean(scope = Scope.Singleton)
public class TwitterSharingEndpoint extends SharingEndpoint {

    private static final String TAG =
            "calvovel.statune.external.sharing.endpoint.TwitterSharingEndpoint";

    /**
     * Base of the tweet URL that the query string is appended to.
     */
    private static final String WEB_INTENT_URL = "https://twitter.com/intent/tweet";
    private static final String INTENT_PARAMETER_TEXT = "text";
    private static final String INTENT_PARAMETER_HASHTAGS = "hashtags";
    private static final String ENCODING = "UTF-8";

    @Override
    public void share(Context context, Bundle parameters) {
        // The finished URI opens in whatever app handles ACTION_VIEW for it.
        Uri shareUri = buildUri(parameters, context);
        Intent actionShareIntent = new Intent(Intent.ACTION_VIEW, shareUri);
        context.startActivity(actionShareIntent);
    }

    private Uri buildUri(Bundle options, Context context) {
        StringBuffer uriBuilder = new StringBuffer(WEB_INTENT_URL);

        // Create query string
        String params = HttpParameter.encodeParameters(translateParameters(options, context));
        // translateParameters always returns the text and hashtags parameters, so the encoded
        // string is never empty in practice and "?" is always added.
        if (params.length() > 0) {
            uriBuilder.append("?").append(params);
        }
        return Uri.parse(uriBuilder.toString());
    }

    private HttpParameter[] translateParameters(Bundle parameters, Context context) {
        List<HttpParameter> tweetParameters = new ArrayList<HttpParameter>();

        // Build tweet message
        StringBuilder tweetMessageBuilder = new StringBuilder();
        // An absent title is left out.
        tweetMessageBuilder.append(parameters.getString(PARAMETER_TITLE, ""));

        // Parse and append url
        try {
            // The seven-argument URI constructor quotes characters that are illegal in each part,
            // so a space in the path comes out as %20 in the appended URL.
            URL parsedUrl = new URL(parameters.getString(PARAMETER_CONTENT_URL));
            URI url = new URI(parsedUrl.getProtocol(), parsedUrl.getUserInfo(),
                    parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath(),
                    parsedUrl.getQuery(), parsedUrl.getRef());
            tweetMessageBuilder.append(" ");
            tweetMessageBuilder.append(url.toURL());
        } catch (MalformedURLException e) {
            Log.d(TAG, "Content Url '" + parameters.getString(PARAMETER_CONTENT_URL) + "' is malformed.");
        } catch (URISyntaxException e) {
            Log.d(TAG, "Could not extract URI from '" + parameters.getString(PARAMETER_CONTENT_URL) + "'");
        }

        // Append tweet message
        tweetParameters.add(new HttpParameter(INTENT_PARAMETER_TEXT, tweetMessageBuilder.toString()));

        // Append twitter hashtag
        tweetParameters.add(new HttpParameter(INTENT_PARAMETER_HASHTAGS, "statune"));

        // With no title and a malformed URL, the text parameter is still sent, holding an empty
        // string.
        return tweetParameters.toArray(new HttpParameter[tweetParameters.size()]);
    }

}
