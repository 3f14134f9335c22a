/*
 * Holds the admin endpoint URLs, each one BASE followed by a secure/admin path. Reading any
 * constant triggers APIEndpoint's static initialization first.
 */
package calvovel.statune.api.http;

public class AdminAPIEndpoint extends APIEndpoint {

    public static final String SUBSCRIBER = BASE + "secure/admin/subscriber/";

    public static final String FEEDBACK = BASE + "secure/admin/feedback/";

    public static final String CATEGORY = BASE + "secure/admin/category/";

    public static final String DYNAMIC_TEXT = BASE + "secure/admin/dynamicText/";

    public static final String STATUNE = BASE + "secure/admin/statune/";

    public static final String MELODY = BASE + "secure/admin/melody/";

    public static final String SET_TYPE = BASE + "secure/admin/settype/";

    /**
     * Unlike the entries above, this one and APPLICATION_VERSION have no trailing slash, so any
     * segment appended to them needs its own separator.
     */
    public static final String SETTING = BASE + "secure/admin/setting";

    public static final String APPLICATION_VERSION = BASE + "secure/admin/applicationversion";

}
