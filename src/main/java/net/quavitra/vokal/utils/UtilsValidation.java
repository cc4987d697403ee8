package net.quavitra.vokal.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Objects;

/**
 * this is common class for all validations of controls
 */

public class UtilsValidation {

    /**
     * this is static method for validate the length of values
     *
     * @param editText
     * @return
     */
    public static boolean validateEmptyEditText(AppCompatEditText editText) {
        // True when the text is empty after trimming. requireNonNull throws if getText() returns
        // null.
        return Objects.requireNonNull(editText.getText()).toString().trim().isEmpty();
    }

    /**
     * this is static method for validate the length of userName
     *
     * @param editText
     * @return
     */
    public static boolean validateUsername(AppCompatEditText editText) {
        // True when the trimmed name is longer than 12 characters, i.e. too long.
        return Objects.requireNonNull(editText.getText()).toString().trim().length() > 12;
    }

    /**
     * this is static method for validate the Email Address
     *
     * @return
     */
    public static boolean validateEmail(AppCompatEditText et_email) {
        String email = Objects.requireNonNull(et_email.getText()).toString().trim();
        // True for an unusable address: empty, or not matching the platform email pattern.
        return (email.isEmpty() || !isValidEmail(email));
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * this is static method for validate the Web Url
     *
     * @param webUrl
     * @return
     */
    public static boolean isValidWebUrl(String webUrl) {
        // True only for a non-empty string that fails the web URL pattern; null or empty gives
        // false.
        return (!TextUtils.isEmpty(webUrl) && !Patterns.WEB_URL.matcher(webUrl).matches());
    }

    /**
     * this is static method for validate the length of new password
     *
     * @return
     */
    public static boolean validatePassword(AppCompatEditText et_password) {
        // True when shorter than 6 characters after trimming, e.g. "abc12" (5).
        return (Objects.requireNonNull(et_password.getText()).toString().trim().length() < 6);
    }

    /**
     * this is static method for validate the length of the mobile number
     *
     * @return
     */
    public static boolean isValidMobile(AppCompatEditText et_phone) {
        // True unless the text is exactly 10 characters after trimming; it does not check that
        // they are digits.
        return (Objects.requireNonNull(et_phone.getText()).toString().trim().length() != 10);
    }

    /**
     * this is static method for validate the new and confirm password
     *
     * @param et_password
     * @param et_confirm_password
     * @return
     */
    public static boolean validateConfirmPassword(AppCompatEditText et_password, AppCompatEditText et_confirm_password) {
        // True when the two trimmed fields differ, so leading and trailing spaces are ignored.
        return !(Objects.requireNonNull(et_password.getText()).toString().trim().equals(Objects.requireNonNull(et_confirm_password.getText()).toString().trim()));
    }
}
