/*
 * Drives the dispatch of a car order on the live map, DisplayActivity, while the test plays the
 * drivers and reads the server directly through AppStart.call. orderCar signs Rose Bakery in and
 * opens the map. move writes a driver's position, which the map hears and answers by offering the
 * car to the driver with the shortest route. offered and offeredTo read the offer back, and
 * accepts answers as the driver. Each test starts from a reset server, switches single services
 * off where it needs a failure, and checks the screen's fields, the offer and the phone messages
 * sent.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
    /**
     * The company's PHP services: the link Falcon Express saves, with php/ added.
     */
    static final String BACK_END = "https://www.delivery-company.example/falcon/php/";
    /**
     * Where driver positions are stored, one JSON document per driver under the company initial
     * FX.
     */
    static final String DATABASE = "https://www.delivery-db.example/FX/";
    /**
     * Rose Bakery's password in the form the app stores and sends; requests made here directly
     * pass it as the stored password.
     */
    static final String ROSE_PASSWORD = "afff68dee1d14b012601fd6032e917a5cb672569c393305a0e7570ffeceb43a2";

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

    /**
     * Requests go to the same server the app talks to, so the app sees their effects; move shows
     * the format, the URL then a space then the body.
     */
    static String server(String method, String urlAndBody) throws IOException {
        return AppStart.call(method, urlAndBody);
    }

    static String offered() throws IOException {
        // The reply starts with not yet::<driver>:: while the car is offered but not accepted, and
        // reads not yet::N/A::none when no driver has been offered it.
        return server("GET", BACK_END + "checkdriveraccept.php?initial=FX&companyname=Rose%20Bakery");
    }

    static void move(String driver, double lat, double lng) throws IOException {
        // For move("yousef", 31.9802, 35.8467) this writes {"lat":31.9802,"lng":35.8467} to
        // yousef.json; Java's double formatting keeps the digits as written.
        server("PUT", DATABASE + driver + ".json {\"lat\":" + lat + ",\"lng\":" + lng + "}");
    }

    /**
     * Signs Rose Bakery in through the sign-in screen and orders a car once the car-order screen's
     * check has put its answer on the button: the live map opens.
     */
    static DisplayActivity orderCar(AppHost host, String button) throws IOException {
        MapTest.signIn(host);
        host.tap("Addcar");
        assertNotNull(host.waitForActivity(AddcarActivity.class, 2000));
        // Tapping before the pending-order check returns would act on the wrong state, so the
        // label is awaited first.
        assertTrue(host.waitFor(() -> ((Button) host.find("button3")).getText().toString().equals(button), 5000));
        host.tap("button3");
        // Returns null if the map does not open in time; callers check for that.
        return host.waitForActivity(DisplayActivity.class, 5000);
    }

    static boolean messaged(String phone) {
        // Messages are matched by the phone prefix that each outbox entry carries.
        return server.StandInServer.outbox().stream().anyMatch(m -> m.startsWith(phone + ": "));
    }

    static boolean offeredTo(String driver) {
        try {
            // The IOException becomes unchecked so the call fits inside a waitFor condition.
            return offered().startsWith("not yet::" + driver + "::");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The driver accepts from its side: the screen stops asking and shows the driver's card. */
    static void accepts(AppHost host, DisplayActivity screen, String driver, String car) throws IOException {
        assertEquals("accepted the car order of Rose Bakery",
                server("GET", BACK_END + "driverreply.php?initial=FX&drivername=" + driver + "&accept=yes"));
        assertTrue(host.waitForText(car, 8000));
        // acceptState 1 is the accepted state; it stays 0 while the screen is still waiting.
        assertEquals(1, screen.acceptState);
    }

    @Test
    public void carOrderGoesToTheNearestDriverWhoComesToTheDoor() throws IOException {
        AppHost host = AppHost.device();
        DisplayActivity screen = orderCar(host, "Order Car");
        // the drivers are shown, each with its route and duration
        assertTrue(host.waitFor(() -> screen.driverDistances.size() == 3, 8000));
        assertEquals(new HashSet<>(Arrays.asList("ahmad", "omar", "yousef")), screen.markers.keySet());
        // a driver's phone writes its position: the order goes out, to the nearest driver (omar)
        move("yousef", 31.9802, 35.8467);
        assertTrue(host.waitFor(() -> offeredTo("omar"), 8000));
        // after the two supervisors, the driver and the admin
        assertTrue(host.waitFor(() -> messaged("962791000012") && messaged("962791000003"), 8000));

        accepts(host, screen, "omar", "Silver Hyundai Elantra");
        // The driver card's photo counts as loaded once it holds a bitmap.
        assertTrue(host.waitFor(() -> ((ImageView) host.find("userimage")).getDrawable() instanceof BitmapDrawable, 5000));
        assertTrue(host.screen().contains("driver omar is coming within 2 mins"));
        host.tap("Call");
        // The first Call tap asks for CALL_PHONE, and the call intent starts only on a second tap
        // after the grant.
        assertEquals("android.permission.CALL_PHONE", shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        host.tap("Call");
        assertTrue(host.log().contains("act=android.intent.action.CALL dat=tel:"));
        // The phone called is the driver's, the 0 form of 962791000012, the number that was
        // messaged.
        assertEquals("0791000012", screen.driverPhone);

        move("omar", 31.9493, 35.8882);
        assertNotNull(host.waitForActivity(MainActivity.class, 8000));
        // Arrival closes the map back to home with a toast.
        assertEquals("your driver is arrivd", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearestDriverIsChosenByTheDurationsParsedToMinutes() throws IOException {
        // As minutes these durations are 65, 50 and 120, so omar is nearest; compared as text, "1
        // hour 5 mins" would sort first and ahmad would be chosen.
        move("ahmad", 32.339, 35.888);   // "1 hour 5 mins"
        move("omar", 32.249, 35.888);    // "50 mins"
        move("yousef", 32.669, 35.888);  // "2 hours"
        AppHost host = AppHost.device();
        DisplayActivity screen = orderCar(host, "Order Car");
        assertTrue(host.waitFor(() -> screen.driverDistances.size() == 3, 8000));
        assertEquals("1 hour 5 mins", screen.driverDistances.get("ahmad"));
        // Any new position, here a ten-thousandth of a degree away, brings the offer.
        move("yousef", 32.6691, 35.888);
        assertTrue(host.waitFor(() -> offeredTo("omar"), 8000));
        accepts(host, screen, "omar", "Silver Hyundai Elantra");
    }

    @Test
    public void rejectedDriverIsDroppedAndTheNextNearestOffered() throws IOException {
        AppHost host = AppHost.device();
        DisplayActivity screen = orderCar(host, "Order Car");
        assertTrue(host.waitFor(() -> screen.driverDistances.size() == 3, 8000));
        move("yousef", 31.9802, 35.8467);
        assertTrue(host.waitFor(() -> offeredTo("omar"), 8000));
        // The rejection removes omar's marker, and the car goes to ahmad, the next nearest, whose
        // phone 962791000011 is messaged.
        server("GET", BACK_END + "driverreply.php?initial=FX&drivername=omar&accept=no");
        assertTrue(host.waitFor(() -> offeredTo("ahmad"), 8000));
        assertEquals(new HashSet<>(Arrays.asList("ahmad", "yousef")), screen.markers.keySet());
        assertTrue(host.waitFor(() -> messaged("962791000011"), 8000));
        accepts(host, screen, "ahmad", "White Toyota Corolla");
    }

    @Test
    public void reopenedScreenWaitsForTheOfferedDriverThenShowsItsCard() throws IOException {
        AppHost host = AppHost.device();
        // These two requests create Rose Bakery's order and offer it to yousef before the app
        // asks, so the car-order screen finds it pending.
        server("GET", BACK_END + "addcar.php?initial=FX&companyname=Rose+Bakery&storedusername=Rose+Bakery&storedpassword=" + ROSE_PASSWORD);
        server("GET", BACK_END + "sendacarmaps.php?initial=FX&carorder=Rose+Bakery&drivername=yousef");
        DisplayActivity screen = orderCar(host, "track your car");
        // the screen keeps asking, and orders nothing again
        assertTrue(host.waitFor(() -> "yousef".equals(screen.driverStatus), 8000));
        // Another driver moving does not re-offer the car while yousef holds it.
        move("ahmad", 31.9633, 35.9106);
        host.settle(1500);
        assertTrue(offeredTo("yousef"));
        assertEquals(0, screen.acceptState);
        accepts(host, screen, "yousef", "Blue Kia Rio");
        // its card's arrival time follows the driver
        move("yousef", 31.9702, 35.8467);
        assertTrue(host.waitForText("driver yousef is coming within", 8000));
    }

    @Test
    public void acceptedDriverHasArrivedWithinAHundredMetres() throws IOException {
        AppHost host = AppHost.device();
        DisplayActivity screen = orderCar(host, "Order Car");
        assertTrue(host.waitFor(() -> screen.driverDistances.size() == 3, 8000));
        move("yousef", 31.9802, 35.8467);
        assertTrue(host.waitFor(() -> offeredTo("omar"), 8000));
        accepts(host, screen, "omar", "Silver Hyundai Elantra");
        move("omar", 31.9503, 35.888);   // 145 m away
        // The map must have the 145 m position before the check that it has not closed, or the
        // check would prove nothing.
        assertTrue(host.waitFor(() -> screen.driverLocations.get("omar") != null && screen.driverLocations.get("omar").getLatitude() == 31.9503, 8000));
        assertFalse(screen.isFinishing());
        move("omar", 31.9498, 35.888);   // 89 m away
        assertNotNull(host.waitForActivity(MainActivity.class, 8000));
    }

    @Test
    public void carOrderScreenWhoseServiceGivesNoAnswerStaysAndSaysSo() {
        AppHost host = AppHost.device();
        MapTest.signIn(host);
        server.StandInServer.down("checkcarordered.php", "addcar.php", "editcustomerdata.php");
        host.tap("Addcar");
        AddcarActivity screen = host.waitForActivity(AddcarActivity.class, 2000);
        host.settle(2000); // the check gets no answer: the button keeps its text
        assertEquals("Order a Car", ((Button) host.find("button3")).getText().toString());
        // Ordering with the order service down shows the Add a Car dialog, and the screen stays.
        host.tap("button3");
        assertTrue(host.waitForText("Add a Car", 5000));
        host.tap("Ok");
        host.tap("Edit My Details");
        host.tap("Save My Details");
        // Saving details with that service down shows the Edit dialog, and the current screen is
        // still the same one.
        assertTrue(host.waitForText("  Edit\n", 5000));
        assertEquals(screen, host.current());
    }

    @Test
    public void carIsOrderedWhenTheSupervisorsPhonesCannotBeHad() throws IOException {
        // Without the supervisors' phones the order still goes through, and no supervisor is
        // messaged.
        server.StandInServer.down("getdrivernumbercustomer.php");
        AppHost host = AppHost.device();
        assertNotNull(orderCar(host, "Order Car"));
        assertFalse(messaged("962791000001") || messaged("962791000002"));
    }

    @Test
    public void driversAreShownWithNoRouteWhenDirectionsCannotBeHad() throws IOException {
        // With directions down the markers still show, the screen toasts No Points, and no
        // durations are kept.
        server.StandInServer.down("directions/json");
        AppHost host = AppHost.device();
        DisplayActivity screen = orderCar(host, "Order Car");
        assertTrue(host.waitFor(() -> screen.markers.size() == 3, 8000));
        assertTrue(host.waitFor(() -> "No Points".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(screen.driverDistances.isEmpty());
    }

    @Test
    public void offerThatGetsNoAnswerLeavesTheCarToBeOfferedAgain() throws IOException {
        // With the offer service down the map picks omar, but its order state returns to 0 so a
        // later move can offer again; the server shows no offer.
        server.StandInServer.down("sendacarmaps.php");
        AppHost host = AppHost.device();
        DisplayActivity screen = orderCar(host, "Order Car");
        assertTrue(host.waitFor(() -> screen.driverDistances.size() == 3, 8000));
        move("yousef", 31.9802, 35.8467);
        assertTrue(host.waitFor(() -> "omar".equals(screen.selectedDriver) && screen.orderState == 0, 8000));
        assertEquals("not yet::N/A::none", offered());
    }

    @Test
    public void acceptCheckThatGetsNoAnswerClosesItsWait() throws IOException {
        server.StandInServer.down("checkdriveraccept.php");
        AppHost host = AppHost.device();
        DisplayActivity screen = orderCar(host, "Order Car");
        assertTrue(host.waitFor(() -> screen.driverDistances.size() == 3, 8000));
        move("yousef", 31.9802, 35.8467);
        // the driver's and the admin's messages follow the accept check
        assertTrue(host.waitFor(() -> messaged("962791000012") && messaged("962791000003"), 8000));
        // The wait dialog is closed even though the check failed, and the screen never reaches the
        // accepted state.
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(0, screen.acceptState);
    }

    @Test
    public void acceptedDriversCardShowsWhenTheMapsSettingsCannotBeHad() throws IOException {
        AppHost host = AppHost.device();
        server("GET", BACK_END + "addcar.php?initial=FX&companyname=Rose+Bakery&storedusername=Rose+Bakery&storedpassword=" + ROSE_PASSWORD);
        server("GET", BACK_END + "sendacarmaps.php?initial=FX&carorder=Rose+Bakery&drivername=yousef");
        // With the maps settings down, the driver's card still appears once the driver accepts.
        server.StandInServer.down("getmaps.php");
        DisplayActivity screen = orderCar(host, "track your car");
        assertTrue(host.waitFor(() -> "yousef".equals(screen.driverStatus), 8000));
        accepts(host, screen, "yousef", "Blue Kia Rio");
    }

    @Test
    public void closedLiveMapOffersNothingAndTheReopenedOneOffersTheCar() throws IOException {
        AppHost host = AppHost.device();
        DisplayActivity screen = orderCar(host, "Order Car");
        assertTrue(host.waitFor(() -> screen.driverDistances.size() == 3, 8000));
        // Leaving the map must stop it listening, so a move afterwards offers nothing.
        host.back();
        assertNotNull(host.waitForActivity(MainActivity.class, 5000));
        move("yousef", 31.9802, 35.8467);
        // settle gives any offer time to arrive before the server is asked.
        host.settle(3000);
        assertEquals("not yet::N/A::none", offered());

        // With the maps settings, the reopened map would listen to the drivers twice: the second
        // listener's first report comes while only some routes are back, and the car goes to the
        // nearest of those drivers. Without them it listens once, when the accept check says no
        // driver has the car, and offers at the next report with every route known.
        server.StandInServer.down("getmaps.php");
        host.tap("Addcar");
        assertTrue(host.waitFor(() -> ((Button) host.find("button3")).getText().toString().equals("track your car"), 5000));
        host.tap("button3");
        DisplayActivity reopened = host.waitForActivity(DisplayActivity.class, 5000);
        // the reopened map offers the car at a driver's move once it knows no driver has it yet
        // and has every driver's route
        assertTrue(host.waitFor(() -> reopened.driverDistances.size() == 3 && "N/A".equals(reopened.driverStatus), 8000));
        move("yousef", 31.9803, 35.8467);
        assertTrue(host.waitFor(() -> offeredTo("omar"), 8000));
        // one tap opened one live map: the driver hears of the order once
        assertTrue(host.waitFor(() -> messaged("962791000012"), 8000));
        host.settle(2000);
        // Exactly one message to omar after a further wait shows that a single listener handled
        // the offer.
        assertEquals(1, server.StandInServer.outbox().stream().filter(m -> m.startsWith("962791000012: ")).count());
    }
}
