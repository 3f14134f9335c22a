/*
 * Subclass of FeedbackActivity that carries out at runtime what its annotations declare. onCreate
 * first fetches bean instances, then setContentView inflates the layout. Through the overridden
 * setContentView variants it then binds views, attaches click listeners, lets each bean run its
 * own view step and finally calls afterViews. Calls to submitRequestForm and submitComplaintForm
 * are moved onto BackgroundExecutor, while onFormSubmitted and showNetworkNotConnectedErrorDialog
 * are posted to a main-thread Handler. IntentBuilder_ builds and fires the Intent that opens this
 * class.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.device.ConnectivityDetector_;
import calvovel.statune.entity.repository.FeedbackRepository_;
import calvovel.statune.ui.form.Form_;

public final class FeedbackActivity_
    extends FeedbackActivity
{

    /**
     * Created when the activity object is constructed, which Android does on the main thread, so
     * every Runnable posted here runs on the UI thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        // Beans must exist before setContentView below, because the view step calls their
        // afterSetContentView_ and afterViews configures the forms.
        init_(savedInstanceBundle);
        super.onCreate(savedInstanceBundle);
        // Inflating the layout here means afterViews has already run by the time onCreate returns.
        setContentView(R.layout.activity_feedback);
    }

    private void init_(Bundle savedInstanceBundle) {
        mComplaintForm = Form_.getInstance_(this);
        mRequestForm = Form_.getInstance_(this);
        mFeedbackRepository = FeedbackRepository_.getInstance_(this);
        // connectivityDetector is not declared in FeedbackActivity; it is an inherited field
        // filled the same way as the beans.
        connectivityDetector = ConnectivityDetector_.getInstance_(this);
    }

    private void afterSetContentView_() {
        mRequestEditText = ((EditText) findViewById(R.id.activity_feedback_request_input));
        mRequestSendBtn = ((Button) findViewById(R.id.btn_request_send));
        mComplaintEditText = ((EditText) findViewById(R.id.activity_feedback_complaint_input));
        tabHost = ((TabHost) findViewById(android.R.id.tabhost));
        mComplaintSendBtn = ((Button) findViewById(R.id.btn_complaint_send));
        {
            View view = findViewById(R.id.btn_complaint_send);
            // A view missing from the layout simply gets no listener; the matching field assigned
            // above then holds null.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        FeedbackActivity_.this.complaintFormSendButtonClicked();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.btn_request_send);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        FeedbackActivity_.this.requestFormSendButtonClicked();
                    }
                });
            }
        }
        ((Form_) mComplaintForm).afterSetContentView_();
        ((Form_) mRequestForm).afterSetContentView_();
        ((FeedbackRepository_) mFeedbackRepository).afterSetContentView_();
        ((ConnectivityDetector_) connectivityDetector).afterSetContentView_();
        afterViews();
    }

    @Override
    public void setContentView(int layoutResId) {
        // Every setContentView variant re-runs the binding, so calling any of them again rebinds
        // views and repeats afterViews.
        super.setContentView(layoutResId);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        // The superclass gets the first chance; only when it declines does the home item finish
        // the activity, and any other item reports false.
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (!superResult_) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    menuHome();
                    break;
                default:
                    result_ = false;
                    break;
            }
        }
        return result_;
    }

    @Override
    public void onFormSubmitted(final String message) {
        // Posting, rather than calling directly, defers the work to the UI message queue even when
        // the caller is already on the UI thread, as on the validation-error path.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FeedbackActivity_.super.onFormSubmitted(message);
                } catch (RuntimeException e_) {
                    // A RuntimeException is logged here and never reaches the caller, which has
                    // already returned.
                    Log.e("FeedbackActivity_", "A runtime exception was thrown while executing code in a runnable", e_);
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
                    FeedbackActivity_.super.showNetworkNotConnectedErrorDialog();
                } catch (RuntimeException e_) {
                    Log.e("FeedbackActivity_", "A runtime exception was thrown while executing code in a runnable", e_);
                }
            }
        });
    }

    @Override
    public void submitRequestForm(final String note) {
        // Returns at once; the inherited body runs on BackgroundExecutor's thread, then calls
        // onFormSubmitted, which this class posts back to the UI thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FeedbackActivity_.super.submitRequestForm(note);
                } catch (RuntimeException e_) {
                    Log.e("FeedbackActivity_", "A runtime exception was thrown while executing code in a runnable", e_);
                }
            }
        });
    }

    @Override
    public void submitComplaintForm(final String note) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FeedbackActivity_.super.submitComplaintForm(note);
                } catch (RuntimeException e_) {
                    Log.e("FeedbackActivity_", "A runtime exception was thrown while executing code in a runnable", e_);
                }
            }
        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // The Intent targets this subclass, not FeedbackActivity, so the injection and binding
            // above take place.
            intent_ = new Intent(context, FeedbackActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags set before rather than adding to them.
         */
        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Only an Activity can ask for a result; for any other Context the request code is
            // ignored and a plain start is used.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
