package calvovel.statune.util;

import java.util.regex.Pattern;

public class PhoneNumberUtils extends android.telephony.PhoneNumberUtils {

	/**
	 * Matches a 5 followed by nine digits, after +90, 0090, 90 or 0, so the whole number is 11 to
	 * 14 characters.
	 */
	private static final String PATTERN_MSISDN_CAPTURE = Pattern.compile("^((\\+90)|(0090)|9?0)5[0-9]{9}$").pattern();
	private static final String PATTERN_MSISDN_NORMALIZATION_CAPTURE = Pattern.compile("^((\\+90)|(0090)|9?0)")
			.pattern();

	/**
	 * Strips separators from the given number and, if it is a Turkish mobile number, removes its country or trunk
	 * prefix. Other numbers are returned with only the separators stripped. A null number returns an empty string.
	 * 
	 * @param rawPhoneNumber
	 *            the phone number to normalize
	 * 
	 * @return the normalized phone number
	 */
	public static String normalizePhoneNumber(String rawPhoneNumber) {

		String phoneNumber;

		if (rawPhoneNumber == null) {
			return "";
		} else {
			phoneNumber = stripSeparators(rawPhoneNumber);
		}

		if (phoneNumber.matches(PATTERN_MSISDN_CAPTURE)) {
			// Only the leading prefix is removed, e.g. "+905321234567" becomes "5321234567" and
			// "05321234567" does too.
			phoneNumber = phoneNumber.replaceAll(PATTERN_MSISDN_NORMALIZATION_CAPTURE, "");
		}

		return phoneNumber;
	}
}
