package calvovel.statune.external.sharing.endpoint;

import android.content.Context;
import android.os.Bundle;

/**
 * Base class for all sharing endpoints.
 * This class can be used to create intents for
 * sharing content on different social networks
 * or via email.
 *
 */
public abstract class SharingEndpoint {

    /**
     * These keys carry the same names the Facebook feed dialog uses, while the content url key
     * differs from its "link".
     */
    public static final String PARAMETER_TITLE = "name";
    public static final String PARAMETER_CAPTION = "caption";
    public static final String PARAMETER_DESCRIPTION = "description";
    public static final String PARAMETER_PICTURE_MAIN = "picture";
    public static final String PARAMETER_CONTENT_URL = "content_url";

    /**
     * Shares the content specified by the content url on behalf
     * of the current user.
     */
    public abstract void share(Context context, Bundle parameters);

}
