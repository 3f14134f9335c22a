/*
 * Passes only when the whole text matches the pattern, because matches() is used. With MSISDN,
 * 5123456789 passes but x5123456789 fails.
 */
package calvovel.statune.ui.form.validator;

import android.widget.EditText;

import calvovel.statune.R;

import java.util.regex.Pattern;

public class TextPatternValidator extends FormValidator<EditText> {

	protected Pattern mPattern;
	
	public TextPatternValidator(EditText editText, Pattern pattern) {
		mSubject = editText;
		mPattern = pattern;
	}
	
	
	@Override
	public boolean validate() {
		return mPattern.matcher(mSubject.getText()).matches();
	}

	@Override
	public int getMessageId() {
		return R.string.form_textpattern_must_match;
	}

}
