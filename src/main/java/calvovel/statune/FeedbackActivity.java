/*
 * Lets the user send one of two kinds of free-text feedback, each typed on its own tab with its
 * own form and send button. A click disables both buttons and validates that tab's form. It then
 * either reports the first error or shows a blocking progress dialog and hands the text to a
 * background method. That method builds a Feedback whose note is prefixed with the tab's
 * uppercased label, posts it through FeedbackRepository and picks a message. onFormSubmitted is
 * the single place where the buttons are re-enabled, both inputs cleared and the dialog dismissed.
 */
package calvovel.statune;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.api.response.FeedbackResponse;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.entity.Feedback;
import calvovel.statune.entity.repository.FeedbackRepository;
import calvovel.statune.ui.form.Form;
import calvovel.statune.ui.form.FormError;
import calvovel.statune.ui.form.validator.FormValidator;
import calvovel.statune.ui.form.validator.TextNonEmptyValidator;
import calvovel.statune.ui.util.ApplicationActionBarFactory;
import calvovel.statune.ui.util.ButtonTabFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity{

    /* ************************ */
    /* FINAL OBJECTS/PRIMITIVES */
    /* ************************ */
    private final String TAG = FeedbackActivity.class.getName();

    /* ************** */
    /* VIEW INJECTIONS */
    /* ************** */
    @ViewById(R.id.activity_feedback_request_input)
    EditText mRequestEditText;
    @ViewById(R.id.btn_request_send)
    Button mRequestSendBtn;
    @ViewById(R.id.activity_feedback_complaint_input)
    EditText mComplaintEditText;
    @ViewById(android.R.id.tabhost)
    TabHost tabHost;
    @ViewById(R.id.btn_complaint_send)
    Button mComplaintSendBtn;

    /* ******* */
    /* FIELDS */
    /* ******* */
    private String[] tabIndicatorLabels;
    /**
     * Created by each click handler just before a submission starts and dismissed by
     * onFormSubmitted; a new dialog replaces it on every send.
     */
    ProgressDialog mProgressDialog;
    ActionBar actionBar;

    @AfterViews
    void afterViews(){
        trackEvent("FeedbackActivity_AfterViews", "FeedbackActivity_AfterViews");

        // setup tab host
        tabIndicatorLabels = getResources().getStringArray(R.array.activity_feedback_tab_labels);

        try{
            // If make() throws, the assignment is skipped, tabHost keeps the injected view, and
            // the rest of afterViews still runs.
            tabHost = new ButtonTabFactory(this.tabHost, tabIndicatorLabels).make();
        }catch(IndexOutOfBoundsException ex){
            Log.w("", ex);
        }catch(IllegalStateException e){
            Log.d("", "", e);
        }

        // create action bar
        actionBar = (new ApplicationActionBarFactory(this))
                .setNavigationMode(4)
                .setHomeElement(ApplicationActionBarFactory.LOGO_DISPLAY_AS_NAVIGATION_ITEM | ApplicationActionBarFactory.LOGO_DISPLAY_ICON_ONLY)
                .setTitle(R.string.title_activity_feedback)
                .getActionBar();

        // init request-form
        List<FormValidator> requestValidators = new ArrayList<FormValidator>();
        // Each form gets its own list holding one non-empty check on its input, described by that
        // input's hint text, so the two tabs validate independently.
        requestValidators.add( new TextNonEmptyValidator(mRequestEditText)
            .setFieldDescriptor(this.getText(R.string.activity_feedback_request_input_hint)));
        mRequestForm.setValidators(requestValidators);

        // init complaint-form
        List<FormValidator> complaintValidators = new ArrayList<FormValidator>();
        complaintValidators.add( new TextNonEmptyValidator(mComplaintEditText)
            .setFieldDescriptor(this.getText(R.string.activity_feedback_complaint_input_hint)));
        mComplaintForm.setValidators(complaintValidators);
    }

    /**
     * Presents user with the result of their action and resets both forms.
     * @param message      Message to show in a toast (a success or error text);
     * nothing is shown when null.
     */
    @UiThread
    void onFormSubmitted(String message){
        // A null message means nothing to show, for example a response that did not indicate
        // success; the forms are still reset below.
        if (message != null)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        // Both buttons come back on whichever form was sent, because both click handlers disable
        // both.
        mRequestSendBtn.setEnabled(true);
        mComplaintSendBtn.setEnabled(true);
        // Both inputs are cleared, including after a failed validation, so the typed text is
        // discarded in that case too.
        mComplaintEditText.setText("");
        mRequestEditText.setText("");

        // The null and isShowing checks cover the validation-error path, where no dialog was
        // created for this attempt.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * The two forms are separate fields so each keeps its own validators.
     */
    @Bean
    Form mComplaintForm;

    @Bean
    Form mRequestForm;

    /**
     * Used only by the two submit methods, off the UI thread.
     */
    @Bean
    FeedbackRepository mFeedbackRepository;

    /**
     * Runs off the UI thread, so it touches no views; it only builds a message and passes it to
     * onFormSubmitted, which reaches the UI thread.
     */
    @Background
    void submitComplaintForm(String note){
        String message = null;

        try{
            // The note is prefixed with the second tab label in upper case plus a space when that
            // label exists; with a label "Complaint" and note "late", the posted text is
            // "COMPLAINT late". With fewer than two labels the note is sent unprefixed.
            Feedback feedback = mFeedbackRepository.make((tabIndicatorLabels != null && tabIndicatorLabels.length > 1 ? tabIndicatorLabels[1].toUpperCase() + " " : "") + note);
            FeedbackResponse response = mFeedbackRepository.postFeedback(feedback);
            // Only a successful response yields the confirmation text; otherwise message stays
            // null and no toast appears.
            if (response.indicatesSuccess())
                message = this.getText(R.string.activity_feedback_complaint_sent).toString();
        }
        catch (RestClientException rce) {
            // A REST failure is reported as a missing connection when the device is offline,
            // otherwise with the exception's own text.
            if (!isNetworkConnected()) {
                message = getString(R.string.dialog_alert_network_not_connected);
            } else {
                message = rce.getLocalizedMessage();
            }
        }catch (Exception e) {
            // Any other failure also ends in onFormSubmitted, so the buttons and dialog are
            // restored on every path.
            message = e.getLocalizedMessage();
        }

        onFormSubmitted(message);
    }

    @Background
    void submitRequestForm(String note){
        String message = null;

        try{
            // Same as the complaint path but with the first label, giving for example "REQUEST
            // late"; an empty label array leaves the note unprefixed.
            Feedback feedback = mFeedbackRepository.make((tabIndicatorLabels != null && tabIndicatorLabels.length > 0 ? tabIndicatorLabels[0].toUpperCase() + " " : "") + note);
            FeedbackResponse response = mFeedbackRepository.postFeedback(feedback);
            if (response.indicatesSuccess())
                message = this.getText(R.string.activity_feedback_request_sent).toString();
        }
        catch (RestClientException rce) {
            if (!isNetworkConnected()) {
                message = getString(R.string.dialog_alert_network_not_connected);
            } else {
                message = rce.getLocalizedMessage();
            }
        }catch (Exception e) {
            message = e.getLocalizedMessage();
        }

        onFormSubmitted(message);
    }

    /* ************ */
    /* EVENT VIEWS */
    /* ********** */
    @Click(R.id.btn_request_send)
    void requestFormSendButtonClicked(){
        trackEvent("FeedbackActivity_requestFormSendButtonClicked", "FeedbackActivity_requestFormSendButtonClicked");
        // Both buttons are disabled before validation so no second send can start while one is in
        // flight; every exit path reaches onFormSubmitted to re-enable them.
        mRequestSendBtn.setEnabled(false);
        mComplaintSendBtn.setEnabled(false);
        FormError[] errors = mRequestForm.validate();
        if( errors.length > 0 ){
            // only the first validation error is shown
            this.onFormSubmitted(errors[0].getMessage());
            return;
        }

        CharSequence loadingTitle   = this.getText(R.string.dialog_progress_loading_default_title);
        CharSequence loadingMessage = this.getText(R.string.dialog_progress_loading_default_message);

        // Indeterminate and not cancelable, so the user cannot dismiss it; onFormSubmitted closes
        // it.
        mProgressDialog = ProgressDialog.show(this, loadingTitle, loadingMessage, true, false);
        mProgressDialog.setOwnerActivity(this);

        // The text is read here on the UI thread and passed as a String, since the background
        // method must not read views.
        submitRequestForm(mRequestEditText.getText().toString());
    }

    @Click(R.id.btn_complaint_send)
    void complaintFormSendButtonClicked(){
        trackEvent("FeedbackActivity_complaintFormSendButtonClicked", "FeedbackActivity_complaintFormSendButtonClicked");
        mRequestSendBtn.setEnabled(false);
        mComplaintSendBtn.setEnabled(false);
        FormError[] errors = mComplaintForm.validate();
        if( errors.length > 0 ){
            // only the first validation error is shown
            this.onFormSubmitted(errors[0].getMessage());
            return;
        }

        CharSequence loadingTitle   = this.getText(R.string.dialog_progress_loading_default_title);
        CharSequence loadingMessage = this.getText(R.string.dialog_progress_loading_default_message);

        mProgressDialog = ProgressDialog.show(this, loadingTitle, loadingMessage, true, false);
        mProgressDialog.setOwnerActivity(this);

        // Mirrors the request path, using the complaint form and input.
        submitComplaintForm(mComplaintEditText.getText().toString());
    }

    @OptionsItem(android.R.id.home)
    void menuHome(){
        // The home item closes this screen.
        this.finish();
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
