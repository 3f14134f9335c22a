/*
 * Holds the user endpoint URLs, each one BASE followed by a secure/user path with no trailing
 * slash, unlike most of the admin entries.
 */
package calvovel.statune.api.http;

public class UserAPIEndpoint extends APIEndpoint {

    public static final String FEEDBACK = BASE + "secure/user/feedback";

    public static final String CATEGORY = BASE + "secure/user/category";

    public static final String SETTING = BASE + "secure/user/setting";

    public static final String SUBSCRIBER = BASE + "secure/user/subscriber";

    public static final String STATUNE = BASE + "secure/user/statune";

    /**
     * The path segment is subscriberSocialNetwork, not the constant's name.
     */
    public static final String SOCIAL_NETWORK = BASE + "secure/user/subscriberSocialNetwork";

    public static final String PUSH_SERVER = BASE + "secure/user/pushserver";


}
