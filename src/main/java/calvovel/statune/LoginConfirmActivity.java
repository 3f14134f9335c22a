/*
 * Confirms a pending login by sending the typed code, together with the cached subscriber's
 * msisdn, to the subscriber repository, and lets the user ask for the code to be sent again. A
 * click or the keyboard's done action runs on the UI thread, disables both buttons and shows a
 * progress dialog. The network calls then run in background methods, which end by calling
 * onFormSubmitted to toast any message, re-enable the buttons and dismiss the dialog. On a
 * confirmed login the fresh subscriber is stored in the application cache and session preferences,
 * its device and push token are saved, and the task is replaced by the main screen.
 */
package calvovel.statune;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
import calvovel.statune.entity.ConfirmSubscriberRequest;
import calvovel.statune.entity.Subscriber;
import calvovel.statune.entity.SubscriberUpdateSubject;
import calvovel.statune.entity.repository.PushServerTokenRepository;
import calvovel.statune.entity.repository.SubscriberRepository;
import calvovel.statune.messaging.GCMRegistrar;
import calvovel.statune.ui.form.Form;
import calvovel.statune.ui.form.FormError;
import calvovel.statune.ui.form.validator.FormValidator;
import calvovel.statune.ui.form.validator.TextNonEmptyValidator;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.RestClientException;

/**
 * View lookup, bean creation and thread switching for the annotated members are done by the
 * LoginConfirmActivity_ subclass; calling the background and UI-thread methods on this class
 * itself runs them on the caller's thread.
 */
@EActivity(R.layout.activity_login_confirm)
@NoTitle
public class LoginConfirmActivity extends BaseActivity {

	private static final String TAG = "calvovel.statune.LoginConfirmActivity";
	
	@Bean Form mLoginConfirmForm;
	@Bean DeviceUUIDProvider deviceIdProvider;
	@Bean GCMRegistrar gcmRegistrar;
	@Bean SubscriberRepository subscriberRepository;
	@Bean PushServerTokenRepository pushServerTokenRepository;

	@Pref SessionBag_ session;
	
	@ViewById(R.id.activity_loginconfirm_button_login)
	Button mLoginBtn;
	
	@ViewById(R.id.activity_loginconfirm_button_resend)
	Button mResendBtn;
	
	@ViewById(R.id.activity_loginconfirm_button_cancel)
	ImageButton mCancelBtn;
	
	@ViewById(R.id.activity_loginconfirm_msisdn)
	EditText mEditText;
	
	ProgressDialog mProgressDialog;
	
	/**
	 * Starts as the cached logged-in subscriber and is replaced by the server's copy after a
	 * confirmation or a successful refresh following a resend; the resend call reads its id.
	 */
	Subscriber mSubscriber;

	@AfterViews
	void afterViews() {
		
		trackEvent("LoginConfirmActivity_AfterViews","LoginConfirmActivity_AfterViews");
		
		// Without a logged-in subscriber there is nothing to confirm, so the activity is asked to
		// close.
		if (getApplicationCache().getLoggedInSubscriber() == null) {
			finish();
		}
		
		mSubscriber = getApplicationCache().getLoggedInSubscriber();
		
	    List<FormValidator> validators = new ArrayList<FormValidator>();
	    // The only rule is a non-empty code, and the input hint text is passed as the field
	    // descriptor.
	    validators.add(new TextNonEmptyValidator(mEditText).
	    		setFieldDescriptor(
	    		getText(R.string.activity_loginconfirm_input_confirm_hint)));
	    
	    mLoginConfirmForm.setValidators(validators);
	    
	    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				
				
				// Pressing done on the keyboard acts like the login button; returning false lets
				// the editor's default handling of the action still run.
				if (actionId == EditorInfo.IME_ACTION_DONE)
                    loginButtonClicked();
				
				return false;
			}});
	}
	
	@Background
	void submitLoginConfirmForm(String loginCode) {
		
	    String alertDialogMessage = null;
		
		try {
			
			ConfirmSubscriberRequest petition = new ConfirmSubscriberRequest();
			
			petition.setApplicationId(1);
			petition.setConfirmationCode(loginCode);
			// The msisdn comes from the cached subscriber, not from the typed text; the input
			// field only supplies the confirmation code.
			petition.setMsisdn(getApplicationCache().getLoggedInSubscriber().getMsisdn());
					
		    SubscriberResponse resp = this.subscriberRepository.confirmSubscriber(petition);
		    
		    if (resp.indicatesSuccess()) {
		    	
		    	// The confirmed subscriber replaces both this field and the cached logged-in
		    	// subscriber, and its id and token are persisted in the session preferences.
		    	mSubscriber = resp.getResult();
		    	
		    	getApplicationCache().setLoggedInSubscriber(mSubscriber);
		    	
		    	session.subscriberId().put(mSubscriber.getId());
		    	session.confirmationCode().put(mSubscriber.getToken());
		    	
		    	// The update subject marks this device as Android with its UUID, asks for no SMS
		    	// and no token update, sets the status to active and turns confirmation off;
		    	// savePushTokenOfSubscriber receives it with the GCM registrar and the push token
		    	// repository.
		    	SubscriberUpdateSubject updatedSubscriber = this.subscriberRepository.makeUpdateSubject(mSubscriber);
		    	
		    	updatedSubscriber.setDeviceImei(this.deviceIdProvider.getDeviceUUID().toString());
		    	updatedSubscriber.setDeviceTypeId(Application.DeviceType.ANDROID.getId());
		    	updatedSubscriber.setSendSms(SubscriberUpdateSubject.DO_NOT_SEND_SMS);
		    	updatedSubscriber.setUpdateToken(SubscriberUpdateSubject.DO_NOT_UPDATE_TOKEN);
                updatedSubscriber.setSubscriberStatusId(Subscriber.STATUS_ACTIVE);
		    	updatedSubscriber.setConfirmUser(false);
		    	
		    	this.subscriberRepository.savePushTokenOfSubscriber(this, this.gcmRegistrar, updatedSubscriber, this.pushServerTokenRepository);
		    	
		    	// Posted to the UI thread; alertDialogMessage stays null on this path, so the
		    	// trailing onFormSubmitted only re-enables the buttons and dismisses the dialog,
		    	// with no toast.
		    	advanceNextActivity();
		    } else {
		    	// A failed response shows the server's error description, falling back to the
		    	// generic unknown-error text when none is given.
		    	alertDialogMessage = resp.getErrorDescription();
		    	
		    	if (alertDialogMessage == null) {
		    		alertDialogMessage = getText(R.string.dialog_alert_unknown_error).toString();
		    	}
		    }
		} catch (RestClientException e) {
			// With no network the connectivity dialog is shown instead of a toast, because
			// alertDialogMessage is left null.
			if (!isNetworkConnected()) {
				showNetworkNotConnectedErrorDialog();
			} else {
				Log.e(LoginConfirmActivity.TAG, "Could not connect to server", e);
				
				alertDialogMessage = e.getLocalizedMessage();
			}
		} catch (Exception e) {
			Log.e(LoginConfirmActivity.TAG, "Unknown error", e);
			alertDialogMessage = e.getLocalizedMessage();
			if (alertDialogMessage == null) {
				alertDialogMessage = getText(R.string.dialog_alert_unknown_error).toString();
			}
		}
		// Reached after success and after each caught failure, so the buttons disabled by the
		// click come back and the progress dialog is dismissed.
		onFormSubmitted(alertDialogMessage);
	}

	@Background
	void submitResendCodeForm() {
		
			String toastMessage = null;
			
			try {
				
			    // The resend uses the id held in mSubscriber, so it depends on afterViews having
			    // filled that field.
			    SubscriberResponse resp = this.subscriberRepository.sendToken(mSubscriber.getId());
			    
			    if (resp.indicatesSuccess()) {
			    	
			    	// A failed refresh keeps the old mSubscriber but the user is still told the
			    	// code was resent, since the send itself succeeded.
			    	resp = this.subscriberRepository.getById(mSubscriber.getId());
			    	
			    	if (resp.indicatesSuccess()) {
			    		mSubscriber = resp.getResult();
			    	}
			    	toastMessage = getText(R.string.activity_loginconfirm_code_resent).toString();
	    	    } else {
			    	// Throwing sends a failed send into the generic catch below, so the user sees
			    	// the unknown-error text rather than the server's description.
			    	throw new Exception(resp.getErrorDescription());
			    }
			} catch (RestClientException e) {
				if (!isNetworkConnected()) {
					showNetworkNotConnectedErrorDialog();
				} else {
					Log.e(LoginConfirmActivity.TAG, "Could not connect to server", e);
					
					toastMessage =  getString(R.string.dialog_alert_unknown_error);
				}
			} catch (Exception e) {
				Log.e(LoginConfirmActivity.TAG, "Unknown error", e);
				toastMessage = getString(R.string.dialog_alert_unknown_error);
			}
			onFormSubmitted(toastMessage);
	}
	
	@UiThread
	void onFormSubmitted(String toastMessage) {

		if (toastMessage != null) {
			Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
		}
		
		mLoginBtn.setEnabled(true);
		mResendBtn.setEnabled(true);
		
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			// Dismissed, not hidden, so no window outlives it; each new click replaces
			// mProgressDialog with a freshly shown one.
			mProgressDialog.dismiss();
		}		
	}
	
	@UiThread
	void advanceNextActivity() {
        // The four flags clear the existing task and start MainActivity_ as the root of a new one,
        // so back from the main screen does not return here; finish then closes this screen too.
        MainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start ();
        finish();                               
	}
	
	@Click(R.id.activity_loginconfirm_button_login)
	void loginButtonClicked() {
		
		trackEvent("LoginConfirmActivity_loginButtonClicked","LoginConfirmActivity_loginButtonClicked");
		
		mLoginBtn.setEnabled(false);
		mResendBtn.setEnabled(false);
		
		// Validation runs before any network work; only the first error's message is toasted, and
		// onFormSubmitted re-enables the buttons just disabled.
		FormError[] errors = mLoginConfirmForm.validate();

		if (errors.length > 0) {
			onFormSubmitted(errors[0].getMessage());
		} else {
	        CharSequence progressTitle = getText(R.string.dialog_progress_loading_default_title);
	        CharSequence progressMessage = getText(R.string.dialog_progress_loading_default_message);
	        // The dialog is indeterminate, and its reference is kept so onFormSubmitted can
	        // dismiss it when the background call ends.
	        mProgressDialog = ProgressDialog.show(this, progressTitle, progressMessage, true);
	        mProgressDialog.setOwnerActivity(this);

			// The code is read here on the UI thread and handed as a plain string to the
			// background method.
			submitLoginConfirmForm(mEditText.getText().toString());
		}
	}

	@Click(R.id.activity_loginconfirm_button_resend)
	void resendButtonClicked() {
		
		trackEvent("LoginConfirmActivity_resendButtonClicked","LoginConfirmActivity_resendButtonClicked");
		
		mLoginBtn.setEnabled(false);
		mResendBtn.setEnabled(false);
		
	    CharSequence progressTitle = getText(R.string.dialog_progress_loading_default_title);
	    CharSequence progressMessage = getText(R.string.dialog_progress_loading_default_message);
		mProgressDialog = ProgressDialog.show(this, progressTitle, progressMessage, true);
		mProgressDialog.setOwnerActivity(this);
	
		// A resend needs no input, so no validation runs and the background call starts at once.
		submitResendCodeForm();
	}

	@Click(R.id.activity_loginconfirm_button_cancel)
	void cancelButtonClicked() {
		
		trackEvent("LoginConfirmActivity_cancelButtonClicked","LoginConfirmActivity_cancelButtonClicked");
		
        // Only FLAG_ACTIVITY_CLEAR_TOP is set, so a pre-login screen already in the back stack is
        // brought forward with the screens above it removed; this screen is then finished.
        PreLoginActivity_.intent(this)
	        .flags (Intent.FLAG_ACTIVITY_CLEAR_TOP)
	        .start ();
        finish();
	}

	@Override
	public String getTag() {
		return LoginConfirmActivity.TAG;
	}
}
