/*
 * Runs each validator in list order and collects a FormError for every failure. The error message
 * comes from the validator's string resource, with "{field}" replaced by its field descriptor. If
 * all validators pass, the result is an empty array.
 */
package calvovel.statune.ui.form;

import android.content.Context;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import calvovel.statune.ui.form.validator.FormValidator;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

@EBean
public class Form {

	@RootContext
	Context mContext;
	
	private List<FormValidator> mValidators;
	
	public Form() {
		setValidators(new ArrayList<FormValidator>());
	}
	
	/**
	 * The list is kept as given, so validators added to the list returned by getValidators are
	 * used by validate.
	 */
	public void setValidators(List<FormValidator> validators) {
		mValidators = validators;
	}
	
	public List<FormValidator> getValidators() {
		return mValidators;
	}
	
	public FormError[] validate() {
		ArrayList<FormError> errors = new ArrayList<FormError>();
		for (FormValidator validator: mValidators) {
			if (!validator.validate()) {
				// Needs mContext to be set by Form_ first, because the message is looked up as a
				// resource.
				String errorMessage = mContext.getText(validator.getMessageId()).toString();
				
				if (errorMessage.contains(FormValidator.FIELD_DESCRIPTOR_PLACEHOLDER)) {
					errorMessage = StringUtils.replace(errorMessage, FormValidator.FIELD_DESCRIPTOR_PLACEHOLDER, validator.getFieldDescriptor());
				}
				
				errors.add(new FormError(validator.getSubject(), errorMessage));	
			}
		}
		return errors.toArray(new FormError[errors.size()]);
	}
	
}
