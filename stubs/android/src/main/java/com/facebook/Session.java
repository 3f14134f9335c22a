// Stand-in for the Facebook Android SDK's Session: logs in through LoginActivity (request code
// 0xface) and keeps the access token, its expiry and the granted permissions, cached in the app's
// preferences so that a later start opens with them.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Session {
    static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

    private static volatile Session activeSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile SessionState state = SessionState.CREATED;
    /**
     * Holds one callback, with no addCallback or removeCallback as the SDK's Session has.
     */
    private StatusCallback callback;
    private volatile String accessToken;
    private Date expirationDate;
    private List<String> permissions = new ArrayList<String>();
    private List<String> pendingPermissions;
    private SharedPreferences tokenCache;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class NewPermissionsRequest {
        private final Activity activity;
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Opens with the cached token while it is valid; otherwise logs in when a login UI is allowed, else returns null.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        SharedPreferences cache = activity.getSharedPreferences("com.facebook.TokenCache", Context.MODE_PRIVATE);
        boolean cached = cache.getLong("expires", 0) > System.currentTimeMillis();
        if (!allowLoginUI && !cached) {
            return null;
        }
        Session session = new Session();
        activeSession = session;
        session.tokenCache = cache;
        session.callback = callback;
        if (cached) {
            session.accessToken = cache.getString("token", null);
            session.expirationDate = new Date(cache.getLong("expires", 0));
            session.permissions = new ArrayList<String>(Arrays.asList(TextUtils.split(cache.getString("permissions", ""), ",")));
            session.postStateChange(SessionState.OPENED, null);
        } else {
            session.state = SessionState.OPENING;
            session.authorize(activity, session.permissions);
        }
        return session;
    }

    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || pendingPermissions == null) {
            return false;
        }
        List<String> requested = pendingPermissions;
        pendingPermissions = null;
        if (resultCode == Activity.RESULT_OK) {
            accessToken = data.getStringExtra(LoginActivity.EXTRA_ACCESS_TOKEN);
            expirationDate = new Date(data.getLongExtra(LoginActivity.EXTRA_EXPIRES, 0));
            permissions = requested;
            tokenCache.edit().putString("token", accessToken).putLong("expires", expirationDate.getTime())
                    .putString("permissions", TextUtils.join(",", permissions)).commit();
            postStateChange(state == SessionState.OPENING ? SessionState.OPENED : SessionState.OPENED_TOKEN_UPDATED,
                    null);
        } else {
            Exception exception = data == null
                    ? new FacebookOperationCanceledException("User canceled log in.")
                    : new FacebookAuthorizationException(data.getStringExtra(LoginActivity.EXTRA_ERROR));
            postStateChange(state == SessionState.OPENING ? SessionState.CLOSED_LOGIN_FAILED : state, exception);
        }
        return true;
    }

    /**
     * No state check here, so a closed session or one already awaiting login starts a new login;
     * the SDK throws UnsupportedOperationException in both cases.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        List<String> wanted = new ArrayList<String>(permissions);
        wanted.addAll(newPermissionsRequest.permissions);
        authorize(newPermissionsRequest.activity, wanted);
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        expirationDate = null;
        permissions = new ArrayList<String>();
        tokenCache.edit().clear().commit();
        postStateChange(SessionState.CLOSED, null);
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    String getAccessToken() {
        // Package-private here, while the SDK's getAccessToken is public.
        return accessToken;
    }

    private void authorize(Activity activity, List<String> wanted) {
        pendingPermissions = wanted;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_SCOPE, TextUtils.join(",", wanted));
        activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
    }

    private void postStateChange(final SessionState newState, final Exception exception) {
        state = newState;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, exception);
                }
            });
        }
    }
}
