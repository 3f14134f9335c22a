/*
 * Checks that phone number normalisation strips the Turkish country code and trunk zero from
 * mobile numbers, leaves other numbers as they are, and turns null into an empty string.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calvovel.statune.util.PhoneNumberUtils;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberUtilsTest {

    @Test
    public void normalizesTurkishMobileNumbersOnly() {
        assertEquals("5321234567", PhoneNumberUtils.normalizePhoneNumber("+90 532 123 45 67"));
        assertEquals("5321234567", PhoneNumberUtils.normalizePhoneNumber("0090-532-1234567"));
        assertEquals("5321234567", PhoneNumberUtils.normalizePhoneNumber("05321234567"));
        assertEquals("5321234567", PhoneNumberUtils.normalizePhoneNumber("905321234567"));
        // A number starting 0212 keeps its leading zero and all eleven digits, unlike 05321234567
        // above.
        assertEquals("02121234567", PhoneNumberUtils.normalizePhoneNumber("0212 123 45 67"));
        assertEquals("", PhoneNumberUtils.normalizePhoneNumber(null));
    }
}
