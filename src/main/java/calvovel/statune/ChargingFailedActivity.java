/*
 * Lets a subscriber whose charging failed either query their charging status or retry the charge.
 * Each button click sets a submitting flag under a lock, shows a progress dialog and starts a
 * background task that calls the subscriber repository. The task then hands off to a UI-thread
 * method that clears the flag, hides the dialog and reports the outcome or an error. An active
 * subscriber is stored in the application cache and the user is sent to the main activity in a
 * fresh task.
 */
package calvovel.statune;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;

import calvovel.statune.api.response.ChargingResponse;
import calvovel.statune.api.response.SubscriberResponse;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.entity.Subscriber;
import calvovel.statune.entity.repository.SubscriberRepository;

@EActivity(R.layout.activity_charging_failed)
@NoTitle
public class ChargingFailedActivity extends BaseActivity {
    private static final String TAG = ChargingFailedActivity.class.getName();

    @Bean
    SubscriberRepository mRepository;
    @Bean
    ApplicationCache mAppCache;

    private final Object mLock = new Object();
    /**
     * True from a click until a success, error or exception path clears it; while it is set,
     * clicks on either button are ignored, so one request runs at a time.
     */
    private volatile boolean isSubmittingForm;
    private AlertDialog mAlertDialog;
    private ProgressDialog mProgressDialog;

    @Background
    void submitRetryChargingForm() {
        try {
            // Query status first
            SubscriberResponse response = mRepository.queryChargingStatus();
            // A failed query is not shown to the user; it only triggers the retry, and just the
            // retry's error text is displayed.
            if (response.indicatesSuccess()) {
                // No need to retry charging
                onQueryChargingStatusFormSubmitted(response.getResult());
            } else {
                // Retry charging
                ChargingResponse chargingResponse = mRepository.retryCharging();
                if (chargingResponse.indicatesSuccess()) {
                    // Successfully retried
                    onRetryChargingFormSubmitted();
                } else {
                    // Display whatever problem received from server
                    showErrorDialog(chargingResponse.getErrorDescription());
                }
            }
        } catch (Exception e) {
            // Any exception from the repository calls or from reading the responses lands here, so
            // the flag is cleared and the user sees a message.
            handleException(e);
        }
    }

    @UiThread
    void onRetryChargingFormSubmitted() {
        synchronized (mLock) {
            isSubmittingForm = false;
            hideProgressDialog();
        }

        Toast.makeText(this, R.string.activity_charging_failed_charging_retried, Toast.LENGTH_SHORT).show();
    }

    @Background
    void submitQueryChargingStatusForm() {
        try {
            SubscriberResponse response = mRepository.queryChargingStatus();
            if (response.indicatesSuccess()) {
                onQueryChargingStatusFormSubmitted(response.getResult());
            } else {
                // Problem occurred, display whatever problem received from server
                showErrorDialog(response.getErrorDescription());
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    @UiThread
    void onQueryChargingStatusFormSubmitted(Subscriber subscriber) {
        synchronized (mLock) {
            isSubmittingForm = false;
            hideProgressDialog();
        }

        // Only STATUS_ACTIVE counts as success; any other status keeps the user here with a toast,
        // even though the query itself succeeded.
        if (subscriber.getSubscriberStatusId().equals(Subscriber.STATUS_ACTIVE)) {
            // Subscriber is active, save subscriber and continue to main navigation activity
            mAppCache.setLoggedInSubscriber(subscriber);
            // NEW_TASK with CLEAR_TASK makes the main activity the root of a fresh task, so back
            // does not return here; finish() also closes this screen.
            MainActivity_
                    .intent(this)
                    .flags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start();
            finish();
        } else {
            // Subscriber is not active
            Toast.makeText(this, R.string.activity_charging_failed_queried_inactive_subscriber, Toast.LENGTH_SHORT).show();
        }
    }

    // Displays a loading dialog on the activity
    @UiThread
    protected void showProgressDialog() {
        // The null check stops a second call from stacking another dialog. The dialog is neither
        // indeterminate nor cancelable, so only hideProgressDialog removes it.
        if (mProgressDialog == null) {
            String title = getString(R.string.dialog_progress_loading_default_title);
            String message = getString(R.string.dialog_progress_loading_default_message);
            mProgressDialog = ProgressDialog.show(this, title, message, false, false);
        }
    }

    @UiThread
    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @UiThread
    protected void showErrorDialog(String message) {
        // The flag is cleared here too because the background tasks call this directly for
        // server-side errors, not only through handleException.
        synchronized (mLock) {
            isSubmittingForm = false;
        }
        hideProgressDialog();

        // OK only closes the dialog; the user stays on this screen and can press either button
        // again.
        DialogInterface.OnClickListener finishListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Don't do anything when closing the dialog
                    }
                };

        mAlertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setIcon(R.drawable.ic_logo)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_alert_ok, finishListener)
                .show();
    }

    private void handleException(Exception e) {
        synchronized (mLock) {
            isSubmittingForm = false;
            hideProgressDialog();
        }

        Log.e(TAG, e.getMessage(), e);
        showErrorDialog(e.getLocalizedMessage());
    }

    /* View Methods */

    @Click(android.R.id.button1)
    void onQueryChargingStatusButtonClicked() {
        // The check and the set happen under one lock, so they cannot interleave with a background
        // path that clears the flag.
        synchronized (mLock) {
            if (!isSubmittingForm) {
                isSubmittingForm = true;
                showProgressDialog();
                submitQueryChargingStatusForm();
            }
        }
    }

    @Click(android.R.id.button2)
    void onRetryChargingButtonClicked() {
        // Same guard as the status button; the shared flag means a retry cannot start while a
        // status query is running, and the reverse.
        synchronized (mLock) {
            if (!isSubmittingForm) {
                isSubmittingForm = true;
                showProgressDialog();
                submitRetryChargingForm();
            }
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
