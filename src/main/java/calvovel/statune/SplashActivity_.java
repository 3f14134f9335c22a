/*
 * Supplies the concrete activity that is launched. It creates the preference wrapper and the
 * repository and helper instances before onCreate, binds the splash image once content is set,
 * finishes setup of each helper, and then calls initApplication. The background methods are
 * overridden to run their parent bodies on BackgroundExecutor. The UI methods are posted to a
 * Handler on the main thread, so worker threads can reach the UI through them. Runtime exceptions
 * in either kind of task are logged and dropped. IntentBuilder_ builds and launches intents for
 * this class.
 */
package calvovel.statune;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.app.SessionBag_;
import calvovel.statune.device.ConnectivityDetector_;
import calvovel.statune.device.DeviceUUIDProvider_;
import calvovel.statune.entity.repository.ApplicationVersionRepository_;
import calvovel.statune.entity.repository.DynamicTextRepository_;
import calvovel.statune.entity.repository.PushServerTokenRepository_;
import calvovel.statune.entity.repository.StatuneRepository_;
import calvovel.statune.entity.repository.SubscriberRepository_;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_;
import calvovel.statune.messaging.GCMRegistrar_;

public final class SplashActivity_
        extends SplashActivity
{

    /**
     * Created while the activity is constructed on the main thread, so every UI override posts to
     * the main looper.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView. requestWindowFeature only works
        // before content is added, and every helper must exist before initApplication uses it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Triggers afterSetContentView_, which calls initApplication, so the startup jobs begin
        // inside onCreate.
        setContentView(R.layout.activity_splash);
    }

    private void init_(Bundle savedInstanceState) {
        session = new SessionBag_(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        subscriberRepository = SubscriberRepository_.getInstance_(this);
        applicationVersionRepository = ApplicationVersionRepository_.getInstance_(this);
        pushServerTokenRepository = PushServerTokenRepository_.getInstance_(this);
        statuneRepository = StatuneRepository_.getInstance_(this);
        deviceIDProvider = DeviceUUIDProvider_.getInstance_(this);
        dynamicTextRepository = DynamicTextRepository_.getInstance_(this);
        subscriberSocialNetworkRepository = SubscriberSocialNetworkRepository_.getInstance_(this);
        gcmRegistrar = GCMRegistrar_.getInstance_(this);
        connectivityDetector = ConnectivityDetector_.getInstance_(this);
    }

    private void afterSetContentView_() {
        // The image view and every helper are ready before initApplication runs, which happens
        // last.
        mMedia = ((ImageView) findViewById(R.id.activity_splash_media));
        ((SubscriberRepository_) subscriberRepository).afterSetContentView_();
        ((ApplicationVersionRepository_) applicationVersionRepository).afterSetContentView_();
        ((PushServerTokenRepository_) pushServerTokenRepository).afterSetContentView_();
        ((StatuneRepository_) statuneRepository).afterSetContentView_();
        ((DeviceUUIDProvider_) deviceIDProvider).afterSetContentView_();
        ((DynamicTextRepository_) dynamicTextRepository).afterSetContentView_();
        ((SubscriberSocialNetworkRepository_) subscriberSocialNetworkRepository).afterSetContentView_();
        ((GCMRegistrar_) gcmRegistrar).afterSetContentView_();
        ((ConnectivityDetector_) connectivityDetector).afterSetContentView_();
        initApplication();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload repeats the setup, so a second setContentView call would run
        // initApplication again and restart every job.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void showErrorDialog(final CharSequence error, final DialogInterface.OnClickListener positiveButtonClickListener) {
        // Posting lets background jobs call this. The dialog is built on the main thread after any
        // messages already queued there.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    SplashActivity_.super.showErrorDialog(error, positiveButtonClickListener);
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        })
        ;
    }

    @Override
    public void advanceNextActivity() {
        // Posted like showErrorDialog, so onJobFinished returns and releases its lock before the
        // next activity starts.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    SplashActivity_.super.advanceNextActivity();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        })
        ;
    }

    @Override
    public void showNetworkNotConnectedErrorDialog() {
        // Also posted to the main thread, so callers on worker threads can show this dialog.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    SplashActivity_.super.showNetworkNotConnectedErrorDialog();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        })
        ;
    }

    @Override
    public void checkLoginState() {
        // Returns immediately and runs the parent body on BackgroundExecutor, which is how the
        // startup jobs run side by side.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    SplashActivity_.super.checkLoginState();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void checkApplicationVersion() {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    SplashActivity_.super.checkApplicationVersion();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void loadSubscriberSocialNetworks() {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    SplashActivity_.super.loadSubscriberSocialNetworks();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void waitAnimations() {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    SplashActivity_.super.waitAnimations();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void updateApplicationStrings() {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    SplashActivity_.super.updateApplicationStrings();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Builds an explicit intent for SplashActivity_ and starts it from the captured context.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            this.context_ = context;
            intent_ = new Intent(context, SplashActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags already on the intent rather than adding to them, and it
         * returns the builder for chaining.
         */
        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Only an Activity can receive a result. Any other context falls back to a plain start,
         * and requestCode is dropped.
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
