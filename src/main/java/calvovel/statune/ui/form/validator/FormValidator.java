/*
 * Base for validators: each checks one subject view and names a message resource. Form replaces
 * the "{field}" placeholder in that message with the field descriptor. The setters return this so
 * calls can be chained.
 */
package calvovel.statune.ui.form.validator;

import android.view.View;

public abstract class FormValidator<V extends View> {

	public final static String FIELD_DESCRIPTOR_PLACEHOLDER = "{field}";
	
	protected V mSubject;

	protected String mFieldDescriptor;
	
	public FormValidator<V> setFieldDescriptor(String descriptor) {
		mFieldDescriptor = descriptor;
		return this;
	}
	
	/**
	 * Needs a non-null descriptor because it calls toString.
	 */
	public FormValidator<V> setFieldDescriptor(CharSequence descriptor) {
		return setFieldDescriptor(descriptor.toString());
	}
	
	public String getFieldDescriptor() {
		return mFieldDescriptor;
	}
	
	public V getSubject() {
		return mSubject;
	}
	
	public FormValidator<V> setSubject(V view) {
		mSubject = view;
		return this; 
	}
	
	public abstract boolean validate();
	public abstract int getMessageId();
}
