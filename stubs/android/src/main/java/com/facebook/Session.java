// Stand-in for the Facebook Android SDK's Session: logs in through LoginActivity (request code
// 0xface) and keeps the access token, its expiry and the granted permissions in memory.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Session {
    static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

    private static volatile Session activeSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile SessionState state = SessionState.CREATED;
    private StatusCallback callback;
    private volatile String accessToken;
    private Date expirationDate;
    private List<String> permissions = new ArrayList<String>();
    private List<String> pendingPermissions;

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
     * Without a login UI there is no stored token to open with, so nothing happens and null is returned.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        if (!allowLoginUI) {
            return null;
        }
        Session session = new Session();
        activeSession = session;
        session.callback = callback;
        session.state = SessionState.OPENING;
        session.authorize(activity, session.permissions);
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

    public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        List<String> wanted = new ArrayList<String>(permissions);
        wanted.addAll(newPermissionsRequest.permissions);
        authorize(newPermissionsRequest.activity, wanted);
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        expirationDate = null;
        permissions = new ArrayList<String>();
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
