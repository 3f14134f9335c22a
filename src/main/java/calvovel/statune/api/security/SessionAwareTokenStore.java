package calvovel.statune.api.security;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import calvovel.statune.app.SessionBag_;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * Credentials of the signed-in subscriber: the subscriber id as user name and the confirmation
 * code as password, read from the session each time. Empty before login.
 */
@EBean
public class SessionAwareTokenStore implements TokenStore {

    @Pref
    SessionBag_ session;

    @Override
    public AuthenticationToken getToken() {
        String username = session.subscriberId().exists() ? String.valueOf(session.subscriberId().get()) : "";
        return new AuthenticationToken(AuthScope.ANY, new UsernamePasswordCredentials(username, session.confirmationCode().get()));
    }
}
