/*
 * Wires the dependencies of NotificationSettingsAdapter and turns its annotated methods into
 * threaded calls. The constructor and rebind set the context, get the cache and repository
 * instances, then call afterInject, so both loads start as soon as an instance exists. The two
 * load methods hand the parent method to BackgroundExecutor, and onDataLoaded posts the parent
 * method to a Handler. Runtime exceptions inside those runnables are logged and not rethrown.
 */
package calvovel.statune.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.repository.SettingRepository_;

public final class NotificationSettingsAdapter_ extends NotificationSettingsAdapter
{
    private Context context_;

    /**
     * A Handler made with no arguments is tied to the Looper of the thread that creates this
     * object, so the adapter must be created on the UI thread for onDataLoaded to run there.
     */
    private Handler handler_ = new Handler();

    /**
     * Private; instances come from getInstance_.
     */
    private NotificationSettingsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Passes the call on to both dependencies only when the context is an Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((ApplicationCache_) mApplicationCache).afterSetContentView_();
            ((SettingRepository_) mSettingRepository).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // Throws ClassCastException if the context is not an Activity.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * The context and beans must be set before afterInject, because afterInject starts loads that
     * use mSettingRepository.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        mContext = context_;
        mApplicationCache = ApplicationCache_.getInstance_(context_);
        mSettingRepository = SettingRepository_.getInstance_(context_);
        afterInject();
    }

    public static NotificationSettingsAdapter_ getInstance_(Context context) {
        return new NotificationSettingsAdapter_(context);
    }

    /**
     * Runs init_ again, so afterInject resets the lock, flags and lists and starts a fresh reload
     * with the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posts the parent method to the Handler so the join and notify happen on its thread, not on
     * the background job's thread.
     */
    public void onDataLoaded() {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    NotificationSettingsAdapter_.super.onDataLoaded();
                } catch (RuntimeException e) {
                    Log.e("NotificationSettingsAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Runs the parent load on BackgroundExecutor; the call returns before the request is made.
     */
    public void loadSubscriberSettings() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    NotificationSettingsAdapter_.super.loadSubscriberSettings();
                } catch (RuntimeException e) {
                    Log.e("NotificationSettingsAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Same as loadSubscriberSettings, for the application setting definitions.
     */
    public void loadApplicationSettings() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    NotificationSettingsAdapter_.super.loadApplicationSettings();
                } catch (RuntimeException e) {
                    Log.e("NotificationSettingsAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
