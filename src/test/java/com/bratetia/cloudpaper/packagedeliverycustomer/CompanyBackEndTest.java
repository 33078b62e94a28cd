/*
 * Drives the customer app through its screens under Robolectric against a server that each test
 * starts and resets, covering sign-in, phone verification, password change and reset, the home
 * drawer, car orders, detail edits, package tracking and sign-up. Every test gets a fresh AppHost
 * device in freshServer, and endRun stops any background work the test left running. The helpers
 * build on one another: signInScreen saves the language and picks a company, signIn fills and
 * submits the form, and carOrderScreen and signUpForm start from there. Effects on the server are
 * read back from its outbox of phone messages and from the app's shared preferences.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The customer's jobs against the company's back end (the stand-in server), through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class CompanyBackEndTest {
    /**
     * The device the current test drives; it is replaced before every test, so no screen or view
     * state carries over between tests.
     */
    private AppHost host;

    /** What a test left working in the background ends with it, not in the next test's set-up. */
    @After
    public void endRun() {
        AppHost.endEarlierRun();
    }

    @Before
    public void freshServer() {
        // The reset drops accounts changed, codes sent and services switched off by an earlier
        // test, so each test sees the same starting data.
        server.StandInServer.start();
        server.StandInServer.reset();
        host = AppHost.device();
    }

    /**
     * The preferences file where the app keeps its saved language, company and customer fields;
     * tests write the language here before a screen opens and read results back afterwards.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    private static appvariables app() {
        // The application object cast to appvariables; its initial field is filled once a
        // company's data has been fetched.
        return (appvariables) RuntimeEnvironment.getApplication();
    }

    /** The sign-in screen, in the language the user chose before, with the company picked and its data fetched. */
    private void signInScreen(String language, String company) {
        // The language is saved before the screen opens so that the screen starts in it.
        prefs().edit().putString("lang", language).apply();
        host.open(OrderCarActivity.class);
        // More than one entry in the spinner means the company list has come back from the server;
        // picking before that would find no such company.
        assertTrue(host.waitFor(() -> ((Spinner) host.find("spinner")).getCount() > 1, 5000));
        host.pick("spinner", company);
        // Waiting on the fetched company data keeps a following sign-in from hitting the
        // choose-the-company refusal.
        assertTrue(host.waitFor(() -> !app().initial.isEmpty(), 5000));
    }

    private void signIn(String name, String password) {
        host.type("editText", name);
        host.type("editText2", password);
        host.tap("button");
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** The code in the last WhatsApp message sent to that phone. */
    private static String lastCode(String phone) {
        // Outbox entries read as "<phone>: <message>", newest last. The scan runs from the end so
        // a resent code wins over the first one, and the code is the message's last six
        // characters. Phones are looked up in their 962 form, so a customer typed as 0795550101 is
        // found as 962795550101. Returns null when that phone has no message yet, which the waits
        // poll for.
        List<String> outbox = server.StandInServer.outbox();
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).startsWith(phone + ": ")) return outbox.get(i).substring(outbox.get(i).length() - 6);
        }
        return null;
    }

    @Test
    public void signInChecksTheFormThenTheServerAndOpensHome() {
        // The screen opens with no company picked, so the form's refusal can be seen before any
        // request is made.
        prefs().edit().putString("lang", "English").apply();
        host.open(OrderCarActivity.class);
        assertTrue(host.waitFor(() -> ((Spinner) host.find("spinner")).getCount() > 1, 5000));
        // Tapping sign-in with no company chosen raises the refusal dialog.
        host.tap("button");
        assertTrue(host.screen().contains("Please Choose the Company first"));
        host.pick("spinner", "Falcon Express");
        // Picking the company saves its initial, link and domain id when its data comes back, so
        // the wait is on initial and the other two are read after it.
        assertTrue(host.waitFor(() -> "FX".equals(prefs().getString("initial", "")), 5000));
        assertEquals("https://www.delivery-company.example/falcon", prefs().getString("link", ""));
        assertEquals("1", prefs().getString("domainid", ""));
        // These two attempts are refused on the screen itself, with no wait, so the empty-field
        // checks run before any request: an empty password gives the missing-fields text and an
        // empty name gives the username text.
        signIn("Rose Bakery", "");
        assertEquals("Please fill the missing fields", text("result"));
        signIn("", "rose1234");
        assertEquals("Please enter your username", text("result"));
        // Only a filled form reaches the server, and its refusal shows only after a wait.
        signIn("Rose Bakery", "wrong12");
        assertTrue(host.waitForText("error user name or password", 5000));
        signIn("Rose Bakery", "rose1234");
        assertNotNull(host.waitForActivity(MainActivity.class, 5000));
        assertEquals("Rose Bakery", prefs().getString("customername", ""));
        // The password is saved not as typed but in this exact stored form, the same value
        // DispatchTest sends as Rose Bakery's stored password.
        assertEquals("afff68dee1d14b012601fd6032e917a5cb672569c393305a0e7570ffeceb43a2", prefs().getString("customerpassword", ""));
    }

    /** The progress dialog that the next request opens is closed again. */
    private boolean requestEnds(int dialogsBefore) {
        // The caller counts the shown dialogs just before the action. Success needs a new dialog
        // to have appeared and the latest one to be closed, so a dialog left over from earlier
        // cannot pass, and one left open after a failed request fails.
        return host.waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogsBefore && !ShadowDialog.getLatestDialog().isShowing(), 5000);
    }

    @Test
    public void failedRequestsLeaveTheSignInAndSignUpScreensUsable() {
        // With the company list down the spinner stays empty, and sign-in is refused on the
        // screen.
        server.StandInServer.down("getdomaincustomes.php");
        prefs().edit().putString("lang", "English").apply();
        host.open(OrderCarActivity.class);
        // settle is used instead of waitFor because nothing is expected to arrive.
        host.settle(1000);
        assertEquals(0, ((Spinner) host.find("spinner")).getCount());
        signIn("Rose Bakery", "rose1234");
        assertTrue(host.screen().contains("Please Choose the Company first"));
        host.tap("Ok");
        // Restores every service so the company can be picked in the usual way.
        server.StandInServer.reset();
        signInScreen("English", "Falcon Express");
        // Sign-in, forgot-password, and the company's logo and data are then switched off
        // together.
        server.StandInServer.down("Login1.php", "getforgotpasscustomer.php", "getlogoanddata.php");
        int dialogs = ShadowDialog.getShownDialogs().size();
        signIn("Rose Bakery", "rose1234");
        // A failed sign-in still closes its progress dialog, leaving the form usable.
        assertTrue(requestEnds(dialogs));
        host.tap("Forgot Password");
        host.type("input", "0795550101");
        host.tap("ok");
        // A failed forgot-password lookup is reported with a toast.
        assertTrue(host.waitFor(() -> host.log().contains("(toast) try again"), 5000));
        dialogs = ShadowDialog.getShownDialogs().size();
        // Picking another company asks for its logo and data, which fail; the dialog must still
        // close.
        host.pick("spinner", "Nashmi Couriers");
        assertTrue(requestEnds(dialogs));
        dialogs = ShadowDialog.getShownDialogs().size();
        host.tap("Sign Up");
        assertNotNull(host.waitForActivity(AddACompanyActivity.class, 5000));
        // Sign Up still opens its screen even though the company data that screen asks for fails.
        assertTrue(requestEnds(dialogs));
    }

    /** From the verification screen the sign-in screen opened: the code sent to the phone is asked for. */
    private void verify(String phone) {
        // Messages already sent are counted first, so the wait needs a new one after the tap,
        // whatever earlier steps sent.
        int sent = server.StandInServer.outbox().size();
        host.tap("buttonGetVerificationCode");
        assertNotNull(host.waitForActivity(VerifyPhoneActivity.class, 5000));
        assertTrue(host.waitFor(() -> server.StandInServer.outbox().size() > sent, 5000));
    }

    @Test
    public void phoneVerificationRefusesAWrongCodeAndActivatesTheCustomer() {
        signInScreen("English", "Falcon Express");
        signIn("Blue Pharmacy", "blue1234");
        // Correct credentials for an account whose phone is not verified lead to the verification
        // screen, not to home.
        assertNotNull(host.waitForActivity(verifiactionphonenum.class, 5000));
        verify("962795550102");
        String first = lastCode("962795550102");
        // A three-character code is refused by the screen before any comparison with the code that
        // was sent.
        host.type("editTextCode", "123");
        host.tap("buttonSignIn");
        assertEquals("Enter valid code", ((TextView) host.find("editTextCode")).getError().toString());
        // Runs the main looper through 60 seconds of virtual time, so work the verification screen
        // posted for that span runs before Resend is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        host.tap("buttonResend");
        // Two messages are now out: the first code and the resent one.
        assertTrue(host.waitFor(() -> server.StandInServer.outbox().size() == 2, 5000));
        // Once another code has been sent, the first one no longer works; only the latest code
        // verifies.
        host.type("editTextCode", first);
        host.tap("buttonSignIn");
        assertTrue(host.log().contains("Invalid code entered..."));
        host.type("editTextCode", lastCode("962795550102"));
        host.tap("buttonSignIn");
        // Verification returns to sign-in with the company still picked, and the same credentials
        // now reach home.
        assertNotNull(host.waitForActivity(OrderCarActivity.class, 5000));
        assertTrue(host.waitFor(() -> "Falcon Express".equals(((Spinner) host.find("spinner")).getSelectedItem()), 5000));
        signIn("Blue Pharmacy", "blue1234");
        assertNotNull(host.waitForActivity(MainActivity.class, 5000));
    }

    @Test
    public void anAccountTheCompanyMadeVerifiesItsPhoneThenChangesItsPassword() {
        // An account the company created verifies its phone and is then sent to change its
        // password before it reaches home.
        signInScreen("English", "Nashmi Couriers");
        signIn("Cedar Books", "cedar1234");
        assertNotNull(host.waitForActivity(verifiactionphonenum.class, 5000));
        verify("962786660202");
        host.type("editTextCode", lastCode("962786660202"));
        host.tap("buttonSignIn");
        assertNotNull(host.waitForActivity(Changepass.class, 5000));
        // editText3 holds the old password; editText and editText2 hold the new one and its
        // confirmation.
        host.type("editText3", "cedar1234");
        host.type("editText", "abc");
        host.type("editText2", "abc");
        // The checks run in this order: a length under six shows as an error on the new-password
        // field, then a mismatch goes to the log, then the old password is checked by the server.
        host.tap("Change Password");
        assertEquals("Password is too short it should be al least 6 characters.", ((TextView) host.find("editText")).getError().toString());
        host.type("editText", "books99");
        host.tap("Change Password");
        assertTrue(host.log().contains("Password confirmation doesnot match."));
        host.type("editText2", "books99");
        host.type("editText3", "wrong12");
        host.tap("Change Password");
        assertTrue(host.waitForText("error old password", 5000));
        host.type("editText3", "cedar1234");
        host.tap("Change Password");
        assertNotNull(host.waitForActivity(MainActivity.class, 5000));
        host.open(OrderCarActivity.class);
        assertTrue(host.waitFor(() -> "Nashmi Couriers".equals(((Spinner) host.find("spinner")).getSelectedItem()), 5000));
        // After the change, the new password is the one that signs in.
        signIn("Cedar Books", "books99");
        assertNotNull(host.waitForActivity(MainActivity.class, 5000));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToThePhone() {
        signInScreen("English", "Falcon Express");
        host.tap("Forgot Password");
        // An unknown number is reported as not found.
        host.type("input", "0799999999");
        host.tap("ok");
        assertTrue(host.waitFor(() -> host.log().contains("this phone number is not found"), 5000));
        host.tap("Forgot Password");
        host.type("input", "0795550101");
        host.tap("ok");
        // Waits for a code sent to the typed number; the same input field then takes the code.
        assertTrue(host.waitFor(() -> lastCode("962795550101") != null, 5000));
        // Types a six-digit code that surely differs from the sent one: 000000, or 111111 when
        // 000000 is the real code.
        host.type("input", "000000".equals(lastCode("962795550101")) ? "111111" : "000000");
        host.tap("ok");
        assertTrue(host.log().contains("Error code"));
        host.type("input", lastCode("962795550101"));
        host.tap("ok");
        // The right code opens the password change, and the new password is set without the old
        // one being filled.
        assertNotNull(host.waitForActivity(Changepass.class, 5000));
        host.type("editText", "bread77");
        host.type("editText2", "bread77");
        host.tap("Change Password");
        assertNotNull(host.waitForActivity(MainActivity.class, 5000));
        host.open(OrderCarActivity.class);
        assertTrue(host.waitFor(() -> "Falcon Express".equals(((Spinner) host.find("spinner")).getSelectedItem()), 5000));
        signIn("Rose Bakery", "bread77");
        assertNotNull(host.waitForActivity(MainActivity.class, 5000));
    }

    @Test
    public void homeShowsTheCompanyAndItsDrawerSwitchesLanguageAndLogsOut() {
        signInScreen("English", "Falcon Express");
        signIn("Rose Bakery", "rose1234");
        assertNotNull(host.waitForActivity(MainActivity.class, 5000));
        // The company logo counts as loaded once the image view holds a bitmap.
        assertTrue(host.waitFor(() -> ((ImageView) host.find("imageView8")).getDrawable() instanceof BitmapDrawable, 5000));
        host.tap("Menu");
        host.tap("About Company");
        // The About Company dialog lists the company phone and address fetched at sign-in.
        assertTrue(host.screen().contains("Phone: 064650001\n  Address: Amman Wasfi Al-Tal Street 12"));
        host.tap("Cancel");
        host.tap("Menu");
        // Switching to Arabic relabels the home screen and the drawer at once, and switching back
        // restores English.
        host.tap("switch_item_ar");
        assertEquals("اطلب سيارة", text("Addcar"));
        assertTrue(host.screen().contains("معلومات الشركة"));
        host.tap("switch_item_en");
        assertEquals("Order a Car", text("Addcar"));
        host.tap("fab");
        // The floating button sends a SENDTO intent with a mailto address, which is read from the
        // host's log.
        assertTrue(host.log().contains("act=android.intent.action.SENDTO dat=mailto:"));
        host.tap("Home");
        assertNotNull(host.waitForActivity(MainActivity.class, 2000));
        host.tap("Menu");
        host.tap("logout");
        assertNotNull(host.waitForActivity(OrderCarActivity.class, 5000));
        // The default "x" separates two cases: the assertion passes only if logout leaves the keys
        // set to empty strings, since removed keys would return "x".
        assertEquals("", prefs().getString("customername", "x"));
        assertEquals("", prefs().getString("customerpassword", "x"));
    }

    /** Signed in as Rose Bakery, the car-order screen has checked for a pending order. */
    private void carOrderScreen(String button) {
        signInScreen("English", "Falcon Express");
        signIn("Rose Bakery", "rose1234");
        assertNotNull(host.waitForActivity(MainActivity.class, 5000));
        host.tap("Addcar");
        assertNotNull(host.waitForActivity(AddcarActivity.class, 5000));
        // The button's label is the car-order screen's answer about a pending order, "Order Car"
        // with none and "track your car" with one, so waiting on it means the check has come back.
        assertTrue(host.waitFor(() -> text("button3").equals(button), 5000));
    }

    /** Clicks the view and runs the screen until it starts another activity, left unstarted; its intent. */
    private Intent clickToStart(String id) throws InterruptedException {
        // Robolectric records started activities on the shadow without launching them, so the
        // intent can be read while the screen stays. Each of up to 200 rounds advances the main
        // looper 50 ms and sleeps 20 ms of real time so background requests can answer: about 10 s
        // of looper time and 4 s of real time. peek only looks, while get takes the intent off the
        // list.
        ShadowActivity screen = shadowOf(host.current());
        host.find(id).performClick();
        for (int i = 0; i < 200 && screen.peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return screen.getNextStartedActivityForResult().intent;
    }

    @Test
    public void orderingACarStoresTheOrderMessagesTheSupervisorsAndOpensTheLiveMap() throws InterruptedException {
        carOrderScreen("Order Car");
        assertEquals("Welcome Rose Bakery", text("textView4"));
        assertEquals("0795550101", text("textviewcompanyphone"));
        assertEquals("Abdoun", text("textviewcompanyaddress"));
        Intent map = clickToStart("button3");
        // The click starts the live map with the order's extras, which are read here without the
        // map being started.
        assertEquals(DisplayActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("", map.getStringExtra("justdisplay"));
        assertEquals("31.949", map.getStringExtra("Latitudefinal"));
        // Two messages go out, and the second goes to 962791000002 with the ordering customer's
        // name.
        assertTrue(host.waitFor(() -> server.StandInServer.outbox().size() == 2, 5000));
        assertTrue(server.StandInServer.outbox().get(1).startsWith("962791000002: مرحبا .لديك طلب سيارة لشركة Rose Bakery"));
        // The order screen closes back to home, and reopening it now finds the pending order.
        assertTrue(host.waitForActivity(MainActivity.class, 2000) != null);
        host.tap("Addcar");
        assertNotNull(host.waitForActivity(AddcarActivity.class, 5000));
        assertTrue(host.waitFor(() -> text("button3").equals("track your car"), 5000));
        host.back();
    }

    @Test
    public void editedDetailsAreStoredAndANewPhoneIsVerifiedAtTheNextSignIn() {
        carOrderScreen("Order Car");
        host.tap("Edit My Details");
        // The city is picked from a list and the address is typed; they are saved joined by a
        // space, as Zarqa New Zarqa.
        host.pick("textviewcompanycity", "Zarqa");
        host.type("textviewcompanyaddress", "New Zarqa");
        // 0795550102 is Blue Pharmacy's phone, so this save is refused.
        host.type("textviewcompanyphone", "0795550102");
        host.tap("Save My Details");
        assertTrue(host.waitForText("This phone number is already used", 5000));
        host.type("textviewcompanyphone", "0795550199");
        host.tap("Save My Details");
        // Saving a new phone sends the customer to the sign-in screen, and the next sign-in asks
        // to verify the new number, which is prefilled.
        assertNotNull(host.waitForActivity(OrderCarActivity.class, 5000));
        assertEquals("Zarqa New Zarqa", prefs().getString("customeraddress", ""));
        assertEquals("0795550199", prefs().getString("customerphone", ""));
        assertTrue(host.waitFor(() -> "Falcon Express".equals(((Spinner) host.find("spinner")).getSelectedItem()), 5000));
        signIn("Rose Bakery", "rose1234");
        assertNotNull(host.waitForActivity(verifiactionphonenum.class, 5000));
        assertEquals("0795550199", text("editTextPhone"));
    }

    @Test
    public void trackingShowsAHeldPackageInArabic() {
        // Arabic, saved before the sign-in screen opens, carries into tracking, whose errors and
        // status appear in Arabic.
        signInScreen("Arabic", "Falcon Express");
        signIn("Rose Bakery", "rose1234");
        assertNotNull(host.waitForActivity(MainActivity.class, 5000));
        host.tap("track");
        assertNotNull(host.waitForActivity(TrackActivity.class, 5000));
        // The tracking screen preselects the signed-in company.
        assertTrue(host.waitFor(() -> "Falcon Express".equals(((Spinner) host.find("spinner5")).getSelectedItem()), 5000));
        // A barcode must be twelve digits, which the screen checks; an unknown twelve-digit
        // barcode is refused by the server; a known one opens the package table.
        host.type("Barcode", "12345");
        host.tap("track");
        assertEquals("ادخل باركود مكون من 12 رقم", ((TextView) host.find("Barcode")).getError().toString());
        host.type("Barcode", "100101000099");
        host.tap("track");
        assertTrue(host.waitForText("خطأ في رقم الباركود حاول مرة أخرى", 5000));
        host.type("Barcode", "100101000012");
        host.tap("track");
        assertNotNull(host.waitForActivity(tabletrack.class, 5000));
        assertEquals("Sweileh near the mosque", text("textviewaddres"));
        assertEquals("خرجت للتوصيل", text("textviewstatus"));
        assertEquals("عمان", text("tvcity"));
    }

    /** The sign-up form, filled in, for Falcon Express. */
    private void signUpForm(String name, String phone, String password) {
        signInScreen("English", "Falcon Express");
        host.tap("Sign Up");
        assertNotNull(host.waitForActivity(AddACompanyActivity.class, 5000));
        // Opening sign-up shows the company's contact dialog, which is closed before the form is
        // filled.
        assertTrue(host.waitForText("Phone: 064650001\n  Address: Amman Wasfi Al-Tal Street 12", 5000));
        host.tap("Cancel");
        host.pick("cityspin", "Amman");
        host.type("editTextName", name);
        host.type("editTextphone", phone);
        host.type("editTextpass", password);
        // The view with id spinnerjobtitle takes the password confirmation, so the form types the
        // same password there.
        host.type("spinnerjobtitle", password);
        host.type("editTextaddress", "Abdoun");
    }

    private String error(String id) {
        CharSequence error = ((TextView) host.find(id)).getError();
        // Returns the field's error text, or null when no error is set.
        return error == null ? null : error.toString();
    }

    @Test
    public void signUpChecksTheFormRegistersAndSendsTheWelcome() {
        // An empty name, a five-digit phone and a five-character password are all flagged in one
        // Register tap, each on its own field.
        signUpForm("", "07955", "lemon");
        // The address field's suggestion list starts with Abdoun.
        assertEquals("Abdoun", ((AutoCompleteTextView) host.find("editTextaddress")).getAdapter().getItem(0));
        host.tap("Register");
        assertEquals("required", error("editTextName"));
        assertEquals("Enter Valid Phone Number", error("editTextphone"));
        assertEquals("the password is too short it should contain at least 6 digits", error("editTextpass"));
        host.type("editTextName", "Lemon Cafe");
        host.type("editTextphone", "0795550123");
        host.type("editTextpass", "lemon1");
        host.type("spinnerjobtitle", "lemon2");
        host.tap("Register");
        // A mismatched confirmation is reported in the log, not on a field.
        assertTrue(host.log().contains("Password confirmation doesnot match."));
        host.type("spinnerjobtitle", "lemon1");
        host.tap("Register");
        // Registering opens phone verification with the new phone prefilled, and the welcome
        // message with the username and password is sent before any code.
        assertNotNull(host.waitForActivity(verifiactionphonenum.class, 5000));
        assertEquals("0795550123", text("editTextPhone"));
        assertTrue(host.waitFor(() -> server.StandInServer.outbox().size() == 1, 5000));
        assertTrue(server.StandInServer.outbox().get(0).contains("Your username is :  Lemon Cafe\r\nYour Password is  lemon1"));
        // The code goes out as a second message, and verifying it lets the new account sign in.
        verify("962795550123");
        host.type("editTextCode", lastCode("962795550123"));
        host.tap("buttonSignIn");
        assertNotNull(host.waitForActivity(OrderCarActivity.class, 5000));
        assertTrue(host.waitFor(() -> "Falcon Express".equals(((Spinner) host.find("spinner")).getSelectedItem()), 5000));
        signIn("Lemon Cafe", "lemon1");
        assertNotNull(host.waitForActivity(MainActivity.class, 5000));
    }

    @Test
    public void signUpIsRefusedANameOrAPhoneAlreadyUsed() {
        // A taken name is refused first; after the name is changed, a taken phone (Rose Bakery's)
        // is refused, and no message goes out for either.
        signUpForm("Rose Bakery", "0795550123", "lemon1");
        host.tap("Register");
        assertTrue(host.waitForText("Company already exist", 5000));
        host.tap("Ok");
        host.type("editTextName", "Lemon Cafe");
        host.type("editTextphone", "0795550101");
        host.tap("Register");
        assertTrue(host.waitForText("This phone number is already used", 5000));
        assertTrue(server.StandInServer.outbox().isEmpty());
    }
}
