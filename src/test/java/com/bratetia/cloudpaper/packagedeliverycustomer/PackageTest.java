/*
 * Tests the package order screen and tracking against server.StandInServer. The tests cover
 * barcode numbering and its check digit, finding a barcode's owner, storing an order, and the text
 * messages it sends. They also check how the screens cope when named server scripts are switched
 * off with StandInServer.down. packageScreen signs in through MapTest.signIn and opens
 * AddPAckageActivity with the name and password saved at sign-in. fillOrder completes the form,
 * including a map trip that reopens the screen. The scan tests hand the camera a UPC-A picture
 * through the "camera.picture" system property, cleared in finally so later tests are not
 * affected.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PackageTest {
    /**
     * Base path of the company's server scripts, queried directly to check the stored data.
     */
    private static final String FALCON = "https://www.delivery-company.example/falcon/php/";

    /** What a test left working in the background ends with it, not in the next test's set-up. */
    @After
    public void endRun() {
        AppHost.endEarlierRun();
    }

    @Before
    public void freshServer() {
        server.StandInServer.start();
        server.StandInServer.reset();
    }

    /** Signs Rose Bakery in on the sign-in screen and opens the package screen as the map does. */
    private static AddPAckageActivity packageScreen(AppHost host) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Sign-in saves customername and customerpassword in MyPref; reading them afterwards
        // passes the same values the map screen would.
        MapTest.signIn(host);
        return host.open(AddPAckageActivity.class, "customername", prefs.getString("customername", ""),
                "companypassword", prefs.getString("customerpassword", ""));
    }

    /**
     * Reads the whole response body as UTF-8 text.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Fills in the order for Sara Khalil in Irbid, the address picked on the map and written out. */
    private static void fillOrder(AppHost host, AddPAckageActivity form) {
        host.type("editText3", "Sara Khalil");
        host.pick("city", "Irbid");
        host.type("notesedit", "0791234567");
        host.type("cost", "12.5");
        host.type("numofpackages", "2");
        // Confirming the address on the map opens a new package screen, so the returned screen
        // must differ from form.
        host.tap("customeraddress");
        assertNotNull(host.waitForActivity(MapActivity.class, 3000));
        host.tap("button8");
        AddPAckageActivity back = host.waitForActivity(AddPAckageActivity.class, 3000);
        assertTrue(back != form);
        // The new screen has to load the owner again before the address text is typed over.
        assertTrue(host.waitForText("[statusspinner: Rose Bakery]", 5000));
        host.type("customeraddress", "University street 9");
    }

    @Test
    public void addPackageStoresTheOrderAndMessagesRecipientAndCustomer() throws Exception {
        AppHost host = AppHost.device();
        AddPAckageActivity form = packageScreen(host);
        // Rose Bakery (prefix 100101) has used 2 barcodes: the third, with its UPC-A check digit
        assertTrue(host.waitForText("[barcode: 100101000036]", 5000));
        fillOrder(host, form);
        host.tap("Add Package");
        assertTrue(host.waitForText("successfully registered", 5000));
        // Two messages are sent: one to the recipient's number and one to the customer's phone.
        assertTrue(host.waitFor(() -> server.StandInServer.outbox().size() == 2, 5000));
        List<String> sent = server.StandInServer.outbox();
        // Numbers are stored with 962 in place of the leading 0, so 0791234567 becomes
        // 962791234567.
        assertTrue(sent.get(0), sent.get(0).startsWith("962791234567: ") && sent.get(0).endsWith("100101000036"));
        assertTrue(sent.get(1), sent.get(1).startsWith("962795550101: ") && sent.get(1).contains("Rose Bakery"));
        // Reading the order back by barcode confirms its city and its starting status.
        String tracked = get(FALCON + "getbarcode.php?initial=FX&barcode=100101000036");
        assertTrue(tracked, tracked.contains("\"city\":\"Irbid\"") && tracked.contains("\"status\":\"NotShipped\""));

        // A second add with the same barcode is refused.
        host.tap("Add Package");
        assertTrue(host.waitForText("Order already exist", 5000));
    }

    @Test
    public void failedLookupsStillSendTheOrderAndAFailedOrderIsReported() {
        AppHost host = AppHost.device();
        AddPAckageActivity form = packageScreen(host);
        assertTrue(host.waitForText("[barcode: 100101000036]", 5000));
        fillOrder(host, form);
        // the customer's phone and the city's delivery days do not come: the recipient is told all else
        server.StandInServer.down("getcompanyphonecustomer.php", "getdeliverydatescustomer.php");
        host.tap("Add Package");
        // The order still registers, and only the recipient's message goes out.
        assertTrue(host.waitForText("successfully registered", 5000));
        assertTrue(host.waitFor(() -> server.StandInServer.outbox().size() == 1, 5000));
        String sent = server.StandInServer.outbox().get(0);
        assertTrue(sent, sent.startsWith("962791234567: ") && sent.endsWith("100101000036"));
        // Waiting another second confirms no second message follows.
        assertFalse(host.waitFor(() -> server.StandInServer.outbox().size() > 1, 1000));

        // A fresh barcode makes sure the failure comes from the add script being down, not from a
        // duplicate.
        host.type("barcode", "100101000050");
        server.StandInServer.down("addordercustomer.php");
        host.tap("Add Package");
        assertTrue(host.waitForText("oops! Please try again!", 5000));
        // A failed add sends no message.
        assertFalse(host.waitFor(() -> server.StandInServer.outbox().size() > 1, 1000));
    }

    @Test
    public void failedBarcodeRequestsLeaveTheFormToFillIn() {
        // Both barcode scripts are down before the screen opens.
        server.StandInServer.down("generatebacodecustomer.php", "retcompfrombarcustomer.php");
        AppHost host = AppHost.device();
        AddPAckageActivity form = packageScreen(host);
        // no barcode came, as when the customer's barcodes are used up: one is typed in
        assertTrue(host.waitForText("you exceeded the barcodes limit", 5000));
        TextView owner = (TextView) form.findViewById(R.id.statusspinner);
        // The owner field starts out holding the signed-in customer's name.
        assertEquals("Rose Bakery", owner.getText().toString());
        host.type("barcode", "100101000036");
        // its owner is not known
        assertTrue(host.waitFor(() -> owner.getText().toString().isEmpty(), 5000));
        assertEquals("100101000036", ((EditText) form.findViewById(R.id.barcode)).getText().toString());
    }

    @Test
    public void failedRequestsLeaveTrackingUsable() {
        AppHost host = AppHost.device();
        MapTest.signIn(host);
        server.StandInServer.down("getlogoanddata.php", "getbarcode.php");
        TrackActivity track = host.open(TrackActivity.class);
        // the company's data does not come, then the package's: each wait ends
        assertTrue(host.waitFor(() -> track.progressDialog != null && !track.progressDialog.isShowing(), 5000));
        ProgressDialog companyWait = track.progressDialog;
        host.type("Barcode", "100101000012");
        host.tap("track");
        // Tracking creates a new dialog, which must also close, while the screen stays.
        assertTrue(track.progressDialog != companyWait);
        assertTrue(host.waitFor(() -> !track.progressDialog.isShowing(), 5000));
        assertTrue(host.current() == track);

        // nor does the company list: track looks nothing up
        server.StandInServer.down("getdomaincustomes.php");
        TrackActivity bare = host.open(TrackActivity.class);
        // responseBody is set once the company list request has finished.
        assertTrue(host.waitFor(() -> bare.responseBody != null, 5000));
        host.type("Barcode", "100101000012");
        host.tap("track");
        // With no company list, a tap on track opens nothing for a whole second.
        assertFalse(host.waitFor(() -> host.current() != bare, 1000));
    }

    @Test
    public void upcCheckDigitIsAcceptedOrRefused() {
        AppHost host = AppHost.device();
        AddPAckageActivity form = packageScreen(host);
        host.waitForText("[barcode: 100101000036]", 5000);
        EditText barcode = (EditText) form.findViewById(R.id.barcode);
        // check digits 6 and, where the weighted sum is a multiple of ten, 0
        for (String good : new String[] {"100101000036", "100101000050"}) {
            host.type("barcode", good);
            host.tap("Add Package");
            assertNull(good, barcode.getError());
            assertFalse(good, host.screen().contains("Error Barcode"));
        }
        // Each refused code differs from a good one only in its last digit.
        for (String bad : new String[] {"100101000031", "100101000053"}) {
            host.type("barcode", bad);
            host.tap("Add Package");
            assertEquals(bad, "You entered invalid barcode please try again", String.valueOf(barcode.getError()));
            assertTrue(bad, host.screen().contains("Error Barcode"));
            // Dismissing the error dialog clears the way for the next attempt.
            host.tap("Ok");
        }
        // the other fields' checks keep the order from being sent
        host.type("notesedit", "07912");
        // The phone number is too short and the cost is empty in this test, so both fields get
        // errors.
        host.tap("Add Package");
        assertEquals("Enter Valid Phone Number", String.valueOf(((EditText) form.findViewById(R.id.notesedit)).getError()));
        assertEquals("required", String.valueOf(((EditText) form.findViewById(R.id.cost)).getError()));
        assertFalse(host.waitForText("Add Order", 500));
    }

    @Test
    public void barcodeOwnerIsLookedUpByItsPrefixWithinTheCompany() {
        AppHost host = AppHost.device();
        AddPAckageActivity form = packageScreen(host);
        host.waitForText("[barcode: 100101000036]", 5000);
        TextView owner = (TextView) form.findViewById(R.id.statusspinner);
        // The first six digits are a customer's prefix; 100102 belongs to another customer of the
        // same company.
        host.type("barcode", "100102000017");
        assertTrue(host.waitFor(() -> owner.getText().toString().equals("Blue Pharmacy"), 5000));
        // Olive Market's prefix belongs to another delivery company
        host.type("barcode", "200201000018");
        assertTrue(host.waitFor(() -> owner.getText().toString().equals("company is not exist for this barcode"), 5000));
        host.type("barcode", "100101000036");
        assertTrue(host.waitFor(() -> owner.getText().toString().equals("Rose Bakery"), 5000));
        // No customer has this prefix.
        host.type("barcode", "999999000016");
        assertTrue(host.waitFor(() -> owner.getText().toString().equals("company is not exist for this barcode"), 5000));
    }

    @Test
    public void barcodesAreNumberedPerCustomerUpToTheQuota() throws Exception {
        // Calls the generator script directly. Each answer is a comma-separated list of 11-digit
        // numbers without their check digit.
        String generate = FALCON + "generatebacodecustomer.php?initial=FX&customername=";
        assertEquals("10010200001", get(generate + "Blue%20Pharmacy&numberofbarcodes=1"));
        // Two numbers are already used, so asking for 47 gives 3 to 49. One more gives 50, after
        // which the answer is no longer digits.
        String first = get(generate + "Rose%20Bakery&numberofbarcodes=47");
        assertTrue(first.startsWith("10010100003,10010100004,") && first.endsWith(",10010100049"));
        assertEquals("10010100050", get(generate + "Rose%20Bakery&numberofbarcodes=1"));
        assertFalse(get(generate + "Rose%20Bakery&numberofbarcodes=1").matches("\\d+"));

        AppHost host = AppHost.device();
        packageScreen(host);
        // With the quota spent, the package screen shows the limit message.
        assertTrue(host.waitForText("you exceeded the barcodes limit", 5000));
    }

    /** The camera sees the UPC-A barcode of those 11 digits. */
    private static void cameraSees(String digits) throws Exception {
        // The writer adds the check digit, so 10010100002 is read back as 100101000029.
        BitMatrix bars = new MultiFormatWriter().encode(digits, BarcodeFormat.UPC_A, 300, 120);
        BufferedImage picture = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < bars.getHeight(); y++) {
            // Set modules are drawn black and everything else white.
            for (int x = 0; x < bars.getWidth(); x++) picture.setRGB(x, y, bars.get(x, y) ? 0 : 0xFFFFFF);
        }
        File file = File.createTempFile("barcode", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty("camera.picture", file.getPath());
    }

    @Test
    public void theFirstScanAsksForTheCameraAndScansOnceAllowed() throws Exception {
        cameraSees("10010100002");
        // Denying the camera makes the scan screen ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        try {
            AppHost host = AppHost.device();
            host.open(TrackActivity.class);
            host.tap("مسح الباركود");
            assertNotNull(host.waitForStarted(Justscan.class, 2000));
            // host.log records the permission request made by the scan screen.
            assertTrue(host.waitFor(() -> host.log().contains("REQUEST_PERMISSIONS"), 2000));
            TrackActivity track = host.waitForActivity(TrackActivity.class, 5000);
            assertNotNull(track);
            // The scan fills the tracking field with all 12 digits.
            assertEquals("100101000029", ((EditText) track.findViewById(R.id.Barcode)).getText().toString());
        } finally {
            System.clearProperty("camera.picture");
        }
    }

    @Test
    public void scanningABarcodeOpensTrackingWithItOnce() throws Exception {
        cameraSees("10010100001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        try {
            AppHost host = AppHost.device();
            host.open(TrackActivity.class);
            host.tap("مسح الباركود");
            Justscan scan = host.waitForStarted(Justscan.class, 2000);
            assertNotNull(scan);
            TrackActivity track = host.waitForActivity(TrackActivity.class, 5000);
            assertNotNull(track);
            assertEquals("100101000012", ((EditText) track.findViewById(R.id.Barcode)).getText().toString());
            assertEquals("100101000012", ((TextView) scan.findViewById(R.id.txtBarcodeValue)).getText().toString());
            // leaving the scan screen stopped the camera and released the detector
            assertNull(scan.cameraSource.frameProcessor.detector);
            assertEquals("To prevent memory leaks barcode scanner has been stopped", ShadowToast.getTextOfLatestToast());

            host.back();
            // Going back resumes the scan screen with a new detector. It then stays for 1.5 s, so
            // tracking does not open again.
            assertTrue(host.waitFor(() -> host.current() == scan && scan.cameraSource.frameProcessor.detector != null, 2000));
            assertFalse(host.waitFor(() -> host.current() != scan, 1500));
        } finally {
            System.clearProperty("camera.picture");
        }
    }
}
