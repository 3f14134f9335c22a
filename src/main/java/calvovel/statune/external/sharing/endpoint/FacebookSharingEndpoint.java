/*
 * Shares a feed post through the Facebook SDK web dialog. share requires an Activity context. If
 * no active session exists, or it is closed, share opens one with a callback that builds and shows
 * the dialog once the session opens, or shows an alert picked from the exception text. If a
 * session is already open, it builds and shows the dialog at once. prepareDialog turns the shared
 * Bundle into feed parameters and stores the built dialog in mDialog. The dialog's completion
 * listener clears mDialog and toasts on any error other than a cancellation.
 */
package calvovel.statune.external.sharing.endpoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;

import calvovel.statune.R;

/**
 * This is the sharing endpoint for facebook.
 * It supports the following parameters provided in a Bundle:
 * - SharingEndpoint.PARAMETER_CAPTION
 * - SharingEndpoint.PARAMETER_PICTURE_MAIN
 * - SharingEndpoint.PARAMETER_TITLE
 * - SharingEndpoint.PARAMETER_DESCRIPTION
 * - SharingEndpoint.PARAMETER_CONTENT_URL
 *
 * A web dialog is shown to perform the sharing.
 */
@EBean
public class FacebookSharingEndpoint extends SharingEndpoint {

    private static final String TAG =
            "calvovel.statune.external.sharing.endpoint.FacebookSharingEndpoint";

    /**
     * Action name handed to WebDialog.Builder; it selects the feed dialog.
     */
    private static final String DIALOG_ACTION_FEED = "feed";

    /**
     * The name, description, caption and picture keys have the same string values as the matching
     * SharingEndpoint keys; only the link key differs from "content_url".
     */
    private static final String DIALOG_PARAMETER_NAME = "name";
    private static final String DIALOG_PARAMETER_LINK = "link";
    private static final String DIALOG_PARAMETER_PICTURE = "picture";
    private static final String DIALOG_PARAMETER_DESCRIPTION = "description";
    private static final String DIALOG_PARAMETER_CAPTION = "caption";

    /**
     * Set by prepareDialog and shown right after it; the completion listener sets it back to null.
     */
    private WebDialog mDialog;

    @Override
    public void share(final Context context, final Bundle parameters) {
        // Check argument
        if (!(context instanceof Activity)) {
            // An Activity is required because openActiveSession below takes one and the dialogs
            // are shown in its window.
            throw new IllegalArgumentException("FacebookSharingEndpoint requires an activity as context");
        }

        // Check Session
        if (Session.getActiveSession() == null || Session.getActiveSession().isClosed()) {
            // No session, or closed, create a new one
            Session.StatusCallback sessionStatusCallback = new Session.StatusCallback() {

                // Handler for session callbacks
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    // With no exception, only an opened state leads to sharing; any other state
                    // passes through without action.
                    if (exception == null) {
                        if (state.isOpened()) {
                            // Now we can share the feed
                            prepareDialog(context, parameters);
                            mDialog.show();
                        }
                    } else {
                        // Errors are told apart only by exact comparison of the localized message.
                        // Either cancel message gives the user-canceled alert. "Log in attempt
                        // aborted." and every other message give the permission-missing alert.
                        if (exception.getLocalizedMessage().equals("User canceled log in.") ||
                            exception.getLocalizedMessage().equals("User canceled operation.")) {
                            // Show message that login is needed
                            displayAlertDialog(context, R.string.activity_login_facebook_user_canceled,
                                    false, new DialogInterface.OnClickListener() {

                                        // The listener does nothing, but pressing the alert's
                                        // positive button still closes the alert.
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Dismiss dialog
                                        }

                                    });

                        } else if (exception.getLocalizedMessage().equals("Log in attempt aborted.")) {
                            // Show message that permissions are missing
                            displayAlertDialog(context, R.string.activity_login_facebook_permission_missing,
                                    false, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }

                                    });
                        } else {
                            // Show message that login is needed
                            displayAlertDialog(context, R.string.activity_login_facebook_permission_missing,
                                    false, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }

                                    });
                        }
                    }
                }

            };

            // Try to open session
            Session.openActiveSession((Activity)context, true, sessionStatusCallback);
            // Returning here means the feed is shared only from the callback once the session
            // opens, never twice.
            return;
        }

        // Session available, share the feed
        if (Session.getActiveSession().getState().isOpened()) {
            // Share the feed
            prepareDialog(context, parameters);
            mDialog.show();
        }
    }

    /**
     * Because of the UiThread mark, callers reach this through the subclass override, which posts
     * it to a Handler.
     */
    @UiThread
    void displayAlertDialog(Context context, Integer errorMessageId, boolean isCancelable,
                            DialogInterface.OnClickListener onClickListener) {
        // Every call here passes false for isCancelable, so the back key does not close these
        // alerts and only the single positive button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
            .setMessage(errorMessageId)
            .setCancelable(isCancelable)
            .setPositiveButton("Tamam", onClickListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Must run before mDialog.show(); each call replaces any earlier dialog held in mDialog.
     */
    private void prepareDialog(final Context context, Bundle parameters) {
        // Translate our Bundle to facebook specific bundle
        Bundle feedParameters = translateParameters(parameters);

        // Setup and build web dialog dialog
        WebDialog.Builder dialogBuilder =
                new WebDialog.Builder(context, Session.getActiveSession(), DIALOG_ACTION_FEED, feedParameters);

        // Set the onCompleteListener for the dialog
        dialogBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                mDialog = null;
                // A cancellation by the user arrives as FacebookOperationCanceledException and
                // stays silent; any other error is logged and shown as a short toast.
                if (error != null &&
                        !(error instanceof FacebookOperationCanceledException)) {
                    Log.e(TAG, "Could not share feed: " + error.getMessage(), error);
                    Toast.makeText(context,
                            context.getText(R.string.facebook_share_exception),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The fullscreen flag is set on the dialog's window here, before show() is called.
        mDialog = dialogBuilder.build();

        // Turn fullscreen
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Facebook dialog takes the same parameters as we do, so we
     * simply transfer the things important to this endpoint.
     *
     * @param parameters extractable parameters
     * @return parameters for the facebook dialog
     */
    private Bundle translateParameters(Bundle parameters) {
        Bundle feedParameters = new Bundle();

        // Name, caption and description are always put, as "" when missing; picture and link are
        // put only when present.
        feedParameters.putString(DIALOG_PARAMETER_NAME,
                parameters.getString(PARAMETER_TITLE, ""));
        feedParameters.putString(DIALOG_PARAMETER_CAPTION,
                parameters.getString(PARAMETER_CAPTION, ""));
        feedParameters.putString(DIALOG_PARAMETER_DESCRIPTION,
                parameters.getString(PARAMETER_DESCRIPTION, ""));

        String pictureMain = parameters.getString(PARAMETER_PICTURE_MAIN);
        if (pictureMain != null) {
            feedParameters.putString(DIALOG_PARAMETER_PICTURE, pictureMain);
        }

        // The "content_url" entry is passed to the dialog under the "link" key.
        String link = parameters.getString(PARAMETER_CONTENT_URL);
        if (link != null) {
            feedParameters.putString(DIALOG_PARAMETER_LINK, link);
        }

        return feedParameters;
    }

}
