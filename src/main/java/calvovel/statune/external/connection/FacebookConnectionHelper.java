/*
 * Connects a subscriber network record to Facebook through the SDK's active Session, fills it with
 * the Facebook user id and session expiry, and disconnects by closing the session and clearing its
 * token. A static counter, shared by every instance, counts connect attempts that are still
 * waiting for a login result. Only the attempt that raises it to one may show the login UI, and
 * the status callback lowers it once a session opens or fails. Publishing first makes sure a
 * session is open, then asks for the publish permission if it is missing and posts a feed story
 * built from string resources.
 */
package calvovel.statune.external.connection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.R;
import calvovel.statune.app.BaseApplication;
import calvovel.statune.entity.Statune;
import calvovel.statune.entity.SubscriberSocialNetwork;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for establishing and terminating connections to Facebook.
 */
@EBean
public class FacebookConnectionHelper implements ConnectionHelper {

    //static to avoid duplicate login dialogs (if many fb calls happen at same time)
    private static volatile Integer STATIC_PENDING_REQUEST_COUNT = 0;
    /**
     * Guards every change to the counter, because the increment and the clamped decrement each
     * read and then write a boxed Integer, and volatile alone would not make that pair atomic.
     */
    private static final Object PENDING_REQUEST_LOCK = new Object();

    /**
     * Holds the context from the most recent connect or disconnect call.
     */
    private Context context;

    /**
     * Clamped at zero, so a decrement with nothing pending leaves the count at 0 (max(0, 0 - 1) =
     * 0). This matters because connect can reach the callback's decrement without ever having
     * incremented. Returns the new count.
     */
    private static Integer decreasePendingRequestCount() {
        synchronized (PENDING_REQUEST_LOCK) {
            STATIC_PENDING_REQUEST_COUNT = Math.max(0, STATIC_PENDING_REQUEST_COUNT - 1);
            return STATIC_PENDING_REQUEST_COUNT;
        }
    }

    /**
     * Pre-increments and returns the new count. With two overlapping connects, the first gets 1
     * and may show the login UI, and the second gets 2 and may not.
     */
    private static Integer increasePendingRequestCount() {
        synchronized (PENDING_REQUEST_LOCK) {
            return ++STATIC_PENDING_REQUEST_COUNT;
        }
    }

    /**
     * Helper class for calling the ConnectCallback when a successful login is completed.
     *
     * @see ConnectionHelper.ConnectCallback
     * @see Session.StatusCallback
     */
    private class FacebookConnectionCallback implements Session.StatusCallback {

        /**
         * The record being connected and the caller's callback, both captured at construction so
         * the asynchronous "me" request can fill the record and report back.
         */
        private SubscriberSocialNetwork network;
        private ConnectCallback callback;

        public FacebookConnectionCallback(ConnectionHelper.ConnectCallback callback,
                                          SubscriberSocialNetwork network) {
            this.callback = callback;
            this.network = network;
        }

        /**
         * The SDK may call this for several session states. Only an opened session or a non-null
         * exception is acted on; any other state, such as one still opening, is ignored and leaves
         * the counter unchanged.
         */
        @Override
        public void call(final Session session, SessionState state, Exception exception){
            if (session.isOpened()) {
                decreasePendingRequestCount();
                // Fetches the logged-in user asynchronously; the record is filled and success
                // reported only inside this inner callback.
                Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        if (user != null) {
                            // Both the token and the user id are set to the Facebook user id, not
                            // to the session's access token.
                            network.setToken(user.getId());
                            network.setUserId(user.getId());

                            //store expire date
                            @SuppressLint("SimpleDateFormat")
                            SimpleDateFormat format = new SimpleDateFormat("ddMMyyHHmmss");
                            // The pattern gives day, month, two-digit year, hour, minute and
                            // second with no separators, so the stored expiry is always twelve
                            // digits.
                            network.setTokenExpireDate(format.format(session.getExpirationDate()));

                            callback.onSuccess(network);
                        } else if (response.getError() != null) {
                            callback.onError(network, new Exception(response
                                    .getError().getErrorMessage()));
                        }
                    }
                });
            } else if (exception != null) {
                // A failed login also releases its pending slot, so a later connect can show the
                // login UI again.
                decreasePendingRequestCount();
                callback.onError(network, exception);
            }
        }
    }

    /**
     * @see ConnectionHelper#connect(android.content.Context, calvovel.statune.entity.SubscriberSocialNetwork,
     *      calvovel.statune.external.connection.ConnectionHelper.ConnectCallback)
     */
    @Override
    public void connect(Context context, SubscriberSocialNetwork network, ConnectCallback callback) {
        // Login needs an Activity. When this is called through ConnectionHelperAdapter, the thrown
        // exception reaches the caller's onError.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Cannot connect outside of an activity");
        }
        this.context = context;
        Session session = Session.getActiveSession();
        // Sharing is switched on before the login outcome is known and is not switched off again
        // on error.
        network.setSharingEnabled(true);

        // Because && binds tighter than ||, this runs the callback directly when the session is
        // already open, or when the volatile cache records that the user cancelled a Facebook
        // login. In the cancelled case no login is attempted.
        if (session != null && session.isOpened()
            || ((BaseApplication)((Activity)context).getApplication())
                    .getVolatileCache().isUserCancelledFbLogin()) {
            new FacebookConnectionCallback(callback, network).call(session, null, null);
        } else {
            // Passes true for showing the login UI only when this call moved the pending count
            // from 0 to 1.
            Session.openActiveSession((Activity) context,
                    increasePendingRequestCount() == 1,
                    new FacebookConnectionCallback(callback, network));
        }
    }

    /**
     * @see ConnectionHelper#disconnect(android.content.Context, calvovel.statune.entity.SubscriberSocialNetwork,
     *      calvovel.statune.external.connection.ConnectionHelper.DisconnectCallback)
     */
    @Override
    public void disconnect(Context context, SubscriberSocialNetwork network,
                           DisconnectCallback callback) {
        // Same Activity requirement as connect, even though the SDK calls below do not use the
        // context.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Cannot connect outside of an activity");
        }
        this.context = context;
        Session activeSession = Session.getActiveSession();
        if (activeSession != null) {
            // Clearing the token information means the next connect must go through login again.
            activeSession.closeAndClearTokenInformation();
        }

        // Success is reported whether or not there was an active session to close.
        network.setDisconnected();
        network.setSharingEnabled(false);
        callback.onSuccess(network);
    }

    /**
     * Publish a new feed story pertaining to a particular {@link Statune}
     */
    public void publishFeedSetStatune(final Context context, final Statune statune){
        final Session session = Session.getActiveSession();
        // A missing or closed session is opened with the login UI allowed. This path does not
        // touch the pending-request counter.
        if (session == null  || !session.isOpened()) {
            Session.openActiveSession((Activity)context, true, new Session.StatusCallback() {
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    // Any state other than opened is ignored here, so no post is made if login
                    // fails.
                    if(session.isOpened()){
                        requestNewPublishPermissionsIfNeeded(context, session, statune);
                    }
                }
            });
        } else {
            // The user has already logged in, so try to post immediately
            requestNewPublishPermissionsIfNeeded(context, session, statune);
        }
    }

    /**
     * Requests the publish permission if the session lacks it, then publishes to the user's stream
     */
    public void requestNewPublishPermissionsIfNeeded(final Context context, Session session, final Statune statune){
        boolean havePermission = false;
        // The permission name is matched case-insensitively.
        if(session.getPermissions() != null){
            // Check if session has the Publish permission
            for (String permission : session.getPermissions()) {
                if (permission.equalsIgnoreCase("publish_stream")) {
                    havePermission = true;
                    break;
                }
            }
        }

        // If the session doesn't have publish permissions, request them
        if (!havePermission) {
            // No permissions found, request new publish permissions
            List<String> permissions = new ArrayList<String>();
            permissions.add("publish_stream");
            Session.NewPermissionsRequest request = new Session.NewPermissionsRequest((Activity) context, permissions);
            // Nothing here waits for the permission request to finish; the post below is prepared
            // and sent in the same call either way.
            session.requestNewPublishPermissions(request);
        }

        // Make a request to the Graph API to post on the user's wall
        final Bundle postParameters = new Bundle();
        postParameters.putString("message", statune.getStatuneName());
        postParameters.putString("name", ((Activity)context).getResources().getString(R.string
                .share_set_tone_fb_title));
        // The link resource is used as a MessageFormat pattern, with the statune id as argument 0.
        postParameters.putString("link", MessageFormat.format(((Activity)context)
                .getResources().getString(R.string.share_set_tone_fb_link), statune.getStatuneId()));
        postParameters.putString("picture", ((Activity)context)
                .getResources().getString(R.string.share_set_tone_fb_picture_url));
        postParameters.putString("caption", ((Activity)context)
                .getResources().getString(R.string.share_set_tone_fb_caption));
        postParameters.putString("description", ((Activity)context)
                .getResources().getString(R.string.share_set_tone_fb_description));

        ((Activity)context).runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Reads the active session at run time instead of using the session parameter. The
                // response is not inspected, since no callback is attached to the request.
                Request request = new Request(Session.getActiveSession(),
                        "feed",
                        postParameters, HttpMethod.POST);

                RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
            }
        });
    }
}
