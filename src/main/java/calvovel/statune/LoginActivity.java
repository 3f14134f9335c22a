/*
 * Collects a phone number and terms acceptance, then looks up or registers the subscriber on the
 * server before moving to the confirmation screen. A tap on the login button, or the Done key in
 * the number field, runs the form validators on the UI thread; if they pass, a progress dialog
 * opens and submitLoginForm runs in the background. That method first gets or adds the subscriber
 * by number, then sends an update built from the returned subscriber, and hands any error text to
 * onFormSubmitted on the UI thread. The logged-in subscriber is stored in the application cache
 * just before the confirmation screen starts.
 */
package calvovel.statune;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import calvovel.statune.api.response.SubscriberResponse;
import calvovel.statune.app.Application;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.app.SessionBag_;
import calvovel.statune.device.DeviceUUIDProvider;
import calvovel.statune.entity.Subscriber;
import calvovel.statune.entity.SubscriberStub;
import calvovel.statune.entity.SubscriberUpdateSubject;
import calvovel.statune.entity.repository.PushServerTokenRepository;
import calvovel.statune.entity.repository.SubscriberRepository;
import calvovel.statune.messaging.GCMRegistrar;
import calvovel.statune.ui.form.Form;
import calvovel.statune.ui.form.FormError;
import calvovel.statune.ui.form.FormPattern;
import calvovel.statune.ui.form.validator.CheckBoxValidator;
import calvovel.statune.ui.form.validator.FormValidator;
import calvovel.statune.ui.form.validator.TextNonEmptyValidator;
import calvovel.statune.ui.form.validator.TextPatternValidator;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_login)
@NoTitle
public class LoginActivity extends BaseActivity {

    private static final String TAG = "calvovel.statune.LoginActivity";

    @ViewById(R.id.activity_login_button_cancel)
    ImageButton mCancelBtn;
    @ViewById(R.id.activity_login_button_login)
    Button mLoginBtn;
    @ViewById(R.id.activity_login_msisdn)
    EditText mEditText;

    @ViewById(R.id.activity_login_checkbox_label)
    TextView mCheckBoxLabel;

    @ViewById(R.id.activity_login_promote_text)
    TextView promoteText;

    @ViewById(R.id.activity_login_checkbox)
    CheckBox mCheckBox;

    @Bean
    DeviceUUIDProvider deviceIdProvider;
    @Bean
    Form mLoginForm;
    @Bean
    SubscriberRepository subscriberRepository;
    @Bean
    PushServerTokenRepository pushServerTokenRepository;
    @Pref
    SessionBag_ session;

    @Bean
    GCMRegistrar gcmRegistrar;

    ProgressDialog mProgressDialog;

    boolean mMsisdnConfirmed;

    /**
     * Called after the views have been injected.
     */
    @AfterViews
    void afterViews() {
        trackEvent("LoginActivity_AfterViews", "LoginActivity_AfterViews");

        // Three validators guard the form: the terms checkbox checked against true, and the number
        // field tested for being non-empty and for matching the number pattern; each gets a field
        // descriptor from a string resource.
        List<FormValidator> validators = new ArrayList<FormValidator>();

        FormValidator checkBoxValidator = new CheckBoxValidator(mCheckBox,
                true)
                .setFieldDescriptor(
                        this.getText(R.string.activity_login_tos));
        validators.add(checkBoxValidator);

        FormValidator requireValidator = new TextNonEmptyValidator(
                mEditText)
                .setFieldDescriptor(this
                        .getText(R.string.activity_login_msisdn_hint));
        validators.add(requireValidator);

        FormValidator patternValidator = new TextPatternValidator(mEditText,
                FormPattern.MSISDN).setFieldDescriptor(this
                .getText(R.string.activity_login_msisdn_hint));
        validators.add(patternValidator);

        mLoginForm.setValidators(validators);

        mEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId,
                                                  KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            loginButtonClicked();
                        }
                        // Returning false leaves the event unconsumed, so the keyboard's default
                        // Done handling still runs after the login attempt has started.
                        return false;
                    }
                });

        String content = getDynamicTextForKey("informationLabelText");
        if (content == null) {
            content = getString(R.string.activity_login_promote_text);
        }
        final String fromHtml = Html.fromHtml(content).toString();
        promoteText.setMovementMethod(LinkMovementMethod.getInstance());
        promoteText.setText(Html.fromHtml(fromHtml));

        // A number already stored in the session is filled in and locked so the same number is
        // submitted again; this flag also sets the last argument of makeStub.
        mMsisdnConfirmed = session.msisdn().exists();
        if (mMsisdnConfirmed) {
            mEditText.setText(session.msisdn().get());
            mEditText.setEnabled(false);
        }
        mCheckBoxLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Runs off the UI thread. Every path ends in onFormSubmitted, which re-enables the login
     * button and dismisses the progress dialog. Success also moves on through advanceNextActivity.
     */
    @Background
    void submitLoginForm(String msisdn) {
        String errorMsg = null;
        try {
            String deviceUUID = deviceIdProvider.getDeviceUUID().toString();
            // The last argument is true only when mMsisdnConfirmed is false, that is when the
            // session held no number.
            SubscriberStub subscriberStub = subscriberRepository.makeStub(msisdn,
                    Subscriber.OPERATOR_TURKCELL, 1, Application.DeviceType.ANDROID.getId(),
                    deviceUUID, "", mMsisdnConfirmed ? false : true);
            SubscriberResponse getOrAddResponse = subscriberRepository
                    .getOrAddByMsisdn(subscriberStub);

            // The second request depends on the first: the update subject is built from the
            // subscriber that getOrAddByMsisdn returned.
            if (getOrAddResponse.indicatesSuccess()) {
                SubscriberUpdateSubject subscriberUpdateSubject = subscriberRepository
                        .makeUpdateSubject(getOrAddResponse.getResult());
                subscriberUpdateSubject.setSendSms(SubscriberUpdateSubject.SEND_SMS);
                subscriberUpdateSubject.setUpdateToken(SubscriberUpdateSubject.UPDATE_TOKEN);
                subscriberUpdateSubject.setDeviceImei(deviceIdProvider
                        .getDeviceUUID().toString());
                subscriberUpdateSubject.setConfirmUser(false);

                SubscriberResponse updateResponse = subscriberRepository
                        .updateSubscriber(subscriberUpdateSubject);
                if (updateResponse.indicatesSuccess()) {
                    advanceNextActivity(updateResponse.getResult());
                } else {
                    // A failed update is turned into an exception so the generic catch below logs
                    // it and shows the unknown-error message.
                    throw new Exception(updateResponse.getErrorDescription());
                }

            } else {
                // Only an error code equal to this string resource, ignoring case, keeps the
                // server's own description as the user's message; any other code, including null,
                // is thrown and ends as the generic error.
                if (getOrAddResponse.getErrorCode() != null
                        && getOrAddResponse.getErrorCode().toString()
                        .equalsIgnoreCase(
                                getString(R.string.dialog_alert_not_allowed_operator_error))) {
                    // subscriber is not a Turkcell Subscriber
                    Log.e(TAG, "Only Turkcell subscribers") ;
                    errorMsg = getOrAddResponse.getErrorDescription();
                } else {
                    throw new Exception(getOrAddResponse.getErrorDescription());
                }
            }

        } catch (RestClientException e) {
            // Connection error
            if (!isNetworkConnected()) {
                // Show AlertDialog
                showNetworkNotConnectedErrorDialog();
            } else {
                Log.e(TAG, "Could not connect to server", e);
                // Network present but the request failed, so a generic message is shown instead of
                // the no-network dialog.
                errorMsg = getString(R.string.dialog_alert_unknown_error);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unknown error", e);
            errorMsg = getString(R.string.dialog_alert_unknown_error);

        }

        // errorMsg is null on success and when the no-network dialog was already shown, so no
        // second dialog appears; on success advanceNextActivity was posted first, so the next
        // screen starts before the progress dialog is dismissed.
        onFormSubmitted(errorMsg);
    }

    @UiThread
    void onFormSubmitted(String errMsg) {
        if (errMsg != null) {
            showErrorDialog(errMsg);
        }

        // Undoes the disable from loginButtonClicked whether or not the request succeeded.
        mLoginBtn.setEnabled(true);

        // The null check covers the case where no progress dialog was ever created; isShowing
        // avoids dismissing one that is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    @UiThread
    void advanceNextActivity(Subscriber subscriber) {
        // Commit subscriber object
        getApplicationCache().setLoggedInSubscriber(subscriber);
        LoginConfirmActivity_.intent(this).start();
        // Finishing removes the login screen from the back stack, so back from confirmation does
        // not return here.
        finish();
    }

    @Click(R.id.activity_login_button_login)
    void loginButtonClicked() {
        trackEvent("LoginActivity_loginButtonClicked", "LoginActivity_loginButtonClicked");
        // Disabled first so repeated taps cannot start a second submission; it is enabled again
        // when validation fails or in onFormSubmitted.
        mLoginBtn.setEnabled(false);
        FormError[] errors = mLoginForm.validate();

        if (errors.length > 0) {
            // Only the first returned error is shown, as a short toast.
            FormError error = errors[0];
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            mLoginBtn.setEnabled(true);
        } else {
            CharSequence title = getText(R.string.dialog_progress_loading_default_title);
            CharSequence message = getText(R.string.dialog_progress_loading_default_message);
            // Indeterminate progress dialog; the reference is kept so onFormSubmitted can dismiss
            // it later.
            mProgressDialog = ProgressDialog.show(this, title, message, true);
            mProgressDialog.setOwnerActivity(this);

            // The number is read here on the UI thread and passed in, so the background method
            // does not touch the view.
            submitLoginForm(mEditText.getText().toString());
        }
    }

    @Click(R.id.activity_login_button_cancel)
    void cancelButtonClicked() {
        trackEvent("LoginActivity_cancelButtonClicked", "LoginActivity_cancelButtonClicked");
        // With FLAG_ACTIVITY_CLEAR_TOP an existing pre-login screen in the task is brought back
        // and the activities above it are closed, instead of a new copy being stacked.
        PreLoginActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        finish();
    }

    @Click(R.id.activity_login_checkbox_label)
    void loginCheckboxLabelClicked() {
        PolicyActivity_.intent(this).start();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @UiThread
    void showErrorDialog(String errMsg) {

        // Cancelable dialog whose single button only closes it, leaving the login screen open for
        // another attempt.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(errMsg);

        builder.setTitle(R.string.app_name);

        builder.setIcon(R.drawable.ic_logo);
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.activity_login_dialog_positive_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Create the AlertDialog
        AlertDialog alert = builder.create();
        alert.show();
    }
}
