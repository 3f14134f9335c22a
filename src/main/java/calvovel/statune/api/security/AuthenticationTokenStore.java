package calvovel.statune.api.security;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * Default store: the fixed anonymous credentials used for the open admin API.
 */
public class AuthenticationTokenStore implements TokenStore {

    @Override
    public AuthenticationToken getToken() {
        return new AuthenticationToken(AuthScope.ANY, new UsernamePasswordCredentials("anonymous", ""));
    }
}
