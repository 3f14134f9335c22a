/*
 * Passes when the box's checked state equals the expected value. The message resource is chosen by
 * that expected value, so expecting true reports the must-be-checked text.
 */
package calvovel.statune.ui.form.validator;

import android.widget.CheckBox;

import calvovel.statune.R;

public class CheckBoxValidator extends FormValidator<CheckBox> {

	private boolean mExpectedValue;
	
	public CheckBoxValidator(CheckBox subject, boolean expectedValue) {
		mSubject = subject;
		mExpectedValue = expectedValue;
	}
	
	@Override
	public boolean validate() {
		return mSubject.isChecked() == mExpectedValue;
	}

	@Override
	public int getMessageId() {
		return mExpectedValue ? R.string.form_checkbox_must_checked : R.string.form_checkbox_must_not_checked;
	}

}
