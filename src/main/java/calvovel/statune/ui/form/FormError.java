/*
 * Pairs the view that failed validation with its finished, placeholder-substituted message.
 */
package calvovel.statune.ui.form;

import android.view.View;

public class FormError {

	private String mMessage;
	private View mSubjectView;
	
	public FormError(View view, String message) {
		mSubjectView = view;
		mMessage = message;
	}
	
	public String getMessage() {
		return mMessage;
	}
	
	public View getSubjectView() {
		return mSubjectView;
	}
	
}
