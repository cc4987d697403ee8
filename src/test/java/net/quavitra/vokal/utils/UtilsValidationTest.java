/*
 * Robolectric tests that pass text through a real AppCompatEditText into UtilsValidation's rules;
 * the cases pin down that surrounding spaces are trimmed before each check.
 */
package net.quavitra.vokal.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.AppCompatEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The form rules sign-in and register rest on; each returns true for a value it refuses. */
@RunWith(RobolectricTestRunner.class)
public class UtilsValidationTest {

    private static AppCompatEditText field(String text) {
        // The field is built in the Robolectric app context, the same widget the forms pass in.
        AppCompatEditText editText = new AppCompatEditText(RuntimeEnvironment.getApplication());
        editText.setText(text);
        return editText;
    }

    @Test
    public void emptyAndEmail() {
        // Whitespace-only text counts as empty; an email with spaces around it is accepted, while
        // one whose domain has no dot or whose address contains a space is refused.
        assertTrue(UtilsValidation.validateEmptyEditText(field(" \t ")));
        assertFalse(UtilsValidation.validateEmptyEditText(field(" a ")));
        assertFalse(UtilsValidation.validateEmail(field(" demo@vokal.test ")));
        assertTrue(UtilsValidation.validateEmail(field("demo@vokal")));
        assertTrue(UtilsValidation.validateEmail(field("demo vokal@test.com")));
    }

    @Test
    public void lengthsCountTrimmedText() {
        // After trimming, six characters pass and five fail; ten digits pass and eleven fail;
        // confirmation compares the trimmed text and is case-sensitive.
        assertFalse(UtilsValidation.validatePassword(field("secret")));
        assertTrue(UtilsValidation.validatePassword(field("  secre  ")));
        assertFalse(UtilsValidation.isValidMobile(field(" 0123456789 ")));
        assertTrue(UtilsValidation.isValidMobile(field("01234567890")));
        assertFalse(UtilsValidation.validateConfirmPassword(field("secret"), field(" secret ")));
        assertTrue(UtilsValidation.validateConfirmPassword(field("secret"), field("Secret")));
    }
}
