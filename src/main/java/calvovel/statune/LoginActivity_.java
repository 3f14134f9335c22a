/*
 * Binds the login screen and moves its work between threads. onCreate injects a session bag,
 * device id provider, form, two repositories, GCM registrar and connectivity detector, hides the
 * title bar, then sets activity_login. The setContentView hook binds six views, wires three click
 * listeners, lets the helpers finish their view setup and calls afterViews. submitLoginForm runs
 * the base logic on BackgroundExecutor. onFormSubmitted, advanceNextActivity and both error
 * dialogs are posted to handler_, so their base code runs on the main thread. IntentBuilder_
 * starts this activity.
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
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.app.SessionBag_;
import calvovel.statune.device.ConnectivityDetector_;
import calvovel.statune.device.DeviceUUIDProvider_;
import calvovel.statune.entity.Subscriber;
import calvovel.statune.entity.repository.PushServerTokenRepository_;
import calvovel.statune.entity.repository.SubscriberRepository_;
import calvovel.statune.messaging.GCMRegistrar_;
import calvovel.statune.ui.form.Form_;

public final class LoginActivity_
    extends LoginActivity
{

    /**
     * Created while the activity is constructed on the main thread, so every posted runnable below
     * runs on that thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Setting the layout triggers afterSetContentView_, so the views are bound and afterViews
        // has run by the time onCreate returns.
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        // Unlike the other helpers, this one is made with new for each activity rather than
        // fetched through getInstance_.
        session = new SessionBag_(this);
        // Must come before any content is set, because Android rejects window features requested
        // after setContentView. That is why it sits in init_, ahead of the layout call in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        deviceIdProvider = DeviceUUIDProvider_.getInstance_(this);
        mLoginForm = Form_.getInstance_(this);
        subscriberRepository = SubscriberRepository_.getInstance_(this);
        pushServerTokenRepository = PushServerTokenRepository_.getInstance_(this);
        gcmRegistrar = GCMRegistrar_.getInstance_(this);
        connectivityDetector = ConnectivityDetector_.getInstance_(this);
    }

    private void afterSetContentView_() {
        mCancelBtn = ((ImageButton) findViewById(R.id.activity_login_button_cancel));
        mLoginBtn = ((Button) findViewById(R.id.activity_login_button_login));
        mEditText = ((EditText) findViewById(R.id.activity_login_msisdn));
        mCheckBoxLabel = ((TextView) findViewById(R.id.activity_login_checkbox_label));
        promoteText = ((TextView) findViewById(R.id.activity_login_promote_text));
        mCheckBox = ((CheckBox) findViewById(R.id.activity_login_checkbox));
        {
            // Each of the three listener blocks looks its view up again and skips wiring when the
            // layout has no such id.
            View view = findViewById(R.id.activity_login_button_login);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginButtonClicked();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.activity_login_button_cancel);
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
            View view = findViewById(R.id.activity_login_checkbox_label);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginCheckboxLabelClicked();
                    }

                });
            }
        }
        ((DeviceUUIDProvider_) deviceIdProvider).afterSetContentView_();
        ((Form_) mLoginForm).afterSetContentView_();
        ((SubscriberRepository_) subscriberRepository).afterSetContentView_();
        ((PushServerTokenRepository_) pushServerTokenRepository).afterSetContentView_();
        ((GCMRegistrar_) gcmRegistrar).afterSetContentView_();
        ((ConnectivityDetector_) connectivityDetector).afterSetContentView_();
        // Runs only after all six fields are bound and every helper has finished its view setup.
        afterViews();
    }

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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onFormSubmitted(final String errMsg) {
        // Hands the call to the main thread and returns at once, so a caller can't rely on the
        // base onFormSubmitted having run when this returns.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    LoginActivity_.super.onFormSubmitted(errMsg);
                } catch (RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void advanceNextActivity(final Subscriber subscriber) {
        // The base advanceNextActivity runs later on the main thread. A RuntimeException from it
        // is logged, not passed back to the caller.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    LoginActivity_.super.advanceNextActivity(subscriber);
                } catch (RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showErrorDialog(final String errMsg) {
        // Posting lets showErrorDialog be called from the background login thread, since the
        // dialog itself is built on the main thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    LoginActivity_.super.showErrorDialog(errMsg);
                } catch (RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showNetworkNotConnectedErrorDialog() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    LoginActivity_.super.showNetworkNotConnectedErrorDialog();
                } catch (RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void submitLoginForm(final String msisdn) {
        // Runs the base submitLoginForm off the main thread, so it must not touch views directly.
        // The methods in this class that post to handler_ are the way back onto the main thread.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // A RuntimeException here is only logged, so the UI gets no callback for it
                    // from this wrapper.
                    LoginActivity_.super.submitLoginForm(msisdn);
                } catch (RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // get() returns this same Intent, so extras or flags added by the caller carry into
            // start.
            intent_ = new Intent(context, LoginActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Without an Activity context there is nobody to receive a result, so it falls back to
            // startActivity and requestCode is ignored.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
