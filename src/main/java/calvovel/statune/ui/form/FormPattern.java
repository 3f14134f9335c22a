/*
 * Shared regex; MSISDN accepts exactly ten digits beginning with 5, for example 5123456789.
 */
package calvovel.statune.ui.form;

import java.util.regex.Pattern;

public final class FormPattern {

	public final static Pattern MSISDN = Pattern.compile("^5[0-9]{9}$", Pattern.DOTALL);
}
