package calvovel.statune.api.security;

/**
 * Source of the credentials that requests are sent with.
 */
public interface TokenStore {
    AuthenticationToken getToken();
}
