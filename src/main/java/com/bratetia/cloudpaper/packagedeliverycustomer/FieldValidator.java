/*
 * Static checks for Android input widgets on form screens. Each check reads the widget's trimmed
 * text, clears any old error, and on failure sets an error message on the widget and returns
 * false. Message strings live in shared static fields. localizeMessages rewrites them from the
 * static language value each time a check uses them, so setLanguage takes effect at the next
 * check, not at once. Every pattern check goes through matchesPattern, which runs isRequired
 * first, so an empty field shows the required message rather than the format message.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.regex.Pattern;

public final class FieldValidator {

    /**
     * Only an exact "Arabic" selects the Arabic message set in localizeMessages; any other
     * non-null value selects the English set.
     */
    private static String language = "Arabic";

    /**
     * These English values are what the fields hold until a check that calls localizeMessages has
     * run.
     */
    private static String requiredMessage = "required";
    private static String containsSpaceMessage = "Contain space";
    private static String chooseOptionMessage = "Please choose Option";
    private static String invalidEmailMessage = "invalid email";
    private static String invalidPhoneMessage = "Enter Valid Phone Number";
    private static String invalidNumberMessage = "Invalid Number";
    private static String barcodeMessage = "Enter Bar Code number with 12 digits";

    /**
     * Reassigns all seven message fields from language, so none keeps text from a previous
     * language. Checks call it before reading a message so that a changed language is picked up.
     */
    private static void localizeMessages() {
        if (language.equals("Arabic")) {
            requiredMessage = "مطلوب";
            containsSpaceMessage = "يحتوي على فراغ";
            chooseOptionMessage = "الرجاء اختيار خيار";
            invalidEmailMessage = "هذا الايميل غير صحيح";
            invalidPhoneMessage = "ادخل رقم هاتف متاح";
            invalidNumberMessage = "هذا رقم غير صحيح";
            barcodeMessage = "ادخل باركود مكون من 12 رقم";
        } else {
            requiredMessage = "required";
            containsSpaceMessage = "Contain space";
            chooseOptionMessage = "Please choose Option";
            invalidEmailMessage = "invalid email";
            invalidPhoneMessage = "Enter Valid Phone Number";
            invalidNumberMessage = "Invalid Number";
            barcodeMessage = "Enter Bar Code number with 12 digits";
        }
    }

    /**
     * Only stores the value; the messages change on the next check that calls localizeMessages.
     */
    public static void setLanguage(String language) {
        FieldValidator.language = language;
    }

    /**
     * Fails on empty text or on text containing the placeholder word in either language. The
     * message is chosen inline: exactly "English" gives English and any other value gives Arabic,
     * the reverse test from localizeMessages.
     */
    public static boolean isAutoCompleteValid(AutoCompleteTextView autoCompleteTextView) {
        String stringList = autoCompleteTextView.getText().toString().trim();

        autoCompleteTextView.setError(null);

        // Matching is by substring, so "Choose city" fails, and so would any entry that merely
        // contains "Choose".
        if (stringList.contains("Choose") || stringList.contains("اختر") || stringList.length() == 0) {
            String message = language.equals("English") ? "Please Choose an option" : "الرجاء الاختيار";
            autoCompleteTextView.setError(message);
            return false;
        }

        return true;
    }

    public static boolean isNumber(EditText editText) {
        localizeMessages();

        // Pattern.matches must match the whole trimmed text, so "12" passes while "12a" or "-5"
        // fail.
        return matchesPattern(editText, "\\d{1,}", invalidNumberMessage);
    }

    /**
     * The pattern is a full-match regex on the trimmed text. errorMessage is set only for
     * non-empty text, because the empty case returns through isRequired with its own message.
     */
    private static boolean matchesPattern(EditText editText, String pattern, String errorMessage) {
        localizeMessages();

        String required = editText.getText().toString().trim();

        editText.setError(null);

        // isRequired reads the same text and sets the required error itself, so an empty field
        // stops here.
        if (!isRequired(editText)) {
            return false;
        }

        if (!Pattern.matches(pattern, required)) {
            editText.setError(errorMessage);
            return false;
        }

        return true;
    }

    public static boolean isSpinnerValid(Spinner spinner) {
        // The selected view must be a TextView for the error to show. Placeholder text is
        // rejected, and so is a spinner with nothing to choose (its list did not load).
        if (spinner.getSelectedItem() == null)
            return false;
        // The error is cleared first so that a valid choice removes an earlier message;
        // getSelectedView must be a TextView for the cast.
        String stringList = spinner.getSelectedItem().toString().trim();

        ((TextView) spinner.getSelectedView()).setError(null);

        if (stringList.contains("Choose") || stringList.contains("اختر")) {
            // As in isAutoCompleteValid, any language other than exactly "English" gets the Arabic
            // message.
            String message = language.equals("English") ? "Please Choose an option" : "الرجاء الاختيار";
            ((TextView) spinner.getSelectedView()).setError(message);
            return false;
        }

        return true;
    }

    public static boolean isPhoneValid(EditText editText) {
        localizeMessages();

        // The whole text must be 9 or 10 digits: "123456789" passes, "12345678" fails, and a
        // leading plus sign fails.
        return matchesPattern(editText, "\\d{9,10}", invalidPhoneMessage);
    }

    public static boolean isBarcodeValid(EditText editText) {
        localizeMessages();

        // Exactly 12 digits; 11 or 13 digits fail.
        return matchesPattern(editText, "\\d{12}", barcodeMessage);
    }

    /**
     * Requires non-empty text with no spaces, made only of letters and digits. Character.isLetter
     * accepts letters of any script, so Arabic letters pass.
     */
    public static boolean isNoSpaceAlphanumeric(EditText editText) {
        localizeMessages();

        String required = editText.getText().toString().trim();
        editText.setError(null);

        if (required.length() == 0) {
            editText.setError(requiredMessage);
            return false;
        }

        // Trimming removed only the outer spaces, so this catches inner ones such as "ab 12".
        if (required.contains(" ")) {
            editText.setError(containsSpaceMessage);
            return false;
        }

        for (char c : required.toString().toCharArray()) {
            if (!Character.isLetter(c) && c != ' ' && !Character.isDigit(c)) {
                // This message is fixed English whatever the language is set to.
                editText.setError("Should contains letters or numbers only");
                return false;
            }
        }

        return true;
    }

    /**
     * Like isNoSpaceAlphanumeric but inner spaces are allowed: "ab 12" passes and "ab-12" fails on
     * the hyphen.
     */
    public static boolean isAlphanumericRequired(EditText editText) {
        localizeMessages();

        String required = editText.getText().toString().trim();

        editText.setError(null);

        if (required.length() == 0) {
            editText.setError(requiredMessage);
            return false;
        }

        for (char c : required.toString().toCharArray()) {
            if (!(Character.isLetter(c) || (c == ' ') || Character.isDigit(c))) {
                String message = language.equals("English") ? "Should contains letters or numbers only" : "يجب أن يحتوي على أرقام وحروف فقط";
                editText.setError(message);
                return false;
            }
        }

        return true;
    }

    /**
     * Text made only of whitespace counts as empty because it is trimmed first.
     */
    public static boolean isRequired(EditText editText) {
        localizeMessages();

        String required = editText.getText().toString().trim();

        editText.setError(null);

        if (required.length() == 0) {
            editText.setError(requiredMessage);
            return false;
        }

        return true;
    }

    /**
     * Empty text is not rejected: with no characters to check, the loop is skipped and the method
     * returns true.
     */
    public static boolean isAlphanumeric(EditText editText) {
        String required = editText.getText().toString().trim();
        editText.setError(null);

        for (char c : required.toString().toCharArray()) {
            if (!Character.isLetter(c) && c != ' ' && !Character.isDigit(c)) {
                String message = language.equals("English") ? "Should contains letters or numbers only" : "يجب أن يحتوي على أرقام وحروف فقط";
                editText.setError(message);
                return false;
            }
        }

        return true;
    }
}
