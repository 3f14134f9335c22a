/*
 * Subclasses the charging-failed screen to supply the wiring its annotations ask for. Before the
 * parent's onCreate it removes the title bar and fills the injected fields from their getInstance_
 * factories. Each setContentView variant then binds the two buttons and lets each injected bean
 * run its own after-view step. UI-thread methods are reposted to a Handler and background methods
 * go to BackgroundExecutor, and in both cases a RuntimeException is logged instead of rethrown.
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

import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.device.ConnectivityDetector_;
import calvovel.statune.entity.Subscriber;
import calvovel.statune.entity.repository.SubscriberRepository_;

public final class ChargingFailedActivity_
        extends ChargingFailedActivity {

    /**
     * Created while the activity is constructed, so it posts to the looper of the thread that
     * builds it, the main thread when the framework creates the activity.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate and setContentView because the no-title window feature
        // must be requested before any content is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This goes through the override below, so the click bindings are made here.
        setContentView(R.layout.activity_charging_failed);
    }

    private void init_(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAppCache = ApplicationCache_.getInstance_(this);
        mRepository = SubscriberRepository_.getInstance_(this);
        // connectivityDetector is not declared in ChargingFailedActivity, so it comes from a
        // superclass; it is filled here along with the two beans.
        connectivityDetector = ConnectivityDetector_.getInstance_(this);
    }

    private void afterSetContentView_() {
        View view = findViewById(android.R.id.button1);
        // A layout without one of these ids leaves that button unbound instead of failing.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ChargingFailedActivity_.this.onQueryChargingStatusButtonClicked();
                }
            });
        }
        view = findViewById(android.R.id.button2);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ChargingFailedActivity_.this.onRetryChargingButtonClicked();
                }
            });
        }
        ((ApplicationCache_) mAppCache).afterSetContentView_();
        ((SubscriberRepository_) mRepository).afterSetContentView_();
        ((ConnectivityDetector_) connectivityDetector).afterSetContentView_();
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

    /**
     * The intent targets this subclass, which is the class that must be started for the wiring
     * above to apply.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onRetryChargingFormSubmitted() {
        // This always posts, even when called on the UI thread, so the body runs on a later pass
        // of the loop, not right away.
        handler_.post(new Runnable() {
            public void run() {
                try {
                    ChargingFailedActivity_.super.onRetryChargingFormSubmitted();
                } catch (RuntimeException e) {
                    Log.e("ChargingFailedActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void onQueryChargingStatusFormSubmitted(final Subscriber subscriber) {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    ChargingFailedActivity_.super.onQueryChargingStatusFormSubmitted(subscriber);
                } catch (RuntimeException e) {
                    Log.e("ChargingFailedActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void hideProgressDialog() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    ChargingFailedActivity_.super.hideProgressDialog();
                } catch (RuntimeException e) {
                    Log.e("ChargingFailedActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    ChargingFailedActivity_.super.showProgressDialog();
                } catch (RuntimeException e) {
                    Log.e("ChargingFailedActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void showErrorDialog(final String message) {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    ChargingFailedActivity_.super.showErrorDialog(message);
                } catch (RuntimeException e) {
                    Log.e("ChargingFailedActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void showNetworkNotConnectedErrorDialog() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    ChargingFailedActivity_.super.showNetworkNotConnectedErrorDialog();
                } catch (RuntimeException e) {
                    Log.e("ChargingFailedActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void submitRetryChargingForm() {
        // The parent's body runs on BackgroundExecutor; its calls back to UI-thread methods land
        // in the overrides above and go through handler_.
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    ChargingFailedActivity_.super.submitRetryChargingForm();
                } catch (RuntimeException e) {
                    Log.e("ChargingFailedActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void submitQueryChargingStatusForm() {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    ChargingFailedActivity_.super.submitQueryChargingStatusForm();
                } catch (RuntimeException e) {
                    Log.e("ChargingFailedActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ChargingFailedActivity_.class);
        }

        /**
         * Returns the Intent the builder holds, so a later flags() call still changes it.
         */
        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags already set instead of adding to them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // A context that is not an Activity cannot receive a result, so the builder falls back
            // to a plain start and drops requestCode.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
