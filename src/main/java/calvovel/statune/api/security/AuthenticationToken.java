/*
 * Immutable value that pairs an Apache HTTP AuthScope with Credentials; both are fixed in the
 * constructor, and token stores return it to describe how requests authenticate.
 */
package calvovel.statune.api.security;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;

/**
 * Credentials together with the scope they apply to.
 */
public class AuthenticationToken {

    private final AuthScope scope;

    private final Credentials credentials;

    public AuthenticationToken(AuthScope scope, Credentials credentials) {
        this.scope = scope;
        this.credentials = credentials;
    }

    public AuthScope getScope() {
        return scope;
    }

    public Credentials getCredentials() {
        return credentials;
    }
}
