package calvovel.statune.app;

/**
 * Application wide constants: the API server's scheme and port, and the server-side ids of
 * social networks and device types.
 */
public final class Application {

    public static final boolean API_SERVER_HTTPS = false;

    public static final int API_SERVER_PORT = 8765;

    public enum SocialNetwork {
        FACEBOOK(1),
        TWITTER(2),
        PHONEBOOK(3);

        private final Integer id;

        SocialNetwork(Integer id) {
            this.id = id;
        }

        public Integer getId() {
            return id;
        }
    }

    public enum DeviceType {
        ANDROID(1);

        private final Integer id;

        DeviceType(Integer id) {
            this.id = id;
        }

        public Integer getId() {
            return id;
        }
    }
}
