/*
 * Tests the map screens end to end. MapActivity centres on the device, takes a tap or a search as
 * the picked place, and hands that place back to the sign-up, car and package forms.
 * DisplayActivity draws a route to each driver, and the directions answers are parsed. The device
 * location comes from Robolectric's LocationManager shadow through moveDevice, and the map view
 * reports its state in its content description, which mapShows reads. server.StandInServer is
 * started and reset before each test, and AppHost.endEarlierRun ends background work after it.
 * signIn is shared with PackageTest and must come first for any screen that needs a signed-in
 * customer.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Passed unchanged as the customer's password extra when a screen is opened as if the sign-in
     * screen had sent it.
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

    /** A device that allows location and was last at lat, lng. */
    private static AppHost device(double lat, double lng) {
        AppHost host = AppHost.device();
        // Fine and coarse location are both granted, so the screen never has to ask for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        moveDevice(lat, lng);
        return host;
    }

    private static void moveDevice(double lat, double lng) {
        // Only the GPS provider's last known location is set, and this is the position the screens
        // read.
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(lat);
        at.setLongitude(lng);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
    }

    /** Rose Bakery signs in on the sign-in screen, in English: home opens. */
    static void signIn(AppHost host) {
        // English is stored before the sign-in screen opens, so its labels and messages come up in
        // English.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefs.edit().putString("lang", "English").commit();
        host.open(OrderCarActivity.class);
        // The company list loads in the background; a count above one means entries arrived after
        // the placeholder.
        assertTrue(host.waitFor(() -> ((Spinner) host.find("spinner")).getCount() > 1, 5000));
        host.pick("spinner", "Falcon Express");
        // Choosing the company saves its initial "FX"; typing waits for that value, which later
        // requests rely on.
        assertTrue(host.waitFor(() -> prefs.getString("initial", "").equals("FX"), 5000));
        host.type("editText", "Rose Bakery");
        host.type("editText2", "rose1234");
        host.tap("button");
        // If the home screen is not open within 5000 ms, the calling test fails here.
        assertTrue(host.waitForActivity(MainActivity.class, 5000) != null);
    }

    /**
     * String.valueOf turns a missing description into the text "null" instead of throwing.
     */
    private static String mapShows(View map) {
        return String.valueOf(map.getContentDescription());
    }

    /** A finger tap on the map, dx, dy pixels from its centre. */
    private static void tapMap(View map, float dx, float dy) {
        // The offsets are measured from the view's centre. For example, tapMap(map, 120, -80) taps
        // right of and above the centre, so latitude and longitude both rise, as the test then
        // asserts.
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        // A down event and an up event at the same point with zero time between them form one tap.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pickAPlaceCentresOnTheDeviceTakesATapAndSwitchesTheMapType() {
        AppHost host = device(31.95, 35.91);
        // The "loc" extra tells the screen which form the picked place goes back to.
        MapActivity screen = host.open(MapActivity.class, "loc", "package");
        assertTrue(host.waitFor(() -> screen.latLng != null, 3000));
        // The map and the my-location button are found by ids 1 and 2, set on them by the screen.
        View map = screen.findViewById(1);
        assertEquals(31.95, screen.latitude, 0);
        assertEquals(35.91, screen.longitude, 0);
        // The map starts as type 1, centred on the device, with the marker at the same point.
        assertTrue(mapShows(map), mapShows(map).startsWith("map type 1, centre 31.95, 35.91; marker 31.95 : 35.91"));

        tapMap(map, 120, -80);
        // pump lets the screen handle the tap before its fields are read.
        host.pump();
        assertTrue(screen.latitude > 31.95 && screen.longitude > 35.91);
        assertTrue(mapShows(map), mapShows(map).endsWith("; marker " + screen.latitude + " : " + screen.longitude));

        // After the device moves, pressing the my-location button re-centres on the new position.
        moveDevice(31.97, 35.87);
        screen.findViewById(2).performClick();
        host.pump();
        assertEquals(31.97, screen.latitude, 0);
        assertEquals(35.87, screen.longitude, 0);

        // Each press of the map type button switches between types 1 and 2.
        host.tap("Map Type");
        assertTrue(mapShows(map), mapShows(map).startsWith("map type 2,"));
        host.tap("Map Type");
        assertTrue(mapShows(map), mapShows(map).startsWith("map type 1,"));
    }

    @Test
    public void aPlaceSearchedAfterLocationIsDeniedLeavesTheScreenWorking() {
        AppHost host = AppHost.device();
        MapActivity screen = host.open(MapActivity.class, "loc", "package");
        // the user denies the location the screen asks for, so no map is made
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        screen.onRequestPermissionsResult(1234, asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES),
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A search still writes the place name even though no map was made.
        host.search("input_search", "Roman Theatre");
        assertEquals("Roman Theatre", ((android.widget.TextView) screen.findViewById(R.id.placeName)).getText().toString());
        assertTrue(host.current() == screen && !screen.isFinishing());
    }

    private static String field(AppHost host, String id) {
        return ((android.widget.TextView) host.find(id)).getText().toString();
    }

    @Test
    public void theAddressFieldsOfSignUpCarOrderAndPackageTakeBackThePickedPlace() {
        AppHost host = device(31.95, 35.91); // nearest seed place: Al-Abdali
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("lang", "English").commit();
        host.open(OrderCarActivity.class);
        // City and name are filled in before the map trip so the test can check that they survive
        // it.
        host.tap("Sign Up");
        host.pick("cityspin", "Amman");
        host.type("editTextName", "Lina Shop");
        host.tap("editTextaddress");
        // The sign-up form sends an empty "loc".
        assertEquals("", pickHere(host).getIntent().getStringExtra("loc"));
        // button8 confirms the picked place and returns to the form that opened the map.
        host.tap("button8");
        AddACompanyActivity signUp = host.waitForActivity(AddACompanyActivity.class, 3000);
        // Sign-up keeps the coordinates in Double fields, read here by reflection.
        assertEquals(31.95, (Double) ReflectionHelpers.getField(signUp, "latitudeFinal"), 0);
        assertEquals(35.91, (Double) ReflectionHelpers.getField(signUp, "longitudeFinal"), 0);
        assertEquals("Lina Shop", field(host, "editTextName"));
        // The address is the nearest seed place with its parts joined by two spaces.
        assertEquals("Al Abdali  Amman  Jordan", field(host, "editTextaddress"));

        moveDevice(31.955, 35.93); // nearest: Amman Citadel
        signIn(host);
        host.tap("Addcar");
        // Waiting for button3's text shows the car screen has loaded.
        assertTrue(host.waitFor(() -> field(host, "button3").equals("Order Car"), 5000));
        host.tap("button5");
        host.tap("textviewcompanyaddress");
        // The car form sends "loc" as its key.
        assertEquals("loc", pickHere(host).getIntent().getStringExtra("loc"));
        host.tap("button8");
        AddcarActivity car = host.waitForActivity(AddcarActivity.class, 3000);
        // Unlike sign-up, the car form keeps its coordinates as strings.
        assertEquals("31.955", ReflectionHelpers.getField(car, "latitudeFinal"));
        assertEquals("35.93", ReflectionHelpers.getField(car, "longitudeFinal"));
        assertTrue(field(host, "textviewcompanyaddress"), field(host, "textviewcompanyaddress").startsWith("Amman Citadel  Jabal Al Qal a  Amman  Jordan"));

        // a searched place moves the map, and تم takes it back
        host.open(AddPAckageActivity.class, "customername", "Rose Bakery", "companypassword", ROSE_PASSWORD);
        host.type("cost", "12");
        host.pick("city", "Amman");
        host.tap("customeraddress");
        MapActivity map = pickHere(host);
        assertEquals("package", map.getIntent().getStringExtra("loc"));
        String before = mapShows(map.findViewById(1));
        host.search("input_search", "Petra"); // no such place: the map stays
        assertEquals(before, mapShows(map.findViewById(1)));
        // The search ignores letter case.
        host.search("input_search", "roman THEATRE");
        assertTrue(mapShows(map.findViewById(1)), mapShows(map.findViewById(1)).contains("centre 31.9517, 35.9396; marker 31.9517 : 35.9396"));
        host.tap("button8");
        AddPAckageActivity parcel = host.waitForActivity(AddPAckageActivity.class, 3000);
        // The package form holds the coordinates as public string fields.
        assertEquals("31.9517", parcel.latitude);
        assertEquals("35.9396", parcel.longitude);
        assertEquals("Roman Theatre  Al Hashemi Street  Amman  Jordan", field(host, "customeraddress"));
        // The cost typed before the map trip is still there afterwards.
        assertEquals("12", field(host, "cost"));
    }

    /** The map screen that opened, once it has centred on the device. */
    private static MapActivity pickHere(AppHost host) {
        // latLng is set only once the screen has centred, so waiting for it avoids reading an
        // empty position.
        MapActivity screen = host.waitForActivity(MapActivity.class, 3000);
        assertTrue(host.waitFor(() -> screen.latLng != null, 3000));
        return screen;
    }

    /** The customer's screen after a car order, as the car order screen opens it. */
    private static DisplayActivity openDriversMap(AppHost host) {
        signIn(host);
        // The extras are the ones the car order screen sends; "justdisplay" is empty.
        return host.open(DisplayActivity.class, "Latitudefinal", "31.949", "Longitudefinal", "35.888",
                "companyname", "Rose Bakery", "comapnypassword", ROSE_PASSWORD, "justdisplay", "",
                "companyphone", "0795550101");
    }

    private static List<PolylineOptions> lines(DisplayActivity screen) {
        // The drawn polylines sit in the map's private "lines" field, read by reflection.
        return ReflectionHelpers.getField(screen.map, "lines");
    }

    @Test
    public void routesToEachDriverComeFromTheDirectionsServiceAndAreDrawn() {
        AppHost host = device(31.95, 35.91);
        DisplayActivity screen = openDriversMap(host);
        // Three lines are expected, one per driver stored for the company.
        assertTrue(host.waitFor(() -> screen.map != null && lines(screen).size() == 3, 8000));
        Set<String> ends = new HashSet<>();
        for (PolylineOptions line : lines(screen)) {
            // Each route has two points: the start given in the extras and the driver's position.
            assertEquals(2, line.points.size());
            assertEquals("31.949,35.888", line.points.get(0).latitude + "," + line.points.get(0).longitude);
            ends.add(line.points.get(1).latitude + "," + line.points.get(1).longitude);
        }
        // The lines may come in any order, so their ends are compared as a set.
        assertEquals(new HashSet<>(List.of("31.9632,35.9106", "31.9454,35.8711", "31.9801,35.8467")), ends);
        // The duration must read as text such as "5 mins" or "1 min".
        assertTrue(screen.duration, screen.duration.matches("\\d+ mins?"));
    }

    @Test
    public void driversEitherSideOfTheDateLineAreFramedAcrossItNotRoundTheWorld() throws Exception {
        // Three drivers are placed on both sides of longitude 180.
        put("ahmad", 10.0, 179.9);
        put("omar", 10.1, -179.9);
        put("yousef", 10.05, 179.95);
        AppHost host = device(31.95, 35.91);
        DisplayActivity screen = openDriversMap(host);
        assertTrue(host.waitFor(() -> screen.markers.size() == 3, 8000));
        // pump lets the camera move to frame the markers before its target is read.
        host.pump();
        LatLng centre = ReflectionHelpers.getField(screen.map, "target");
        // Framing across the line puts the centre at plus or minus 180 rather than near 0, with
        // latitude 10.05, halfway between 10.0 and 10.1.
        assertEquals(180, Math.abs(centre.longitude), 1e-6);
        assertEquals(10.05, centre.latitude, 1e-6);
    }

    /** Moves a driver of Falcon Express, as the driver's phone does. */
    private static void put(String driver, double lat, double lng) throws Exception {
        // Stores the driver's position as JSON with a PUT, and a 200 response confirms it was
        // written.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.delivery-db.example/FX/" + driver + ".json").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"lat\":" + lat + ",\"lng\":" + lng + "}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void directionsGiveGreatCircleKmMinutesAt40KmhAndAPolylineOfBothEnds() throws Exception {
        // Two trips: a short one, and one spanning both hemispheres.
        double[][] trips = {{31.9539, 35.9106, 29.5321, 35.0063}, {-33.8688, 151.2093, 31.9539, 35.9106}};
        for (double[] t : trips) {
            String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + t[0] + "," + t[1]
                    + "&destination=" + t[2] + "," + t[3] + "&sensor=false&key=k";
            String body;
            try (InputStream in = new URL(url).openStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            List<HashMap<String, String>> path = DirectionsJsonParser.parseRoutes(new JSONObject(body)).get(0);
            float[] metres = new float[1];
            // Android's great-circle distance is the reference, and the reported kilometres must
            // fall within 0.6% of it.
            Location.distanceBetween(t[0], t[1], t[2], t[3], metres);
            double km = Double.parseDouble(path.get(0).get("distance").replace(" km", ""));
            assertEquals(metres[0] / 1000, km, metres[0] / 1000 * 0.006);
            // parseEtaMinutes is a private static method, so it is called by reflection on the
            // duration text.
            int minutes = Integer.parseInt(ReflectionHelpers.callStaticMethod(DisplayActivity.class, "parseEtaMinutes",
                    ReflectionHelpers.ClassParameter.from(String.class, path.get(1).get("duration"))));
            // The minutes must match 40 km/h to within one minute; for example, 60 km gives 60 /
            // 40 × 60 = 90 minutes.
            assertEquals(km / 40 * 60, minutes, 1);
            // Here the polyline holds only the two ends of the trip, giving four entries in all.
            assertEquals(4, path.size());
            assertEquals(t[0], Double.parseDouble(path.get(2).get("lat")), 1e-9);
            assertEquals(t[1], Double.parseDouble(path.get(2).get("lng")), 1e-9);
            assertEquals(t[2], Double.parseDouble(path.get(3).get("lat")), 1e-9);
            assertEquals(t[3], Double.parseDouble(path.get(3).get("lng")), 1e-9);
        }
    }
}
