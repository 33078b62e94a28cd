/*
 * Checks FieldValidator's input rules on real Robolectric views, and checks how
 * DirectionsJsonParser turns a directions JSON answer into path maps. Each validator takes a
 * widget and returns whether its text passes. On failure it writes the error text onto that
 * widget, in the language last passed to FieldValidator.setLanguage. That language is static state
 * shared by every test, so each test sets it before checking and the @After hook sets it back. The
 * parser test feeds a one-route answer with a single encoded step and checks the distance,
 * duration and decoded points, in their order.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FieldRulesAndPolylineTest {
    /**
     * Builds the EditText on the Robolectric application context, so a validator can read its text
     * and set its error as it would on a device.
     */
    private static EditText field(String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        return field;
    }

    /**
     * Putting "Arabic" back after each test stops one test's English setting from changing the
     * messages another test expects.
     */
    @After
    public void defaultLanguage() {
        FieldValidator.setLanguage("Arabic");
    }

    @Test
    public void phoneBarcodeAndNumberPatterns() {
        FieldValidator.setLanguage("English");
        assertTrue(FieldValidator.isPhoneValid(field("0791234567")));
        // Eight digits are refused where ten pass, and the English message is left as the field's
        // error.
        EditText shortPhone = field("07912345");
        assertFalse(FieldValidator.isPhoneValid(shortPhone));
        assertEquals("Enter Valid Phone Number", shortPhone.getError().toString());
        // Whitespace-only text counts as empty, so the required message is set rather than the
        // phone message.
        EditText empty = field("  ");
        assertFalse(FieldValidator.isPhoneValid(empty));
        assertEquals("required", empty.getError().toString());
        // A barcode needs twelve digits; the eleven-digit text is refused.
        assertTrue(FieldValidator.isBarcodeValid(field("100101000012")));
        assertFalse(FieldValidator.isBarcodeValid(field("10010100001")));
        assertTrue(FieldValidator.isNumber(field("25")));
        // Only whole digits pass isNumber; a decimal point fails.
        assertFalse(FieldValidator.isNumber(field("2.5")));
    }

    @Test
    public void spacesAndSignsInNamesAndPasswords() {
        FieldValidator.setLanguage("English");
        EditText spaced = field("rose 1234");
        // A space alone is enough to fail and carries its own message; a sign such as # fails too.
        assertFalse(FieldValidator.isNoSpaceAlphanumeric(spaced));
        assertEquals("Contain space", spaced.getError().toString());
        assertFalse(FieldValidator.isNoSpaceAlphanumeric(field("rose#1")));
        assertTrue(FieldValidator.isNoSpaceAlphanumeric(field("rose1234")));
        // isAlphanumericRequired allows inner spaces but refuses a hyphen and empty text, while
        // isAlphanumeric lets empty text pass.
        assertTrue(FieldValidator.isAlphanumericRequired(field("Rose Bakery 2")));
        assertFalse(FieldValidator.isAlphanumericRequired(field("Rose-Bakery")));
        assertFalse(FieldValidator.isAlphanumericRequired(field("")));
        assertTrue(FieldValidator.isAlphanumeric(field("")));
        assertFalse(FieldValidator.isRequired(field(" ")));
    }

    @Test
    public void placeholdersAreRefusedInTheChosenLanguage() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Spinner spinner = new Spinner(context);
        // The first entry is the placeholder the validator must refuse.
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new String[] {"Choose company", "Falcon Express"}));
        // Putting the spinner in a parent, then measuring and laying it out, makes it create its
        // selected view; that view is where the error is written, and getSelectedView would return
        // nothing without this.
        new FrameLayout(context).addView(spinner);
        spinner.measure(0, 0);
        spinner.layout(0, 0, 400, 100);
        FieldValidator.setLanguage("English");
        assertFalse(FieldValidator.isSpinnerValid(spinner));
        assertEquals("Please Choose an option", ((TextView) spinner.getSelectedView()).getError().toString());
        // After the selection changes, a second layout refreshes the selected view before
        // validating.
        spinner.setSelection(1);
        spinner.layout(0, 0, 400, 100);
        assertTrue(FieldValidator.isSpinnerValid(spinner));

        AutoCompleteTextView address = new AutoCompleteTextView(context);
        // The Arabic placeholder is set before the language changes, yet the Arabic message
        // appears, so messages follow the language in force when the check runs.
        address.setText("اختر");
        FieldValidator.setLanguage("Arabic");
        assertFalse(FieldValidator.isAutoCompleteValid(address));
        assertEquals("الرجاء الاختيار", address.getError().toString());
        // The no-space rule from the English test, now giving its Arabic message.
        EditText spaced = field("a b");
        FieldValidator.isNoSpaceAlphanumeric(spaced);
        assertEquals("يحتوي على فراغ", spaced.getError().toString());
        // Real text passes and clears the earlier error, so getError returns null.
        address.setText("Abdoun");
        assertTrue(FieldValidator.isAutoCompleteValid(address));
        assertNull(address.getError());
    }

    @Test
    public void directionsAreReadIntoDistanceDurationAndDecodedPoints() throws Exception {
        // One route, one leg and one step whose encoded polyline holds three points.
        JSONObject answer = new JSONObject("{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"3 km\"},"
                + "\"duration\":{\"text\":\"5 mins\"},\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}]}]}]}");
        // parseRoutes gives one list per route: the distance map first, the duration map second,
        // then one lat/lng map per decoded point, so three points make five entries.
        List<List<HashMap<String, String>>> routes = DirectionsJsonParser.parseRoutes(answer);
        assertEquals(1, routes.size());
        List<HashMap<String, String>> path = routes.get(0);
        assertEquals("3 km", path.get(0).get("distance"));
        assertEquals("5 mins", path.get(1).get("duration"));
        assertEquals(5, path.size());
        // Decoded coordinates are stored as strings, so they are parsed back before being compared
        // within 1e-9.
        assertEquals(38.5, Double.parseDouble(path.get(2).get("lat")), 1e-9);
        assertEquals(-120.2, Double.parseDouble(path.get(2).get("lng")), 1e-9);
        assertEquals(40.7, Double.parseDouble(path.get(3).get("lat")), 1e-9);
        assertEquals(-120.95, Double.parseDouble(path.get(3).get("lng")), 1e-9);
        assertEquals(43.252, Double.parseDouble(path.get(4).get("lat")), 1e-9);
        assertEquals(-126.453, Double.parseDouble(path.get(4).get("lng")), 1e-9);
    }
}
