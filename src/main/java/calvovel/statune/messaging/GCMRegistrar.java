/*
 * Obtains and caches a Google Cloud Messaging registration id for the app. requestRegistrationId
 * first returns the id held in memory. If there is none, it reads the id stored in shared
 * preferences, which counts only if it was saved under the current app version code and has not
 * passed its expiry time. Otherwise it registers with the configured senders on a background task.
 * A new id is saved with the version code and an expiry one week ahead, and the caller gets either
 * the id or the registration exception through RegisterCompleteCallback.
 */
package calvovel.statune.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.googlecode.androidannotations.api.Scope;

import calvovel.statune.R;

import java.sql.Timestamp;

/**
 * Singleton scope gives one instance per process, so every caller shares the same mRegisterId.
 */
@EBean(scope = Scope.Singleton)
public class GCMRegistrar {

    @RootContext
    Context mContext;

    /**
     * In-memory id; null or empty means the next request must check preferences or register again.
     */
    String mRegisterId;
    GoogleCloudMessaging mGCM;

    /**
     * Sender ids passed to register, read once in afterInject from the string-array resource.
     */
    String[] mSendersList;

    private static final String TAG = "calvovel.statune.messaging.GCMRegistrar";

    /**
     * Expire the local registration id stored in preferences if it is older than one week
     */
    public final static long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;

    /**
     * Persists the id, its app version code and its expiry time across process restarts.
     */
    @Pref
    GCMSession_ mSession;

    /**
     * Runs after mContext and mSession are set, so the GCM client and sender list are ready before
     * any request.
     */
    @AfterInject
    void afterInject() {
        mGCM = GoogleCloudMessaging.getInstance(mContext);
        mSendersList = mContext.getResources().getStringArray(R.array.external_gcm_senders);
    }

    /**
     * Get a GCM registration id.
     * @param currentActivity
     *      Activity to run the background registration task if no registration id is cached.
     * @param callback
     *      Callback once registration Id is retrieved or registration 
     *      fails.
     */
    public void requestRegistrationId(final Activity currentActivity, final RegisterCompleteCallback callback) {
        // Fast path: an id already held in memory is returned without reading preferences.
        if (mRegisterId != null && mRegisterId.length() > 0) {
            callback.call(mRegisterId);
        } else {
            // getRegistrationId returns an empty string when the stored id is absent, belongs to
            // another app version or has expired.
            mRegisterId = getRegistrationId();
            if (mRegisterId == null || mRegisterId.length() == 0) {
                // AsyncTask must be created and executed on the UI thread, so the registration is
                // posted there through the activity; the callback then also runs on that thread.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registerBackground(callback);
                    }
                });
            } else {
                callback.call(mRegisterId);
            }
        }
    }

    /**
     * Returns the stored id, or an empty string when it cannot be reused.
     */
    private String getRegistrationId() {
        String registrationId = mSession.registrationId().getOr("");
        if (registrationId.length() == 0) {
            Log.d(TAG, "Registration Id not found");
            return registrationId;
        }

        // A stored id is only valid for the current app version and before it expires
        int registeredVersion = mSession.registeredVersion().getOr(Integer.MIN_VALUE);
        int currentVersion = getAppVersion(mContext);
        // A missing version reads as Integer.MIN_VALUE and a missing expiry as -1, so either one
        // discards the id. For example, an id stored under version 3 and read by version 4 gives
        // an empty string and forces a new registration.
        if (registeredVersion != currentVersion || isRegistrationExpired()) {
            Log.d(TAG, "Application version changed or registration expired.");
            return "";
        }
        return registrationId;
    }

    /**
     * doInBackground never throws: success or any exception is wrapped in a Result, and
     * onPostExecute routes it to the matching callback overload.
     */
    private void registerBackground(final RegisterCompleteCallback callback) {
        new AsyncTask<Void,Void,Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                Result result;
                try {
                    // Blocking network call; on success the id is cached in memory and persisted
                    // before the result is built.
                    mRegisterId = mGCM.register(mSendersList);
                    saveRegistrationId(mRegisterId);
                    result = new Result(mRegisterId);
                } catch (Exception ex) {
                   // Clearing the field makes the next request try registration again instead of
                   // returning a value.
                   mRegisterId = null;
                   Log.e(TAG, "Error: " + ex.getMessage(), ex);
                   result = new Result(ex);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                // A null callback is tolerated; a successful id is still cached and saved.
                if (callback != null && result != null) {
                    if (result.hasError()) {
                        callback.call(result.getError());
                    } else {
                        callback.call(result.getRegisterId());
                    }
                }
            }
        }.execute(null,null,null);
    }

    /**
     * Reads versionCode from the package manager and turns a failure to find the app's own package
     * into an unchecked exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private boolean isRegistrationExpired() {
        // A missing expiry reads as -1, which is always in the past, so an id saved without an
        // expiry counts as expired.
        return System.currentTimeMillis() > mSession.expirationTime().getOr(-1L);
    }

    private void saveRegistrationId(String regId) {
        int appVersion = getAppVersion(mContext);
        Log.v(TAG, "Saving regId on app version " + appVersion);

        // Example: saved at time T ms, the expiry becomes T + 604,800,000 (7 × 24 × 3600 × 1000).
        long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;

        Log.v(TAG, "Setting registration expiry time to " +
                new Timestamp(expirationTime));

        // All three values go through one editor and one apply, so getRegistrationId sees them as
        // a set.
        mSession.edit().expirationTime().put(expirationTime).registeredVersion().put(appVersion).registrationId().put(regId).apply();
    }

    /**
     * Carries either an id or an exception from the background thread to onPostExecute; each
     * constructor sets one and nulls the other, and hasError checks only the exception.
     */
    private class Result {
        private String mRegisterId;
        private Exception mError;
        public Result(String registerId) {
            mRegisterId = registerId;
            mError = null;
        }
        public Result(Exception error) {
            mError = error;
            mRegisterId = null;
        }
        public String getRegisterId() {
            return mRegisterId;
        }
        public Exception getError() {
            return mError;
        }
        public boolean hasError() {
            return mError != null;
        }
    }

    /**
     * Callback interface for requestRegistrationId.
     */
    public interface RegisterCompleteCallback {
        /**
         * Called with the exception thrown while registering.
         */
        void call(Exception error);
        /**
         * Called with the id, whether from memory, from preferences or newly registered.
         */
        void call(String registeredId);
    }
}
