package calvovel.statune;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.widget.EditText;

import calvovel.statune.ui.form.Form;
import calvovel.statune.ui.form.FormPattern;
import calvovel.statune.ui.form.Form_;
import calvovel.statune.ui.form.validator.FormValidator;
import calvovel.statune.ui.form.validator.TextNonEmptyValidator;
import calvovel.statune.ui.form.validator.TextPatternValidator;
import calvovel.statune.util.PhoneNumberUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginFormRulesTest {

    @Test
    public void normalizesTurkishMobileNumbersOnly() {
        assertEquals("5321234567", PhoneNumberUtils.normalizePhoneNumber("+90 532 123 45 67"));
        assertEquals("5321234567", PhoneNumberUtils.normalizePhoneNumber("0090-532-1234567"));
        assertEquals("5321234567", PhoneNumberUtils.normalizePhoneNumber("05321234567"));
        assertEquals("5321234567", PhoneNumberUtils.normalizePhoneNumber("905321234567"));
        assertEquals("02121234567", PhoneNumberUtils.normalizePhoneNumber("0212 123 45 67"));
        assertEquals("", PhoneNumberUtils.normalizePhoneNumber(null));
    }

    @Test
    public void msisdnFieldMustBeFilledAndMatchThePattern() {
        Context context = RuntimeEnvironment.getApplication();
        EditText field = new EditText(context);
        Form form = Form_.getInstance_(context);
        form.setValidators(Arrays.<FormValidator>asList(new TextNonEmptyValidator(field),
                new TextPatternValidator(field, FormPattern.MSISDN)));

        assertEquals(2, form.validate().length);
        field.setText("05321234567");
        assertEquals(1, form.validate().length);
        field.setText("5321234567");
        assertEquals(0, form.validate().length);
    }
}
