/*
 * Passes when the text has at least one character. No trimming happens, so a single space passes.
 */
package calvovel.statune.ui.form.validator;

import android.widget.EditText;

import calvovel.statune.R;

public class TextNonEmptyValidator extends FormValidator<EditText> {

	public TextNonEmptyValidator(EditText editText) {
		mSubject = editText;
	}
	
	@Override
	public boolean validate() {
		return mSubject.getText().length() > 0;
	}

	@Override
	public int getMessageId() {
		return R.string.form_textnonempty_must_not_be_empty;
	}

}
