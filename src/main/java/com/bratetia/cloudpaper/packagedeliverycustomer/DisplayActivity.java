/*
 * Shows the delivery address and nearby drivers on a map, picks the driver with the shortest route
 * time, places an order with the company server and follows that driver until it is within 100
 * metres. onCreate reads the address and company details from the intent, MapsConfigTask fetches
 * the directions key and Firebase credentials, and signInFirebase logs in and attaches a child
 * listener under the company initial. updateDriverLocation requests each driver's route;
 * DirectionsDownloadTask and DirectionsParserTask fill driverDistances, which go() uses to choose
 * a driver that requestOrder sends through CarOrderTask. DriverAcceptTask then polls the server
 * until a driver accepts or is rejected, pruning rejected drivers and opening the driver dialog on
 * acceptance. All tasks share the activity's fields, so orderState, acceptState, selectedDriver
 * and driverDistances carry the order's progress from one callback to the next.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.internal.AuthApi;
import com.google.firebase.auth.internal.EmailSignInCall;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.internal.DatabasePath;
import com.google.firebase.database.internal.PathValidation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the map callback; map stays null until onMapReady assigns it, and every
 * method that adds markers, polylines or clears the map goes through that field.
 */
public class DisplayActivity extends FragmentActivity implements OnMapReadyCallback {
    String responseText ;
    JSONArray resultArray = null;
    GoogleMap map;
    String selectedDriver;
    Button orderButton;
    String carOrderName ;
    String adminNumber ;
    String companyNumber;
    String companyPhone ;
    Button callButton;
    /**
     * One marker per driver id, keyed by the database child key, so a repeated location moves the
     * existing marker instead of adding another; cleared together with the map whenever the driver
     * set changes.
     */
    HashMap<String, Marker> markers =
            new HashMap<String, Marker>();
    double latitude,longitude;
    private LatLng delhiLocation = new LatLng(28.6139d, 77.2090d);
    private LatLng chandigarhLocation = new LatLng(30.7333d, 76.7794d);
    /**
     * Driver ids from the server list; DriverAcceptTask removes rejected ids and, once a driver
     * accepts, reduces the list to that single id.
     */
    List<String> driverIds;
    List<String> adminIds;
    ArrayList<HashMap<String, String>> adminList;
    /**
     * Pieces of the last "not yet" reply split on "::": index 1 is the driver status and index 2
     * the rejection text that onMapReady and DriverAcceptTask parse.
     */
    String[] statusParts;
    /**
     * 1 once an order has been sent or accepted; updateDriverLocation calls go() only while it is
     * not 1, so one driver is picked per order attempt. It goes back to 0 when the server reports
     * no driver or a failed order.
     */
    int orderState = 0;
    String driverNumber ;
    /**
     * Duration text of the most recently parsed route, whichever driver it belonged to.
     */
    String duration;
    TextView carColorText;
    private String serverLink;
    private String distance;
    ProgressDialog progressDialog;
    boolean authenticated;
    TextView etaText;
    TextView driverNameText;
    String driverId;
    String companyInitial;
    ImageView driverImage;
    Dialog driverDialog;
    Boolean driverArrived;
    String driverPhone = "";
    String carDescription = "";
    private String companyName;
    private String companyPassword;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * displayMode is "justdisplay" when the intent asks only to display an existing order;
     * driverStatus holds the status piece of the last "not yet" reply and starts as "" in
     * onCreate.
     */
    String displayMode,driverStatus ;
    private String resultMessage;
    private String firebaseEmail ;
    private String firebasePassword ;
    private String language;
    private boolean accepted = false;
    boolean backPressed = false;
    /**
     * acceptState becomes 1 when the server names an accepting driver, and only then does
     * updateDriverLocation refresh the ETA and check for arrival; updateCount counts those
     * refreshes.
     */
    int acceptState,updateCount;
    String apiKey;
    String  storedUsername;
    /**
     * Driver id to the duration text of its latest route, e.g. "12 mins". Insertion order matters:
     * go() builds its minute list by iterating this map, and getDriverEntryAt walks it again in
     * the same order to turn the winning index back into a key.
     */
    LinkedHashMap<String, String> driverDistances = new LinkedHashMap<>();
    /**
     * Last known location per driver, filled only once some route duration is known; the arrival
     * check reads the selected driver's entry.
     */
    LinkedHashMap<String, Location> driverLocations = new LinkedHashMap<>();
    /**
     * Static and rewritten by each network task just before it builds its URL, so its value
     * reflects whichever task ran last.
     */
    private static String requestUrl;
    private DatabaseReference driversReference;
    private DriverLocationsListener driversListener;
    static final String logTag = "DisplayActivity";

    /**
     * Reads saved preferences and intent extras, hands over to OrderCarActivity when no server
     * link has been saved, then starts the driver list download, the async map load and, with a
     * network, MapsConfigTask. Latitude and longitude arrive as strings; a non-numeric value
     * throws NumberFormatException here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
        driverStatus = "";
        acceptState = 0;
        preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        driverDialog = new Dialog(this);
        driverArrived = false;
        preferencesEditor = preferences.edit();
        serverLink = preferences.getString("link", "");
        Bundle mExtras = getIntent().getExtras();

        if (mExtras != null) {
            latitude = Double.parseDouble(mExtras.getString("Latitudefinal"));
            displayMode = mExtras.getString("justdisplay");
            longitude = Double.parseDouble(mExtras.getString("Longitudefinal"));
            companyName =mExtras.getString("companyname");
            companyPassword = mExtras.getString("comapnypassword");
            companyPhone = mExtras.getString("companyphone");
        }

        progressDialog = new ProgressDialog(this, R.style.CustomDialog);

        // Every later request URL is built on serverLink, so without it the activity leaves before
        // the map or any request is set up; the return keeps the rest of onCreate from running
        // after finish().
        if (serverLink == null || serverLink.isEmpty()) {
            startActivity(new Intent(DisplayActivity.this, OrderCarActivity.class));
            finish();
            return;
        } else
            requestUrl = serverLink + "/php/sendacarmaps.php";

        companyInitial = preferences.getString("initial", "");
        requestUrl = serverLink + "/php/sendacarmaps.php";
        // Fills driverIds in the background; nothing here waits for it, so the map may become
        // ready before or after the list arrives.
        loadContacts("drivers");
        language = ((appvariables) getApplication()).language;
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later on the main thread, after this method has returned.
        mapFragment.getMapAsync(this);
        orderButton = (Button) findViewById(R.id.bu);
        // The order button stays hidden until DriverAcceptTask reports an accepted driver.
        orderButton.setVisibility(Button.INVISIBLE);
        if (isNetworkAvailable()) {
            serverLink =preferences.getString("link", "");
            requestUrl = serverLink + "/php/getmaps.php";
            companyInitial =preferences.getString("initial" , "");
            // The company initial is the only query parameter; the reply carries the directions
            // key and the Firebase credentials that signInFirebase needs.
            String query = "?initial=" + companyInitial.trim();
            new MapsConfigTask().execute(query);
        }
        else
        {
            // Offline, MapsConfigTask is not started, so this screen does not fetch the key or the
            // credentials itself.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    DisplayActivity.this);
            EditText inputfPassword = new EditText(DisplayActivity.this);
            alertDialog.setMessage((language.equals("English")) ?
                    "Check your Internet Connection and try again":
                    "تأكد من اتصالك في الانترنت");
            alertDialog.setTitle("Internet Connection");
            alertDialog.setPositiveButton("Ok", new NoConnectionOkListener(this));
            alertDialog.show();
        }
    }

    /**
     * In display mode driverStatus starts as "" from onCreate, which is not "N/A", so unless a
     * poll has already reported "N/A" this starts acceptance polling with requestOrder("");
     * outside display mode it reloads the driver list. The map field is assigned after this
     * branch, and the address marker is added only if back has not been pressed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        driverIds = new ArrayList<String>();
            if (displayMode.equals("justdisplay")) {
                if (!driverStatus.equals("N/A")){
                    requestOrder("");
                }
                else {
                    // Same rejection parsing as DriverAcceptTask: the text is split on "rejected",
                    // piece 0 comes before the first marker and is skipped, and each later piece
                    // up to its first colon is a driver id. For "rejected d1:5 rejected d2:7" the
                    // pieces after the first give d1 and d2.
                    String full, rejectedDrivers[], email;
                    int t;
                    full = statusParts[2];

                    if (full.contains("rejected")) {
                        rejectedDrivers = full.split("rejected");

                        for (t = 1; t < rejectedDrivers.length; t++) {
                            email = rejectedDrivers[t].split(":")[0].trim();
                            driverIds.remove(email);}
                        markers.clear();
                        map.clear();}

                    else
                        loadContacts("drivers");

                }}
            else {
                loadContacts("drivers");
             }

        map = googleMap;
        try {
            // A RemoteException from the map's delegate is rethrown unchecked as
            // RuntimeRemoteException, so it is not swallowed.
            map.delegate.applyDisplaySetting();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // backPressed is set in onBackPressed; after that no address or driver marker is added and
        // the camera is not moved.
        if (!backPressed) {
            MarkerOptions addressMarker =
                    new MarkerOptions().position(new LatLng(
                            latitude,
                            longitude
                    ));
            addressMarker.title = "Address";
            map.addMarker(addressMarker);
        }

    }

    /**
     * Handles one driver's location snapshot: the child key is the driver id and the value map
     * holds "lat" and "lng", read through toString and parsed, so a missing key throws
     * NullPointerException. It starts a route lookup for that driver, checks arrival of the
     * accepted driver, adds or moves the marker, refits the camera to all markers and may call
     * go() to choose a driver.
     */
    void updateDriverLocation(DataSnapshot dataSnapshot) {
        String driver = dataSnapshot.reference.getKey();
        HashMap<String, Object> vars = (HashMap<String, Object>) dataSnapshot.indexed.node.getValue();
        double lat = Double.parseDouble(vars.get("lat").toString());
        double lng = Double.parseDouble(vars.get("lng").toString());
        LatLng currentLatLng = new LatLng(lat, lng);
        LatLng myLatLng = new LatLng(latitude, longitude);
        // The route runs from the delivery address to the driver; its duration is what go()
        // compares across drivers and what the ETA text shows.
        String str_origin = "origin=" + latitude + "," + longitude;
        String str_dest = "destination=" + lat + "," + lng;

        apiKey = ((appvariables) getApplication()).apiKey;
        String parameters = str_origin + "&" + str_dest + "&sensor=false&key=" + apiKey.trim();
        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/json?" + parameters;

        Log.d("onMapClick", url.toString());
        // Download and parse finish later, so driverDistances and duration are updated after this
        // method returns; the checks below see values left by earlier snapshots.
        new DirectionsDownloadTask(driver).execute(url);

        Location mylocation = new Location("address");
        mylocation.setLatitude(latitude);
        mylocation.setLongitude(longitude);

        Location driverLocation = new Location("driver");
        driverLocation.setLatitude(lat);
        driverLocation.setLongitude(lng);

        // duration is shared by all drivers, so this guard passes once any route has been parsed,
        // not necessarily this driver's.
        if (duration != null && !duration.isEmpty()) {
            driverLocations.put(driver, driverLocation);
            if (driver.equals(selectedDriver))
                if (acceptState == 1) {
                    etaText = (TextView) driverDialog.findViewById(R.id.ti);
                    updateCount++;
                    // getArrivalMessage reads the selected driver's stored duration text from
                    // driverDistances.
                    etaText.setText(getArrivalMessage());
                    if (!driverLocations.isEmpty()) {
                        Location finalDriver = driverLocations.get(selectedDriver);
                        lat = finalDriver.getLatitude();
                        lng = finalDriver.getLongitude();
                        float[] results = new float[2];
                        // distanceBetween writes the metres between the two points into
                        // results[0]; under 100 m counts as arrived. driverArrived limits the
                        // toast and the jump to MainActivity to one time, even if more snapshots
                        // arrive before finish takes effect.
                        Location.distanceBetween(latitude, longitude, lat, lng, results);
                        float distance = results[0];
                        if (distance < 100) {
                            if (!driverArrived) {
                                Toast.makeText(DisplayActivity.this, "your driver is arrivd", Toast.LENGTH_LONG).show();
                                Intent in = new Intent(DisplayActivity.this, MainActivity.class);
                                driverArrived = true;
                                startActivity(in);
                                finish();
                            }}}}}

        // A new driver gets a default marker and a known driver has its marker moved; after back
        // is pressed new drivers get no marker, but known markers are still moved.
        if (!markers.containsKey(driver)) {
            if (!backPressed) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.title = driver;
                MarkerOptions positioned = markerOptions.position(currentLatLng);
                positioned.icon = BitmapDescriptorFactory.defaultMarker();
                markers.put(driver, map.addMarker(positioned));
            }
        } else {
            Marker marker =
                    markers.get(driver);
            try {
                marker.delegate.setPosition(currentLatLng);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        // Grow the bounds so that every marker is visible
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Applies LatLngBounds.Builder's include steps to every marker: latitude extends south and
        // north directly, while longitude may wrap across ±180. A NaN west means no longitude has
        // been taken yet, so the first marker sets west and then falls through to set east as
        // well.
        for (Marker m : markers.values()) {
            LatLng position = m.getPosition();
            builder.south = Math.min(builder.south, position.latitude);
            builder.north = Math.max(builder.north, position.latitude);
            double markerLongitude = position.longitude;
            if (Double.isNaN(builder.west)) {
                builder.west = markerLongitude;
            } else {
                // When west is greater than east the range wraps across ±180, so a longitude
                // counts as inside if it lies on either side of the wrap.
                boolean inside = builder.west <= builder.east
                        ? builder.west <= markerLongitude && markerLongitude <= builder.east
                        : builder.west <= markerLongitude || markerLongitude <= builder.east;
                if (inside) {
                    continue;
                }
                // An outside longitude moves whichever edge needs the smaller turn: with west =
                // east = 170 and a marker at -170, going west spans 340 degrees and going east 20,
                // so east becomes -170 and the box crosses ±180.
                if (LatLngBounds.degreesWest(builder.west, markerLongitude) < LatLngBounds.degreesEast(builder.east, markerLongitude)) {
                    builder.west = markerLongitude;
                    continue;
                }
            }
            builder.east = markerLongitude;
        }
        if (!backPressed) {
            // With no markers west is still NaN, and this throws IllegalArgumentException with "no
            // included points".
            Preconditions.checkArgument(!Double.isNaN(builder.west), "no included points");
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(builder.south, builder.west),
                    new LatLng(builder.north, builder.east))));
        }
        // go() picks a driver after the server has reported no driver ("N/A") or whenever not in
        // display mode, and only while no order is in progress. When go() places an order it sets
        // orderState to 1, so the second check then skips.
        if (driverStatus.equals("N/A") && orderState != 1) {
            go(callButton);}
        if (!displayMode.equals("justdisplay") && orderState != 1) {
            go(callButton); }
    }

    /**
     * Runs on an AsyncTask thread started by signInFirebase, and again on every later sign-in.
     * Being synchronized with onDestroy on the activity, the removal of the old listener, the
     * isDestroyed check and the attach happen without onDestroy running in between.
     */
    private synchronized void listenForDriverLocations() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        String path = companyInitial;
        database.connect();
        // Same checks as getReference: a null initial throws NullPointerException, and
        // validatePath throws for a path the database does not accept.
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in FirebaseDatabase.getReference()");
        }
        PathValidation.validatePath(path);
        DatabasePath databasePath = new DatabasePath(path);
        // one listener at a time, and none once the screen is gone
        if (driversReference != null) driversReference.removeEventListener(driversListener);
        if (isDestroyed()) return;
        driversReference = new DatabaseReference(database.connection, databasePath);
        driversListener = new DriverLocationsListener(this);
        driversReference.addChildEventListener(driversListener);
    }

    /**
     * Detaches the current listener; holding the activity lock means a listenForDriverLocations
     * call already under way finishes first, and any later one sees isDestroyed and returns
     * without attaching.
     */
    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        if (driversReference != null) driversReference.removeEventListener(driversListener);
    }

    /**
     * Signs in with the email and password held on the application object and, on success,
     * attaches the driver location listener from a background task. MapsConfigTask calls it once
     * credentials arrive, and DriverAcceptTask calls it again each time it clears the map, which
     * replaces the listener.
     */
    private void signInFirebase() {
        firebaseEmail = ((appvariables) getApplication()).firebaseEmail;
        firebasePassword = ((appvariables) getApplication()).firebasePassword;

        // No credentials until the maps request has stored them (it signs in itself then)
        if (firebaseEmail == null || firebaseEmail.isEmpty()) {
            return;
        }
        String em = firebaseEmail;
        String pass = firebasePassword;
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // checkNotEmpty throws IllegalArgumentException if the password is null or empty; the
        // email was already checked above.
        Preconditions.checkNotEmpty(em);
        Preconditions.checkNotEmpty(pass);
        AuthApi authApi = auth.api;
        FirebaseApp firebaseApp = auth.app;
        FirebaseAuth.SignInCallback authCallback = auth.new SignInCallback();
        // Task completion listeners added without an executor run on the main thread, so the
        // listener attachment is moved into an AsyncTask.
        authApi.run(AuthApi.prepare(new EmailSignInCall(em, pass).forApp(firebaseApp).withCallback(authCallback))).addOnCompleteListener(new OnCompleteListener<Object>() {
            @Override
            public final void onComplete(Task<Object> task) {
                if (task.isSuccessful()) {

                    class AuthTask extends AsyncTask<Void, String, String> {
                        @Override
                        protected String doInBackground(Void... params) {
                            String myUrl = "";
                            // authenticated is set on the background thread right before the
                            // listener is attached; the empty result only feeds the log line in
                            // onPostExecute.
                            authenticated = true;
                            listenForDriverLocations();
                            return myUrl;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            Log.i("SomeTag", System.currentTimeMillis() / 1000 + " post execute \n" + result );
                        } }
                    new AuthTask().execute();
                    Log.d(logTag, "firebase auth success");
                } else { Log.d(logTag, "firebase auth failed"); } }});
    }

    /**
     * Shows the activity's shared spinner with a transparent window background. DriverAcceptTask
     * and DriverPhotoTask both show and dismiss this one dialog, so either task's dismissal hides
     * it for the other as well.
     */
    private void showProgress() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

    /**
     * Runs one GET in the background whose script and parameters depend on type, then applies the
     * JSON reply, a "result" array of objects with a "classname" string, on the main thread.
     * "drivers" and any unrecognised type fill driverIds, "drivernumber" and "adminnumber" also
     * send the order message to the driver or to every admin, and the two company types set
     * companyNumber.
     */
    public void loadContacts(final String type) {

        class GetContacts extends AsyncTask<String, Void, String> {
            HttpGet request;

            private String performGet() {
                String result = null;
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                InputStream inputStream = null;
                BufferedReader reader = null;
                StringBuilder totalString = new StringBuilder();

                // Both company types use the same script and the same parsing; spaces left in the
                // built URL are turned into %20 before the request is made.
                if (type.equals("companynumber") || type.equals("companynumberwithoutwhats")) {
                    try {

                    String carComapny = carOrderName.toString();
                    String serverURL =  serverLink + "/php/getcompanyphone.php?companyname=" +
                            URLEncoder.encode(carComapny, "UTF-8")
                            +"&storedusername="+
                            storedUsername+"&storedpassword="+companyPassword+"&initial=" + companyInitial.trim();
                    serverURL = serverURL.replaceAll(" " , "%20");
                    request = new HttpGet(serverURL);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                }}
                else if(type.equals("drivernumber")){
                    try {String serverURL =  serverLink + "/php/getdrivernumbermaps.php?drivername=" + URLEncoder.encode(selectedDriver, "UTF-8")
                           +"&storedusername="+
                           storedUsername+"&storedpassword="+companyPassword+"&initial=" + companyInitial.trim();

                        request = new HttpGet(serverURL);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                 }
                else if(type.equals("adminnumber")){

                    String serverURL =  serverLink
                            + "/php/getdrivernumbermaps.php?drivername=admin"+"&storedusername="+
                            storedUsername+"&storedpassword="+companyPassword+"&initial=" + companyInitial.trim();
                    request = new HttpGet(serverURL);
                }
                else {
                    String serverURL = serverLink + "/php/getdrivermaps.php?initial=" + companyInitial.trim();
                             request = new HttpGet(serverURL);

                }
                request.setHeader("Content-type", "application/json");

                try {
                    inputStream = httpClient.execute(request).getEntity().getContent();
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);

                    String line = "";
                    // Each line gets its "\n" back, so the result keeps the reply's line structure
                    // for the JSON parser.
                    while ((line = reader.readLine()) != null) {
                        totalString.append(line + "\n");
                    }
                    result = totalString.toString();

                } catch (Exception e) {
                    // On any failure the stream is closed and null is returned, which
                    // onPostExecute treats as no reply and ignores.
                    if (inputStream != null) try {
                        inputStream.close();
                    } catch (Exception squish) {
                    }
                    return null;
                }
                if (inputStream != null) try {
                    inputStream.close();
                } catch (Exception squish) {
                }
                return result;

            }

            @Override
            protected String doInBackground(String... params) {
                return performGet();
            }

            @Override
            protected void onPostExecute(final String result) {
                if (result != null && !result.isEmpty()) {
                    responseText = result;
                    // Parsing the fetched Json String to JSON Object
                    try {
                        final JSONObject jsonObject = new JSONObject(responseText);
                        resultArray = jsonObject.getJSONArray("result");
                        // Only the next statement is inside this if: driverIds is recreated just
                        // for "drivers", while adminIds and adminList are recreated for every
                        // type, so any reply empties the admin lists.
                        if (type.equals("drivers"))
                            driverIds = new ArrayList<String>();
                        adminIds = new ArrayList<String>();
                        adminList = new ArrayList<>();
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject c = resultArray.getJSONObject(i);
                            final String id = c.getString("classname");

                            // For "drivernumber" each element overwrites driverNumber, so the last
                            // element of the array wins and an empty array leaves the previous
                            // number in place.
                            if (type.equals("drivernumber"))
                                driverNumber = id.toString();
                            else if (type.equals("adminnumber")) {
                                HashMap<String, String> admin = new HashMap<>();
                                admin.put("classname", id);
                                adminList.add(admin);
                                adminIds.add(id);
                            } else if (type.equals("companynumber"))
                                companyNumber = id.toString();
                            else if (type.equals("companynumberwithoutwhats"))
                                companyNumber = id.toString();
                            else {
                                // With "drivers" the list was just recreated, so ids from a
                                // previous load are not kept alongside the new ones.
                                HashMap<String, String> driver = new HashMap<>();
                                driver.put("classname", id );
                                driverIds.add(id);
                            }
                        }


                        if (type.equals("drivernumber")) {
                            StringBuilder message = null;
                            try {
                                 message = new StringBuilder("Hello.... you have car order for ").append(URLEncoder.encode(carOrderName.toString(), "UTF-8")).append(URLEncoder.encode("\r\n"))
                                        .append(" if you have any question contact ").append(URLEncoder.encode("\r\n")).append(URLEncoder.encode(carOrderName.toString(), "UTF-8")).append(URLEncoder.encode("\r\n"))
                                        .append("their phone number is ").append(companyPhone).append(URLEncoder.encode("\r\n"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // The text is assembled from URL-encoded pieces because
                            // sendWhatsAppMessage puts it into a query string as it is;
                            // companyPhone is appended without encoding.
                            String messageArabic = null;
                            try {
                                messageArabic = URLEncoder.encode("مرحبا...  لديك طلب سيارة من ", "UTF-8") + URLEncoder.encode(carOrderName.toString()) + URLEncoder.encode("\r\n")
                                        + " هاتف رقم: " + companyPhone + URLEncoder.encode("\r\n");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // Sends the encoded message to the number just read for
                            // selectedDriver.
                            sendWhatsAppMessage(messageArabic, driverNumber);
                        }
                        else if (type.equals("adminnumber"))
                        {


                            StringBuilder message = null;
                            try {
                                message = new StringBuilder("Hello.... you have car order for ").append(URLEncoder.encode(carOrderName.toString(), "UTF-8").replace("+", "20%")).append(URLEncoder.encode("\r\n"))
                                        .append(" their phone number is  ").append(companyPhone).append(URLEncoder.encode("\r\n"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            String messageArabic = null;
                            try {
                                messageArabic = URLEncoder.encode("مرحبا...  لديك طلب سيارة من ", "UTF-8") + URLEncoder.encode(carOrderName.toString().toString()) + URLEncoder.encode("\r\n")
                                        + URLEncoder.encode(" هاتف رقم ", "UTF-8") + companyPhone + URLEncoder.encode("\r\n");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // One message per admin id, each through its own WhatsAppTask with its
                            // own progress dialog.
                            for (int i = 0; i < adminIds.size(); i++) {
                                adminNumber = adminIds.get(i);
                                sendWhatsAppMessage(messageArabic, adminNumber);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
            GetContacts getContacts = new GetContacts();
            getContacts.execute();

    }

    /**
     * Chooses the driver with the smallest route time and places an order for it. Durations become
     * whole minutes in driverDistances order, the first minimum wins ties, and getDriverEntryAt
     * maps the index back to a key. For {a: "1 hour 5 mins", b: "12 mins"} the minutes are 65 and
     * 12, so b is selected. With an empty driverDistances selectedDriver keeps its previous value,
     * and the order is placed only if that value is non-empty and not "N/A".
     */
    public void go(View v) {
            String allDistances;
            allDistances = " ";
            for (String key : driverDistances.keySet()) {
                if (!driverDistances.isEmpty())
                    allDistances = allDistances + " " + key.toString() + " " + driverDistances.get(key).toString();
            }

            List<Integer> finalTime = new ArrayList<Integer>();
            for (String key : driverDistances.keySet()) {
                if (!driverDistances.isEmpty())
                    finalTime.add(Integer.valueOf(parseEtaMinutes(driverDistances.get(key).toString())));
            }
            if (!driverDistances.isEmpty()) {
                int firstmin = finalTime.get(0);
                int smallestpos = 0;
                for (int t = 0; t < finalTime.size(); t++) {
                    if (!finalTime.isEmpty())
                        if (finalTime.get(t) < firstmin) {
                            firstmin = finalTime.get(t);
                            smallestpos = t;
                        }}

                Map.Entry entry = getDriverEntryAt(smallestpos);
                selectedDriver = entry.getKey().toString();}

                  if (selectedDriver != null && !selectedDriver.isEmpty() && !selectedDriver.equals("N/A")) {
                    orderState = 1;
                    requestOrder("order");
                }
              }

    /**
     * Returns the i-th entry of driverDistances in insertion order, or null when i is past the
     * end; go() passes an index from a list built by the same iteration, so it stays in range.
     */
    private Map.Entry getDriverEntryAt(int i) {
        int count = 0;
        for (Map.Entry<String, String> value : driverDistances.entrySet()) {
            if (count == i)
                return value;
            count++;
        }
        return null;
    }

    /**
     * With type "order" sends the selected driver's order through CarOrderTask; any other type
     * polls acceptance through DriverAcceptTask, with the company name sent as both companyname
     * and storedusername. Only the driver and supervisor names are URL-encoded here; spaces in the
     * rest become %20 inside the task. Offline it shows a dialog and sends nothing, which stops
     * the polling chain until something calls this again.
     */
    private void requestOrder(String type) {

        if (isNetworkAvailable()) {
            carOrderName = companyName;
            Bundle mExtras = getIntent().getExtras();

            if (type.equals("order")) {
                String p = carOrderName;
                String username = selectedDriver;
                String supervisorName = "N/A";
                String storedpassword = companyPassword;

                String query = null;
                try {
                    query = "?carorder=" + p + "&" + "drivername=" + URLEncoder.encode(username, "UTF-8") + "&" + "supervisorname=" + URLEncoder.encode(supervisorName, "UTF-8")
                            +
                            "&" + "storedpassword=" + storedpassword + "&" + "initial=" +
                            companyInitial.trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                new CarOrderTask(username).execute(query);}
            else {
                String p = companyName;
                String username = companyName;
                String storedpassword = companyPassword.trim();
                String query = "?companyname=" + p + "&"
                        + "storedusername=" + username + "&" + "storedpassword=" +
                        storedpassword + "&" + "initial=" + companyInitial.toString().trim();
                new DriverAcceptTask().execute(query);
            }
            }
        else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    DisplayActivity.this);
            EditText inputfPassword = new EditText(DisplayActivity.this);
            alertDialog.setMessage(((language.equals("English")) ?
                    "Check your Internet Connection and try again" :
                    "تأكد من اتصالك في الانترنت"));
            alertDialog.setTitle("Internet Connection");
            alertDialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog.show();
        }}

    /**
     * Turns a duration text of number-unit pairs into whole minutes: every odd token is a unit and
     * the token before it is its number. "1 day 2 hours 3 mins" gives 1440 + 120 + 3 = 1563.
     * Seconds are parsed but not added, so "45 secs" gives 0, and a non-integer before a unit
     * throws NumberFormatException.
     */
    private static String parseEtaMinutes(String s) {
        String[] p = s.split(" ");
        int totaltime = 0;
        int days;
        int hours;
        int mins;
        int secs;
        int value;
        int j;
        for (j = 1; j < p.length; j += 2) {
            if (p[j].equals("days") || p[j].equals("day")) {
                value = Integer.parseInt(p[j - 1]);
                days = value * 24 * 60;
                totaltime = totaltime + days;}
            if (p[j].equals("hours") || p[j].equals("hour")) {
                value = Integer.parseInt(p[j - 1]);
                hours = value * 60;
                totaltime = totaltime + hours;
            }
            if (p[j].equals("mins") || p[j].equals("min")) {
                mins = Integer.parseInt(p[j - 1]);
                totaltime = totaltime + mins; }
            if (p[j].equals("secs") || p[j].equals("sec")) {
                secs = Integer.parseInt(p[j - 1]);
            }
        }
        return String.valueOf(totaltime);
    }

    /**
     * Returns " " while no route time is known at all; otherwise joins selectedDriver with its
     * stored duration text, e.g. "driver d1 is coming within 12 mins".
     */
    final String getArrivalMessage() {
        String driver;
        String result;
        String distance;
        result = " ";
        driver = selectedDriver;
        if (!driverDistances.isEmpty()) {
            distance =driverDistances.get(selectedDriver).toString();
            result = "driver " + driver.toString() + " is coming within " +
                distance.toString();
        }
        return result;}

    /**
     * Strips one leading '0' and prefixes "962", so both "0123" and "123" become "962123"; an
     * empty number throws on charAt. The message goes into the query unchanged, so it has to
     * arrive already URL-encoded, as loadContacts builds it.
     */
    void sendWhatsAppMessage(String messageArabic, String phone) {

        if (isNetworkAvailable()) {

            if (phone.charAt(0) == '0')
                phone = phone.substring(1);
            phone = "962" + phone;
            String message = messageArabic;
            String query = "?phonewhats=" + phone + "&"
                    + "messagewhats=" + message + "&"
                    + "initial=" + companyInitial.trim();
            new WhatsAppTask().execute(query);
        }
        else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    DisplayActivity.this);
            EditText inputfPassword = new EditText(DisplayActivity.this);
            alertDialog.setMessage(((language.equals("English")) ?
                    "Check your Internet Connection and try again" :
                    "تأكد من اتصالك في الانترنت"));
            alertDialog.setTitle("Internet Connection");
            alertDialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Fills and shows the bottom dialog for one driver: a Volley request to the
     * getdrivercarandphone script is answered by DriverCarAndPhoneListener, DriverPhotoTask loads
     * the photo, and the text views get the current ETA, the name and whatever carDescription
     * holds at this moment. Both requests complete after the dialog is shown.
     */
    public void showDriverDialog(String driver) {
        String driverID = "";
        driverId = driver;
        try {
            driverID = URLEncoder.encode(driver, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // prandom is a random zero-padded six-digit number from 000000 to 999998, e.g. 42 gives
        // "000042", so repeated requests for the same driver use different URLs.
        String url = serverLink + "/php/getdrivercarandphone.php?id=" + driverID + "&" +
                "initial=" + companyInitial.trim() + "&"
                + "prandom=" + String.format("%06d", new Random().nextInt(999999)).trim();
        url = url.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(url, new DriverCarAndPhoneListener(this), new DriverCarAndPhoneErrorListener(this));
        Volley.newRequestQueue(this).add(stringRequest);

        new DriverPhotoTask().execute(new String[]{driverId});

        driverDialog.setContentView(R.layout.driverdialog);
        driverDialog.setCancelable(true);
        etaText = (TextView) driverDialog.findViewById(R.id.ti);
        etaText.setText(getArrivalMessage());
        driverNameText = (TextView) driverDialog.findViewById(R.id.driverName);
        driverNameText.setText(driver);
        carColorText = (TextView) driverDialog.findViewById(R.id.carcolor);
        carColorText.setText(carDescription);
        // DriverPhotoTask's onPostExecute writes into driverImage; it runs on the main thread
        // after this method returns, so assigning the view here comes first.
        driverImage = (ImageView) driverDialog.findViewById(R.id.userimage);
        callButton = (Button) driverDialog.findViewById(R.id.call);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without CALL_PHONE a tap only requests it with code 1; once granted, a later tap
                // dials whatever driverPhone holds at that moment, which starts as "".
                if (ContextCompat.checkSelfPermission(DisplayActivity.this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DisplayActivity.this, new String[]{"android.permission.CALL_PHONE"}, 1);
                } else {
                    Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverPhone));
                    startActivity(in);
                }
            }
        });
        driverDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        driverDialog.setCanceledOnTouchOutside(true);
        driverDialog.show();

    }

    /**
     * Sets backPressed before leaving so callbacks still in flight stop adding markers and moving
     * the camera; MainActivity is started with NO_HISTORY and this activity finishes.
     */
    @Override
    public void onBackPressed() {

        backPressed = true;
        Intent in = new Intent(DisplayActivity.this, MainActivity.class);
        in.setFlags(in.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(in);
        finish();
    }

    /**
     * Opens the driver dialog for whichever driver is currently selected.
     */
    public void contact(View v) {
                showDriverDialog(selectedDriver);
    }

    /**
     * True when any network whose type name is WIFI or MOBILE reports connected; networks of other
     * types do not count.
     */
    private boolean isNetworkAvailable() {
        boolean wifiDataAvailable = false;
        boolean mobileDataAvailable = false;

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connManager.getAllNetworkInfo();
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (netInfo.isConnected())
                    wifiDataAvailable = true;
            }
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (netInfo.isConnected())
                    mobileDataAvailable = true;
            }
        }
        return wifiDataAvailable || mobileDataAvailable;
    }

    /**
     * Returns the whole response body with line breaks dropped, which the JSON parser accepts; a
     * failure while connecting or reading is logged and leaves data as "".
     */
    private static String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            Log.d("downloadUrl", data.toString());
            br.close();
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Parses a directions reply in the background, then on the main thread records the route time
     * for its own driver and draws the route.
     */
    private final class DirectionsParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        final String driver;

        DirectionsParserTask(String driver) {
            this.driver = driver;
        }

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            List<List<HashMap<String, String>>> routes = null;
            try {
                // Any parse failure, including the "" passed on after a failed download, is logged
                // and leaves routes null.
                JSONObject jObject = new JSONObject(jsonData[0]);
                Log.d("ParserTask", jsonData[0].toString());
                Log.d("ParserTask", new DirectionsJsonParser().toString());
                routes = DirectionsJsonParser.parseRoutes(jObject);
                Log.d("ParserTask", "Executing routes");
                Log.d("ParserTask", routes.toString());
            } catch (Exception e) {
                Log.d("ParserTask", e.toString());
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // No routes means only a toast: driverDistances keeps this driver's earlier value, or
            // still has no entry for it.
            if (result == null || result.size() <= 0) {
                Toast.makeText(getBaseContext(), "No Points", Toast.LENGTH_SHORT).show();
                return;
            }
            PolylineOptions lineOptions = null;
            // distance, duration and lineOptions are replaced by each path, so after the loop they
            // hold the last path's values and only the last path is drawn.
            for (int i = 0; i < result.size(); i++) {
                ArrayList<LatLng> points = new ArrayList<>();
                lineOptions = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    // The first two entries carry the route's distance and duration
                    if (j == 0) {
                        distance = point.get("distance");
                    } else if (j == 1) {
                        duration = point.get("duration");
                    } else {
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        points.add(new LatLng(lat, lng));
                    }
                }
                lineOptions.addAll(points);
                // width, color and geodesic flag
                lineOptions.width = 12.0F;
                lineOptions.color = 0;
                lineOptions.geodesic = true;
                Log.d("onPostExecute", "onPostExecute lineoptions decoded");
            }
            // If no path had a duration entry, this stores the duration left by an earlier parse,
            // possibly another driver's.
            driverDistances.put(driver, duration);
            if (lineOptions != null) {
                // A new polyline is added on every update; earlier ones stay until
                // DriverAcceptTask clears the map.
                map.addPolyline(lineOptions);
            } else {
                Log.d("onPostExecute", "without Polylines drawn");
            }
        }
    }

    /**
     * Fetches the directions URL in the background and hands the body, possibly "", to a
     * DirectionsParserTask for the same driver, so each reply stays tied to its driver id even
     * when lookups overlap.
     */
    private final class DirectionsDownloadTask extends AsyncTask<String, Void, String> {
        final String driver;

        DirectionsDownloadTask(String driver) {
            this.driver = driver;
        }

        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                data = downloadUrl(url[0]);
                Log.d("Background Task data", data.toString());
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            new DirectionsParserTask(driver).execute(result);
        }
    }

    /**
     * Reads only the first line of the getmaps script's reply for the company initial; any
     * connection failure gives null, which onPostExecute ignores.
     */
    final class MapsConfigTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... input) {
            try {
                String p = input[0];
                requestUrl = serverLink + "/php/getmaps.php";
                String fullUrl = requestUrl + p;
                fullUrl = fullUrl.replaceAll(" ", "%20");
                URL url = new URL(fullUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(httpURLConnection.getInputStream())
                );
                String line = reader.readLine();
                reader.close();
                httpURLConnection.disconnect();
                return line;
            } catch (Exception e) {
                return (null);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Expected reply: "<key>yesmaps <email> <password>"
            if (result != null && result.contains("yesmaps")) {
                // For "Kyesmaps E P" the first token loses "yesmaps" and leaves the key K, and E
                // and P become the Firebase email and password. They are copied to the application
                // object, where signInFirebase and updateDriverLocation read them, before signing
                // in. Fewer than three space-separated tokens throw
                // ArrayIndexOutOfBoundsException.
                String first = result.split(" ")[0];
                apiKey = first.replace("yesmaps", "");
                firebaseEmail = result.split(" ")[1].trim();
                firebasePassword = result.split(" ")[2].trim();
                ((appvariables) getApplication()).apiKey = apiKey;
                ((appvariables) getApplication()).firebaseEmail = firebaseEmail;
                ((appvariables) getApplication()).firebasePassword = firebasePassword;
                signInFirebase();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Sends the order for one driver to the sendacarmaps script, showing its own progress dialog
     * while waiting; the driver name is kept for the message built on success.
     */
    final class CarOrderTask extends AsyncTask<String, String, String> {
        final String driverName;
        ProgressDialog progressDialog;

        CarOrderTask(String driverName) {
            super();
            this.driverName = driverName;
        }

        @Override
        protected String doInBackground(String... input) {
            try {
                String p = input[0];
                // Spaces in the query become %20; everything else reaches the server as
                // requestOrder built it.
                requestUrl = serverLink + "/php/sendacarmaps.php";
                String fullUrl = requestUrl + p;
                fullUrl = fullUrl.replaceAll(" ", "%20");
                URL url = new URL(fullUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(httpURLConnection.getInputStream())
                );
                // Only the first reply line is read and compared with the fixed success and retry
                // texts in onPostExecute.
                String line = reader.readLine();
                reader.close();
                httpURLConnection.disconnect();
                return line;
            } catch (Exception e) {
                return (null);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses this task's own dialog, not the activity's shared spinner.
            progressDialog.dismiss();
            // no answer from the server
            if (result == null) {
                result = "";
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    DisplayActivity.this);
            // In English only orderState changes: success sets it to 1 and starts acceptance
            // polling, anything else resets it to 0 so go() may pick again. Otherwise success also
            // builds resultMessage from the driver name and the last duration, the retry reply
            // resets orderState, and other replies leave it as it was.
            if(language.equals("English")) {
                    if (result.equals("successfully changed")) {
                        orderState = 1;
                        requestOrder("");
                    } else
                        orderState = 0;
                }   else if (result.equals("successfully changed")) {
                resultMessage = driverName + " في طريقه اليك" + duration;
                orderState = 1;
                requestOrder("");
            } else if (result.equals("oops! Please try again!")) {
                orderState = 0;
                resultMessage = "حاول مرة أخرى";
            }

            final AlertDialog dialog = alert.create();
            // These lookups run whatever the reply was: the selected driver's number and the admin
            // numbers are fetched, and each number gets the order message.
            loadContacts("drivernumber");
            loadContacts("adminnumber");
            Thread timerThread = new Thread() {
                public void run() {
                    try {
                        super.run();
                        sleep(3000);  //Delay of 3 seconds
                    } catch (Exception e) {

                    } finally {
                        dialog.dismiss();
                    }}
            };
            timerThread.start();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cancelable; only its title follows the language
            // setting.
            if(language.equals("English"))
            {
                progressDialog = ProgressDialog.show(DisplayActivity.this, "Please Wait", null, true, true);
            }
            else
            {
                progressDialog = ProgressDialog.show(DisplayActivity.this, "جاري التحميل...", null, true, true);
            }
        }
    }


    /**
     * Polls the checkdriveraccept script once and acts on the first reply line, which takes one of
     * three forms: null on failure, "not yet::<status>::<rejections>" while waiting, or otherwise
     * the accepted driver's id. A waiting reply with a real status asks again at once through
     * requestOrder(""), so polling continues until the reply changes or the network is lost.
     */
    final class DriverAcceptTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... input) {
            try {
                String p = input[0];
                requestUrl = serverLink + "/php/checkdriveraccept.php";
                String fullUrl = requestUrl + p;
                fullUrl = fullUrl.replaceAll(" ", "%20");
                URL url = new URL(fullUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(httpURLConnection.getInputStream())
                );
                String line = reader.readLine();
                reader.close();
                httpURLConnection.disconnect();
                return line;
            } catch (Exception e) {
                return (null);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String full, rejectedDrivers[], email;
            int t;
            // no answer from the server: stop asking
            if (result == null) {
                // The shared spinner shown by onPreExecute is hidden here, since no later poll
                // will dismiss it.
                progressDialog.dismiss();
                return;
            }
            if (result.contains("not yet")) {
                statusParts = result.split("::");
                driverStatus = statusParts[1];

                // "N/A" means no driver holds the order: orderState returns to 0, so the next
                // location update calls go() to choose again from the remaining drivers.
                if (driverStatus.equals("N/A")) {
                    orderState = 0;
                    full = statusParts[2];
                    if (full.contains("rejected")) {
                        // Each rejected id is dropped from driverIds and driverDistances so go()
                        // cannot pick it again; markers and routes are cleared and signInFirebase
                        // re-attaches the location listener.
                        rejectedDrivers = full.split("rejected");
                        for (t = 1; t < rejectedDrivers.length; t++) {
                            email = rejectedDrivers[t].split(":")[0].trim();
                            driverIds.remove(email);
                            driverDistances.remove(email);}
                        markers.clear();
                        map.clear();
                        signInFirebase();
                        return;
                    }
                    // With no rejections listed, the driver list is reloaded from the server
                    // instead.
                    loadContacts("drivers");
                    signInFirebase();
                    return;
                }
                // Any other status means a driver is assigned but has not answered yet; accepted
                // is set and the server is asked again.
                accepted = true;
                requestOrder("");
                return;
            }
            // Any other reply is the accepted driver's id: the driver list and map are reduced to
            // that driver, acceptState 1 enables the ETA refresh and arrival check in
            // updateDriverLocation, and the dialog and order button are shown.
            orderState = 1;
            acceptState = 1;
            selectedDriver = result;
            progressDialog.dismiss();
            driverIds = new ArrayList<String>();
            markers.clear();
            map.clear();
            driverIds.add(result);
            signInFirebase();
            showDriverDialog(result);
            orderButton.setVisibility(Button.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            // Both language branches do the same thing: show the shared spinner unless an earlier
            // poll left it showing, so repeated polls reuse one dialog.
            super.onPreExecute();
            if(language.equals("English"))
            {
                if (!progressDialog.isShowing())
                    showProgress();
            }
            else if (!progressDialog.isShowing())
                showProgress();
        }
    }

    /**
     * Sends one prepared query to the messaging script with its own progress dialog; onPostExecute
     * dismisses that dialog and builds an alert holding the reply line, titled by language.
     */
    final class WhatsAppTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... input) {
            try {
                String p = input[0];
                requestUrl = "https://www.messaging-gateway.example/delivery/php/whatsapp.php";
                String fullUrl = requestUrl + p;
                fullUrl = fullUrl.replaceAll(" ", "%20");
                URL url = new URL(fullUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(httpURLConnection.getInputStream())
                );
                String line = reader.readLine();
                reader.close();
                httpURLConnection.disconnect();
                return line;
            } catch (Exception e) {
                return (null);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    DisplayActivity.this);
            EditText input = new EditText(DisplayActivity.this);
            alert.setMessage(result);
            if(language.equals("English"))
            {
                alert.setTitle("Send message");
            }
            else if(language.equals("Arabic"))
            {
                alert.setTitle("ارسال رسالة");
            }
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(language.equals("English"))
            {
                progressDialog = ProgressDialog.show(DisplayActivity.this, "Please Wait", null, true, true);
            }
            else
            {
                progressDialog = ProgressDialog.show(DisplayActivity.this, "جاري التحميل...", null, true, true);
            }
        }
    }

    /**
     * Downloads the driver's photo from the getdriverdetails script and decodes it; a failed
     * download or undecodable data gives null and leaves the image view unchanged.
     */
    final class DriverPhotoTask extends AsyncTask<String, String, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... input) {
            // Overwrites the activity's driverId with the URL-encoded id, so once this task runs
            // driverId no longer holds the raw id that showDriverDialog stored.
            driverId = input[0];
            try {
                driverId = URLEncoder.encode(driverId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String photoUrl = serverLink + "/php/getdriverdetails.php?id=" + driverId + "&initial="
                    + companyInitial.trim();
            try {
                InputStream photo = new URL(photoUrl).openConnection().getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(photo);
                photo.close();
                return bitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            progressDialog.dismiss();
            if (bitmap != null) {
                driverImage.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    }
}
