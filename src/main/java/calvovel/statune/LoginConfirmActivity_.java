/*
 * Subclass of LoginConfirmActivity that wires up its annotated members and moves its annotated
 * methods onto the right thread. onCreate first assigns the session preferences and each bean and
 * requests a title-less window, then lets the parent run and sets the layout. Each setContentView
 * override binds the views and click listeners, notifies the beans and finally calls afterViews,
 * so afterViews sees a fully wired screen. UI-thread methods are posted to a Handler and
 * background methods are handed to BackgroundExecutor, with runtime exceptions from either logged
 * rather than thrown; IntentBuilder_ builds and starts intents that open this activity.
 */
package calvovel.statune;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.app.SessionBag_;
import calvovel.statune.device.ConnectivityDetector_;
import calvovel.statune.device.DeviceUUIDProvider_;
import calvovel.statune.entity.repository.PushServerTokenRepository_;
import calvovel.statune.entity.repository.SubscriberRepository_;
import calvovel.statune.messaging.GCMRegistrar_;
import calvovel.statune.ui.form.Form_;

public final class LoginConfirmActivity_
    extends LoginConfirmActivity
{

    /**
     * Created while the activity is constructed, so it posts to the looper of the constructing
     * thread, which for an activity is the main thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Beans must exist before super.onCreate and setContentView, because afterSetContentView_
        // casts and notifies them and afterViews uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Setting the layout goes through the override below, which performs view binding and then
        // calls afterViews.
        setContentView(R.layout.activity_login_confirm);
    }

    private void init_(Bundle savedInstanceState) {
        session = new SessionBag_(this);
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        gcmRegistrar = GCMRegistrar_.getInstance_(this);
        mLoginConfirmForm = Form_.getInstance_(this);
        pushServerTokenRepository = PushServerTokenRepository_.getInstance_(this);
        subscriberRepository = SubscriberRepository_.getInstance_(this);
        deviceIdProvider = DeviceUUIDProvider_.getInstance_(this);
        connectivityDetector = ConnectivityDetector_.getInstance_(this);
    }

	/**
	 * Views are looked up only once the layout is set; a missing id leaves its field null, and
	 * each listener block checks for null before attaching.
	 */
	private void afterSetContentView_() {
        mResendBtn = ((Button) findViewById(R.id.activity_loginconfirm_button_resend));
        mCancelBtn = ((ImageButton) findViewById(R.id.activity_loginconfirm_button_cancel));
        mLoginBtn = ((Button) findViewById(R.id.activity_loginconfirm_button_login));
        mEditText = ((EditText) findViewById(R.id.activity_loginconfirm_msisdn));
        {
            View view = this.findViewById(R.id.activity_loginconfirm_button_cancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelButtonClicked();
                    }

                });
            }
        }
        {
            View view = this.findViewById(R.id.activity_loginconfirm_button_resend);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resendButtonClicked();
                    }

                });
            }
        }
        {
            View view = this.findViewById(R.id.activity_loginconfirm_button_login);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginButtonClicked();
                    }

                });
            }
        }
        ((GCMRegistrar_) gcmRegistrar).afterSetContentView_();
        ((Form_) mLoginConfirmForm).afterSetContentView_();
        ((PushServerTokenRepository_) pushServerTokenRepository).afterSetContentView_();
        ((SubscriberRepository_) subscriberRepository).afterSetContentView_();
        ((DeviceUUIDProvider_) deviceIdProvider).afterSetContentView_();
        ((ConnectivityDetector_) connectivityDetector).afterSetContentView_();
        // Called last, so the validator and editor listener it attaches work on already bound
        // views.
        afterViews();
    }

    /**
     * Every setContentView variant goes through afterSetContentView_, so calling any of them again
     * re-binds the views and re-runs afterViews.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    /**
     * Entry point for opening this screen, used as
     * LoginConfirmActivity_.intent(context).flags(f).start().
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public void advanceNextActivity() {
        // Posting makes the call return at once even from a background thread; posts run in the
        // order made, so a submission's advanceNextActivity runs before its trailing
        // onFormSubmitted.
        handler_.post(new Runnable() {


            public void run() {
                // A runtime exception is logged and dropped here, so it never reaches the looper
                // and later posted work still runs.
                try {
                    LoginConfirmActivity_.super.advanceNextActivity();
                } catch (RuntimeException e) {
                    Log.e("LoginConfirmActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void onFormSubmitted(final String toastMessage) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    LoginConfirmActivity_.super.onFormSubmitted(toastMessage);
                } catch (RuntimeException e) {
                    Log.e("LoginConfirmActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void showNetworkNotConnectedErrorDialog() {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    LoginConfirmActivity_.super.showNetworkNotConnectedErrorDialog();
                } catch (RuntimeException e) {
                    Log.e("LoginConfirmActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void submitResendCodeForm() {
        // Runs the parent body off the UI thread; the parent's own call to onFormSubmitted
        // dispatches to the posting override above and so returns to the UI thread.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    LoginConfirmActivity_.super.submitResendCodeForm();
                } catch (RuntimeException e) {
                    Log.e("LoginConfirmActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * The code is captured as a final parameter so the runnable can pass it on to the parent
     * method.
     */
    public void submitLoginConfirmForm(final String loginCode) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    LoginConfirmActivity_.super.submitLoginConfirmForm(loginCode);
                } catch (RuntimeException e) {
                    Log.e("LoginConfirmActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Wraps a single Intent aimed at LoginConfirmActivity_; every call changes that same intent
     * object.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, LoginConfirmActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags set earlier instead of adding to them, so the last call
            // to flags wins.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Only an Activity can deliver a result; with any other context the activity is simply
            // started and requestCode is ignored.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
