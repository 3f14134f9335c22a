/*
 * Runs the splash screen's startup checks in parallel and then opens either the main screen or the
 * pre-login screen. initApplication fills remainingJobs with four jobs and starts each one as a
 * background task. Every task ends by calling onJobFinished with a StartupError or null. Under the
 * activity's lock, onJobFinished removes that job, then either advances once the list is empty or,
 * on the first failure, clears the list and shows an error dialog. checkLoginState may register a
 * fifth job that loads social networks, and its isLoggedIn result picks the next activity.
 * onDestroy clears the list so that tasks finishing late do nothing.
 */
package calvovel.statune;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import calvovel.statune.api.response.ApplicationVersionComparisonResponse;
import calvovel.statune.api.response.DynamicTextListResponse;
import calvovel.statune.api.response.SubscriberResponse;
import calvovel.statune.api.response.SubscriberSocialNetworkListResponse;
import calvovel.statune.app.Application;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.app.SessionBag_;
import calvovel.statune.device.DeviceUUIDProvider;
import calvovel.statune.entity.ApplicationVersion;
import calvovel.statune.entity.Subscriber;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.repository.ApplicationVersionRepository;
import calvovel.statune.entity.repository.DynamicTextRepository;
import calvovel.statune.entity.repository.PushServerTokenRepository;
import calvovel.statune.entity.repository.StatuneRepository;
import calvovel.statune.entity.repository.SubscriberRepository;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository;
import calvovel.statune.messaging.GCMRegistrar;
import calvovel.statune.util.PhoneNumberUtils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_splash)
@NoTitle
public class SplashActivity extends BaseActivity {
    /**
     * Used as the tag for every log line here and returned by getTag.
     */
    private static final String TAG = "calvovel.statune.SplashActivity";
    @ViewById(R.id.activity_splash_media)
    ImageView mMedia;
    @Bean
    SubscriberRepository subscriberRepository;
    @Bean
    ApplicationVersionRepository applicationVersionRepository;
    @Bean
    PushServerTokenRepository pushServerTokenRepository;
    @Bean
    StatuneRepository statuneRepository;
    @Bean
    DeviceUUIDProvider deviceIDProvider;
    @Bean
    DynamicTextRepository dynamicTextRepository;
    @Bean
    SubscriberSocialNetworkRepository subscriberSocialNetworkRepository;
    @Bean
    GCMRegistrar gcmRegistrar;
    @Pref
    SessionBag_ session;
    /**
     * Written by checkLoginState on a background thread and read by advanceNextActivity on the UI
     * thread, which is why it is volatile. Every failure path leaves it false.
     */
    private volatile boolean isLoggedIn;
    /**
     * Jobs still pending, guarded by this activity's monitor in onJobFinished, onDestroy and
     * checkLoginState. An empty list means either every job finished or startup was stopped by an
     * error or by destruction, and onJobFinished ignores all later reports in both cases.
     */
    private volatile ArrayList<SplashActivityJob> remainingJobs;

    @AfterViews
    void initApplication() {
        trackEvent("SplashActivity_AfterViews", "SplashActivity_AfterViews");
        // Logs the hash of the app's signing key
        try {
            // Logs a Base64 SHA digest of each signing certificate. The two checked failures are
            // caught and ignored, so this step never affects the startup jobs.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        // The list must be complete before any task starts, because a task that finishes early
        // calls onJobFinished, and that method ignores jobs it cannot find in the list.
        this.remainingJobs = new ArrayList<SplashActivityJob>();
        SplashActivityJob[] jobs = {
                SplashActivityJob.CHECK_VERSION,
                SplashActivityJob.CHECK_LOGIN_STATUS,
                SplashActivityJob.UPDATE_STRINGS,
                SplashActivityJob.WAIT_ANIMATIONS};
        this.remainingJobs.addAll(Arrays.asList(jobs));

        // Each call returns at once and its body runs on a background thread, so the four jobs
        // finish in any order. Only the report that empties the list triggers navigation.
        this.checkApplicationVersion();
        this.checkLoginState();
        this.updateApplicationStrings();
        this.waitAnimations();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        // Clearing under the same lock as onJobFinished makes every later report return early, so
        // no dialog appears and no activity starts after destruction.
        super.onDestroy();
        synchronized (this) {
            if (remainingJobs != null) {
                remainingJobs.clear();
            }
        }
    }

    @Background
    void waitAnimations() {
        // Holds the splash screen for at least one second. Navigation waits for every job, so even
        // when the network jobs return instantly the next screen appears no sooner than this.
        SystemClock.sleep(1000);
        this.onJobFinished(SplashActivityJob.WAIT_ANIMATIONS, null);
    }

    @Background
    void checkApplicationVersion() {
        Throwable error = null;

        try {
            // Describes this build to the server, which answers whether an update is needed and
            // where to get it.
            final ApplicationVersion myVersion = new ApplicationVersion(1, "2.0.2", Application.DeviceType.ANDROID.getId());

            ApplicationVersionComparisonResponse response = applicationVersionRepository.getNewestApplicationVersion(myVersion);
            if (response.indicatesSuccess()) {
                if (response.getResult() != null && response.getResult().getNeedsUpdate()) {
                    final String url = response.getResult().getUrl();
                    // Server-provided text takes precedence. A null result means no stored text
                    // exists for the key, so the bundled string resource is used instead.
                    String appNeedsUpdateText = getDynamicTextForKey("andrd_application_needs_update");
                    if (appNeedsUpdateText == null) {
                        appNeedsUpdateText = getString(R.string.application_needs_update);
                    }

                    // Thrown only to reach the StartupError handler below. StartupError extends
                    // Throwable, so the generic Exception handler cannot catch it. Its listener
                    // opens the update URL in a browser when the user presses OK.
                    throw new StartupError(appNeedsUpdateText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        }
                    });
                }
            } else {
                // A reply that is not a success becomes a plain Exception, which the generic
                // handler turns into the unknown-error message.
                throw new Exception(response.getErrorDescription());
            }
        } catch (RestClientException httpErr) {
            // RestClientException is a Spring RuntimeException, so it is caught before the broader
            // handlers. When the device is offline, the user sees the not-connected error instead
            // of the raw HTTP failure.
            if (!isNetworkConnected()) {
                error = createNetworkNotConnectedException();
                Log.e(TAG, httpErr.getMessage());
            } else {
                Log.e(TAG, httpErr.getMessage(), httpErr);
                error = httpErr;
            }
        } catch (StartupError startupError) {
            // Logged at info level because a required update is an expected outcome, not a failure
            // of the check.
            Log.i(TAG, startupError.getMessage(), startupError);
            error = startupError;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            String unknownErrorText = getDynamicTextForKey("andrd_dialog_alert_unknown_error");
            if (unknownErrorText == null) {
                unknownErrorText = getString(R.string.dialog_alert_unknown_error);
            }

            // Wrapping here lets makeStartupError pass the server-provided text through instead of
            // replacing it with the bundled generic message.
            error = new StartupError(unknownErrorText);
        }

        // The error is null when the installed version is current, so the job counts as a success.
        onJobFinished(SplashActivityJob.CHECK_VERSION, makeStartupError(error));
    }

    /**
     * Background task which checks for saved credentials in the application preferences, if credentials
     * are not saved then the next activity will be PreLoginActivity otherwise its MainActivity
     */
    @Background
    void checkLoginState() {
        Throwable error = null;

        try {
            // Reset first so that every exit path, including the branch with no saved credentials,
            // routes to PreLoginActivity unless authentication completes.
            this.isLoggedIn = false;
            // Without both saved values no authentication is attempted. Only the phone number is
            // looked up, and any failure of that lookup is logged without failing the job.
            if (!session.subscriberId().exists() || !session.confirmationCode().exists()) {
                try {
                    SubscriberResponse response = subscriberRepository.getMsisdn();
                    if (response.indicatesSuccess() && response.getResult() != null) {
                        if (response.getResult().getMsisdn() != null) {
                            String msisdn = PhoneNumberUtils.normalizePhoneNumber(response.getResult().getMsisdn());
                            Log.i(TAG, "Resolved user's msisdn as: " + msisdn);
                            session.msisdn().put(msisdn);
                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, "Fetching user's msisdn failed", e);
                }
            } else {
                Integer subscriberId = session.subscriberId().get();
                String confirmationCode = session.confirmationCode().get();

                // A RuntimeException from the UUID provider reaches the RuntimeException handler
                // below and becomes a startup error.
                String deviceId = this.deviceIDProvider.getDeviceUUID().toString();

                SubscriberResponse response = subscriberRepository.getById(subscriberId);
                if (!response.indicatesSuccess()) {
                    // GeneralSecurityException is caught below without setting error, so an
                    // unknown subscriber or a mismatch is not a startup failure: the job completes
                    // and the user is sent to PreLoginActivity.
                    throw new GeneralSecurityException("No such user is found");
                }

                Subscriber subscriber = response.getResult();
                // The subscriber is cached before the credential comparison, so it remains cached
                // even when that comparison fails.
                getApplicationCache().setLoggedInSubscriber(subscriber);

                // Both the device UUID and the saved confirmation code must equal the server's
                // record for this subscriber.
                boolean authenticated = subscriber.getDeviceImei().equals(deviceId) && subscriber.getToken().equals(confirmationCode);
                if (!authenticated) {
                    throw new GeneralSecurityException("DeviceID or ConfirmationCode does not match");
                }

                Log.i(TAG, String.format("Continuing existing session with subscriber id: %s", subscriberId));
                // Set before the push token save. If anything later throws, each handler sets it
                // back to false.
                this.isLoggedIn = true;

                subscriberRepository.savePushTokenOfSubscriber(this, gcmRegistrar, subscriberRepository.makeUpdateSubject(subscriber), pushServerTokenRepository);

                // Authenticated user
                synchronized (this) {
                    // Added under onJobFinished's lock before loadSubscriberSocialNetworks starts,
                    // and only while CHECK_LOGIN_STATUS is still pending, so the list cannot empty
                    // and start the next activity before the social networks are loaded, nor after
                    // an error or onDestroy cleared it.
                    if (this.remainingJobs.contains(SplashActivityJob.CHECK_LOGIN_STATUS)) {
                        this.remainingJobs.add(SplashActivityJob.LOAD_SUBSCRIBER_SOCIAL_NETWORKS);
                    }
                }
                // Started only after the job is registered, so the last report from this method
                // cannot empty the list while the social networks are still loading.
                this.loadSubscriberSocialNetworks();
            }
        } catch (RestClientException httpErr) {
            if (!isNetworkConnected()) {
                this.isLoggedIn = false;
                error = createNetworkNotConnectedException();
                Log.e(TAG, error.getMessage());
            } else {
                this.isLoggedIn = false;
                Log.e(TAG, "Connection to server failed", httpErr);
                error = httpErr;
            }
        } catch (GeneralSecurityException error_sec) {
            this.isLoggedIn = false;
            Log.e(TAG, String.format("Could not authenticate user: \"%s\"", error_sec.getMessage()), error_sec);
        } catch (RuntimeException deviceUUIDException) {
            // Catches every other RuntimeException, not only UUID failures. RestClientException
            // has already been handled above.
            this.isLoggedIn = false;
            Log.e(TAG, "Fetching device UUID failed", deviceUUIDException);
            error = deviceUUIDException;
        } catch (Exception otherException) {
            this.isLoggedIn = false;
            Log.e(TAG, "Unknown error occurred!", otherException);
            error = otherException;
        }

        // When LOAD_SUBSCRIBER_SOCIAL_NETWORKS was registered, removing this job leaves the list
        // non-empty, so navigation waits for the social network load to report.
        this.onJobFinished(SplashActivityJob.CHECK_LOGIN_STATUS, makeStartupError(error));
    }

    @Background
    void updateApplicationStrings() {
        Throwable error = null;

        try {
            // Fetching and saving latest updated application strings
            DynamicTextListResponse response = dynamicTextRepository.getAllForApplication(1);

            // A reply that is not a success keeps the texts already stored and is not treated as a
            // failure.
            if (response.indicatesSuccess()) {
                dynamicTextRepository.saveAll(response.getResult().getList());
            }
        } catch (RestClientException httpErr) {
            if (!isNetworkConnected()) {
                error = createNetworkNotConnectedException();
                Log.e(TAG, error.getMessage());
            } else {
                Log.e(TAG, "Connection to server failed", httpErr);
                error = httpErr;
            }
        }

        this.onJobFinished(SplashActivityJob.UPDATE_STRINGS, makeStartupError(error));
    }

    /**
     * Load subscriber social networks
     */
    @Background
    void loadSubscriberSocialNetworks() {
        Throwable backgroundTaskError = null;

        try {
            subscriberSocialNetworkRepository.configure();

            SubscriberSocialNetworkListResponse response = subscriberSocialNetworkRepository.getAllSubscriberSocialNetworks();

            // Converts a rejected reply into RestClientException so that it goes through the same
            // offline and connection handling as a transport failure.
            if (!response.indicatesSuccess()) {
                throw new RestClientException(response.getErrorDescription());
            }

            // Copied into an ArrayList because Arrays.asList returns a fixed-size view backed by
            // the response array.
            List<SubscriberSocialNetwork> subscriberSocialNetworkList = new ArrayList<SubscriberSocialNetwork>(Arrays.asList(response.getResult().getList()));
            getApplicationCache().setSubscriberSocialNetworkList(subscriberSocialNetworkList);
        } catch (RestClientException httpErr) {
            if (!isNetworkConnected()) {
                backgroundTaskError = createNetworkNotConnectedException();
                Log.e(TAG, backgroundTaskError.getMessage());
            } else {
                Log.e(TAG, "Connection to server failed", httpErr);
                backgroundTaskError = httpErr;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            backgroundTaskError = ex;
        }

        this.onJobFinished(SplashActivityJob.LOAD_SUBSCRIBER_SOCIAL_NETWORKS, makeStartupError(backgroundTaskError));
    }

    /**
     * Example: once CHECK_VERSION, UPDATE_STRINGS and WAIT_ANIMATIONS have succeeded, only
     * CHECK_LOGIN_STATUS remains; its success empties the list and advanceNextActivity runs
     * exactly once. If UPDATE_STRINGS had failed while two jobs remained, the list would be
     * cleared and a dialog shown, and both later reports would return at the first check.
     */
    synchronized void onJobFinished(SplashActivityJob job, StartupError error) {
        // Reports for a job that is absent or already removed, including duplicates, do nothing.
        if (this.remainingJobs.size() == 0 || !this.remainingJobs.contains(job)) {
            return;
        }

        this.remainingJobs.remove(job);

        if (error == null && this.remainingJobs.size() == 0) {
            this.advanceNextActivity();
        } else if (error != null) {
            // Clearing ensures only the first error shows a dialog and that no later success can
            // start the next activity.
            this.remainingJobs.clear();
            this.showErrorDialog(error.getMessageSequence(), error.getOnClickListener());
        }
    }

    @UiThread
    void advanceNextActivity() {
        // Reads the value checkLoginState left. Every job has reported by now, so that value is
        // final.
        if (this.isLoggedIn) {
            MainActivity_.intent(this)
                    .flags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .start();
        } else {
            PreLoginActivity_.intent(this)
                    .flags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .start();
        }
    }

    @UiThread
    void showErrorDialog(CharSequence error, DialogInterface.OnClickListener positiveButtonClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_logo);
        builder.setMessage(error);

        // Finishes the splash activity, which ends startup without opening another screen.
        DialogInterface.OnClickListener defaultFinishListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };

        // With a custom action, such as the update link, the dialog can be dismissed and offers
        // Cancel, which finishes, while OK runs the action without finishing. Without one, OK is
        // the only way out and it finishes the activity.
        if (positiveButtonClickListener != null) {
            builder.setCancelable(true)
                    .setNegativeButton(R.string.dialog_alert_cancel, defaultFinishListener)
                    .setPositiveButton(R.string.dialog_alert_ok, positiveButtonClickListener);
        } else {
            builder.setCancelable(false)
                    .setPositiveButton(R.string.dialog_alert_ok, defaultFinishListener);
        }

        builder.show();
    }

    private StartupError makeStartupError(Throwable e) {
        // A StartupError keeps its own text and listener. Any other throwable, for example a
        // RestClientException while connected, becomes a StartupError with the bundled
        // unknown-error text and no listener. Null stays null, which onJobFinished treats as
        // success.
        return e instanceof StartupError ? (StartupError) e : (e != null ? new StartupError(getString(R.string.dialog_alert_unknown_error)) : null);
    }

    /**
     * Keys for remainingJobs. initApplication schedules the first four;
     * LOAD_SUBSCRIBER_SOCIAL_NETWORKS is added only after a successful login check while
     * CHECK_LOGIN_STATUS is still pending.
     */
    protected enum SplashActivityJob {
        CHECK_VERSION,
        CHECK_LOGIN_STATUS,
        UPDATE_STRINGS,
        WAIT_ANIMATIONS,
        LOAD_SUBSCRIBER_SOCIAL_NETWORKS
    }

    /**
     * Carries dialog text and an optional OK action from a background job to showErrorDialog. It
     * extends Throwable directly, so catch (Exception) blocks never intercept it.
     */
    protected class StartupError extends Throwable {
        private CharSequence message;
        private DialogInterface.OnClickListener onClickListener;

        public StartupError(CharSequence message) {
            this(message, null);
        }

        public StartupError(CharSequence message, DialogInterface.OnClickListener onClickListener) {
            this.message = message;
            this.onClickListener = onClickListener;
        }

        /**
         * Returns the CharSequence unchanged so the dialog keeps any styling, while getMessage
         * gives a plain String for logging.
         */
        public CharSequence getMessageSequence() {
            return this.message;
        }

        @Override
        public String getMessage() {
            return this.message.toString();
        }

        public DialogInterface.OnClickListener getOnClickListener() {
            return this.onClickListener;
        }

        public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }

}
