/*
 * Builds the base URL once, when the class is loaded. The endpoint constant classes prefix this
 * URL onto their paths, and its scheme and port come from the Application settings.
 */
package calvovel.statune.api.http;

import android.util.Log;

import calvovel.statune.app.Application;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.util.StringUtils;

public class APIEndpoint {

    /**
     * Declared before BASE so that it is already set when BASE's initializer logs a failure.
     * Reordering the two fields would log with a null tag.
     */
    private static final String TAG = APIEndpoint.class.getName();

    protected static final String BASE = constructBaseEndpointPath();


    private static String constructBaseEndpointPath() {
        String scheme = Application.API_SERVER_HTTPS ? "https" : "http";
        String host = "api.service.example";
        int port = Application.API_SERVER_PORT;

        String path = "statune";
        // Normalizes the path to exactly one leading and one trailing slash, so "statune" becomes
        // "/statune/" and subclass paths append without a separator.
        path = StringUtils.cleanPath(path);
        path = StringUtils.trimLeadingCharacter(path, '/');
        path = StringUtils.trimTrailingCharacter(path, '/');
        path = "/" + path + "/";

        URI uri;
        try {
            uri = new URI(scheme, null, host, port, path, null, null);
        } catch (URISyntaxException e) {
            Log.e(TAG, "Building URI failed", e);
            // On failure BASE becomes empty, so every endpoint constant degrades to a relative
            // path such as secure/user/feedback.
            return "";
        }

        return uri.toString();
    }
}
