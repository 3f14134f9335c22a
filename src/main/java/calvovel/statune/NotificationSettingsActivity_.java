/*
 * Supplies the wiring NotificationSettingsActivity declares with annotations. It creates the
 * injected beans before onCreate, binds the list view and runs afterViews each time a content view
 * is set, inflates the options menu and routes the home item to menuHome. saveSetting is moved
 * onto BackgroundExecutor, while onSettingSaved and showNetworkNotConnectedErrorDialog are posted
 * to the main thread through a Handler, so the background save always reports back on the UI
 * thread. IntentBuilder_ builds the Intent that launches this class.
 */
package calvovel.statune;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.device.ConnectivityDetector_;
import calvovel.statune.entity.ApplicationSettingDetail;
import calvovel.statune.entity.repository.SettingRepository_;
import calvovel.statune.ui.adapter.NotificationSettingsAdapter_;
import calvovel.statune.ui.util.AsyncListLoaderProgressObserver_;

public final class NotificationSettingsActivity_
    extends NotificationSettingsActivity
{

    /**
     * Bound to the thread that constructs the activity, the main thread, so posted runnables run
     * there.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Beans are created before super.onCreate and setContentView, so they exist when
        // afterViews runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The override below ends this call with afterSetContentView_ and thus afterViews.
        setContentView(R.layout.activity_notification_settings);
    }

    private void init_(Bundle savedInstanceState) {
        mSettingRepository = SettingRepository_.getInstance_(this);
        mSettingsListAdapter = NotificationSettingsAdapter_.getInstance_(this);
        mProgressObserver = AsyncListLoaderProgressObserver_.getInstance_(this);
        // connectivityDetector is inherited; it is filled here like the declared beans.
        connectivityDetector = ConnectivityDetector_.getInstance_(this);
    }

    /**
     * Binds views, lets each bean run its own post-layout hook, and only then calls afterViews, so
     * afterViews sees a bound list and ready beans.
     */
    private void afterSetContentView_() {
        mSettingsList = ((ListView) findViewById(R.id.activity_notification_settings_list));
        ((SettingRepository_) mSettingRepository).afterSetContentView_();
        ((NotificationSettingsAdapter_) mSettingsListAdapter).afterSetContentView_();
        ((AsyncListLoaderProgressObserver_) mProgressObserver).afterSetContentView_();
        ((ConnectivityDetector_) connectivityDetector).afterSetContentView_();
        afterViews();
    }

    /**
     * All three overloads lead to afterSetContentView_, so setting the content view again reruns
     * afterViews.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    public static NotificationSettingsActivity_ .IntentBuilder_ intent(Context context) {
        return new NotificationSettingsActivity_ .IntentBuilder_(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.activity_notification_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Superclass handlers get the first chance; home is handled only if none claimed the item.
        boolean handled_ = super.onOptionsItemSelected(item);
        if (!handled_) {
            if (item.getItemId() == android.R.id.home) {
                menuHome();
                handled_ = true;
            }
        }
        return handled_;
    }

    @Override
    public void onSettingSaved(final CompoundButton button, final String errorMessage, final CompoundButton.OnCheckedChangeListener source) {
        // Always deferred to a later main-thread pass, even when called on the main thread; a
        // RuntimeException is logged and dropped instead of crashing.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    NotificationSettingsActivity_.super.onSettingSaved(button, errorMessage, source);
                } catch (RuntimeException e) {
                    Log.e("NotificationSettingsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void showNetworkNotConnectedErrorDialog() {
        // Same main-thread posting as onSettingSaved, so this dialog may be requested from the
        // background save.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    NotificationSettingsActivity_.super.showNetworkNotConnectedErrorDialog();
                } catch (RuntimeException e) {
                    Log.e("NotificationSettingsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void saveSetting(final CompoundButton widget, final ApplicationSettingDetail setting, final String value, final CompoundButton.OnCheckedChangeListener source) {
        // Returns at once; the save runs on the executor's thread and any RuntimeException
        // escaping it is only logged.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NotificationSettingsActivity_.super.saveSetting(widget, setting, value, source);
                } catch (RuntimeException e) {
                    Log.e("NotificationSettingsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Wraps one Intent aimed at this class; flags returns the builder for chaining.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, NotificationSettingsActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public NotificationSettingsActivity_ .IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * When the context is not an Activity it falls back to startActivity, and no result is
         * delivered.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
