/*
 * Lets the user pick a point on a map and returns it, with a street address, to the screen that
 * opened it. onCreate wires a place-search box, reads the caller's extras, and requests fine and
 * coarse location under code 1234 when they are not both held. The map is only requested once both
 * are granted, either directly or in onRequestPermissionsResult. onMapReady enables the
 * my-location layer, moves to the last known location, and installs search and tap handlers.
 * Search, tap and current location each clear the map, drop one marker and write latitude,
 * longitude and latLng. done() reverse-geocodes those fields and starts a screen chosen by the
 * "loc" extra.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LastLocationCall;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapClickWrapper;
import com.google.android.gms.maps.MyLocationButtonClickWrapper;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Set true only when both location permissions are held; onMapReady does no setup without it.
     */
    private Boolean locationPermissionGranted = false;

    /**
     * Copied from the intent extras in onCreate and handed back in the "package" branch of done().
     * A missing key replaces the empty default with null.
     */
    String to="",barcode="",customerName="",cost="",numOfPackages="",city="",address="",
            notes="",phone="",employeeName="",manifestNum="",customerDomain="",
            addPackageActivity ="",status="";

    /**
     * Default to 0.0 until a search, a tap or the current location sets them; done() reads
     * whatever they hold.
     */
    double latitude,longitude;
    LatLng latLng;
    PlaceAutocompleteFragment autocompleteFragment;
    GoogleMap googleMap;
    TextView placeName;
    private String formattedAddress;
    private String companyName;
    private String companyPhone;
    private String companyPassword;
    private String language;
    int mapType;
    private String companyCity = "";
    private String companyId;
    /**
     * Read from the "loc" extra. "loc" leads to AddcarActivity, "package" to AddPAckageActivity,
     * and any other value to AddACompanyActivity.
     */
    private String requestType= "";
    int zoomLevel = 1;

    @SuppressWarnings("MissingPermission")
    private static LatLng geocodeAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
                return null;
            }
            Address location = address.get(0);
            double lat = location.getLatitude();
            double lng = location.getLongitude();

            p1 = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return p1;
    }

    /**
     * Asks the map fragment for its map asynchronously; the map arrives in onMapReady. Called only
     * after both location permissions are confirmed.
     */
    private void initMap() {
        Log.d("MapActivity", "initMap: initializing map");
        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(this);
    }

    /**
     * Reverse-geocodes to at most one result and joins its address lines, each followed by a
     * newline. For example, lines "Main St" and "City" give "Main St\nCity\n". Failure, a null
     * list or an empty list (get(0) throws inside the try) all give "".
     */
    final String getAddressFromLatLng(double lat, double longitude) {
        StringBuilder addreessStr = new StringBuilder("");
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(lat, longitude, 1);
            if (addresses != null) {
                Address address = addresses.get(0);
                int maxIndex = addresses.get(0).getMaxAddressLineIndex();


                // The bound is inclusive. getMaxAddressLineIndex is -1 when there are no lines, so
                // the loop is then skipped.
                for(int i=0; i<=address.getMaxAddressLineIndex(); i++) {
                    addreessStr.append(address.getAddressLine(i));
                    addreessStr.append("\n");

                    Bundle bundle = address.getExtras();
                }




            }


        } catch (Exception e) {
            e.printStackTrace();// getFromLocation() may sometimes fail
        }
        return addreessStr.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("MapActivity", "onRequestPermissionsResult: called.");
        // Reset first, so any path that returns early, or an empty result array, leaves the flag
        // false and the map unrequested.
        locationPermissionGranted = false;
        switch (requestCode) {
            case 1234: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        // Fine and coarse are requested together, and a single denial among them
                        // stops the map from being initialised.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            locationPermissionGranted = false;
                            Log.d("MapActivity", "onRequestPermissionsResult: permission failed");
                            return;
                        }
                    }
                    Log.d("MapActivity", "onRequestPermissionsResult: permission granted");
                    locationPermissionGranted = true;
                    //initialize our map
                    initMap();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // 0 matches the normal map type that onMapReady sets, so the first changeType call
        // switches to satellite.
        mapType = 0;

        autocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.input_search);
        placeName = findViewById(R.id.placeName);

        placeName.setVisibility(View.INVISIBLE);


        // Builds a filter that limits suggestions to the country code and type value set on the
        // builder; it is then attached to the search fragment.
        AutocompleteFilter.Builder filterBuilder = new AutocompleteFilter.Builder();
        filterBuilder.country = "JO";
        filterBuilder.typeFilter = 0;
        AutocompleteFilter Filter = new AutocompleteFilter(1, false, Arrays.asList(new Integer[]{filterBuilder.typeFilter}), filterBuilder.country);
        autocompleteFragment.filter = Filter;
        // Active until onMapReady replaces it. The googleMap != null check below makes a selection
        // do nothing before the map is ready.
        autocompleteFragment.placeSelectionListener = new PlaceSelectionListener() {
            @SuppressWarnings("MissingPermission")
            @Override
            public final void onPlaceSelected(Place place) {

                placeName.setText(place.getName());
                Log.d("MapActivity", "geoLocate: geolocating");

                // Reads back the place name just written to the label, so the label text is the
                // geocoder query.
                String searchString = placeName.getText().toString();
                Geocoder geocoder = new Geocoder(MapActivity.this);
                List<Address> list = new ArrayList<>();
                try{
                    // An IOException leaves the list empty, so nothing on the map changes.
                    list = geocoder.getFromLocationName(searchString, 1);
                }catch (IOException e){
                    Log.e("MapActivity", "geoLocate: IOException: " + e.getMessage() );
                }

                if(list.size() > 0 && googleMap != null){
                    Address address = list.get(0);
                    LatLng l = new LatLng(address.getLatitude(), address.getLongitude());

                    Log.d("MapActivity", "moveCamera: moving the camera to: lat: "
                            + l.latitude + ", lng: " + l.longitude
                    );
                    //move the camera
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(l));


                    Log.d("MapActivity", "geoLocate: found a location: " + address.toString());
                    MarkerOptions marker = new MarkerOptions();
                    // The marker and the stored selection come from a second lookup through
                    // geocodeAddress, or from the first result above when that lookup fails.
                    // latitude, longitude and latLng are what done() sends.
                    LatLng locaiton = geocodeAddress(MapActivity.this,placeName.getText().toString());
                    if (locaiton == null) locaiton = l;
                    marker.position(locaiton);
                    marker.title = locaiton.latitude + " : " + locaiton.longitude;
                    latitude = locaiton.latitude;
                    longitude = locaiton.longitude;
                    latLng = locaiton;
                    // Clearing first keeps at most one marker on the map.
                    googleMap.clear();
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(locaiton));
                    googleMap.addMarker(marker);


                }


            }
        };

        language = ((appvariables) MapActivity.this.getApplication()).language;

        language = ((appvariables) MapActivity.this.getApplication()).language;
        // Only the value "Arabic" changes the hint and content description; any other value keeps
        // the fragment's defaults.
        if (language.equals("Arabic")) {
            autocompleteFragment.searchInput.setHint("الرجاء تحديد العنوان");
            autocompleteFragment.rootView.setContentDescription("الرجاء تحديد العنوان");
        }

        Button done = findViewById(R.id.button8);
        done.setText("تم");



        Log.d("MapActivity", "getLocationPermission: getting location permissions");
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        // Both permissions are needed to init the map here. If either is missing, both are
        // requested, for example fine granted but coarse not, and onRequestPermissionsResult
        // decides.
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationPermissionGranted = true;
                initMap();
            }
            else{
                ActivityCompat.requestPermissions(this,
                        permissions,
                        1234);
            }
        }else{
            ActivityCompat.requestPermissions(this,
                    permissions,
                    1234);
        }

        // Without extras every field keeps its default. With extras, each key that is absent
        // becomes null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            requestType = extras.getString("loc");
            companyName = extras.getString("companyname");
            companyPhone = extras.getString("companyphone");
            companyPassword = extras.getString("companypassword");
            companyCity = extras.getString("companycity");
            companyId= extras.getString("companyid");
            companyPassword = extras.getString("companypassword");

            to= extras.getString("to");
            barcode= extras.getString("barcode");
            customerName= extras.getString("customername");
            cost= extras.getString("cost");
            numOfPackages= extras.getString("numofpackages");
            city= extras.getString("city");
            address= extras.getString("address");
            status= extras.getString("status");
            notes= extras.getString("notes");
            phone= extras.getString("phone");
            employeeName= extras.getString("empname");
            manifestNum= extras.getString("Manifestnum");
            customerDomain= extras.getString("customerdomaind");
            addPackageActivity = extras.getString("AddPackageActivity");

        }
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        Toast.makeText(this,"Map is Ready",Toast.LENGTH_SHORT).show();
        Log.d("MapActivity", "onMapReady: map is ready");
        this.googleMap = googleMap;
        if (locationPermissionGranted) {


            if (ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


                try {
                    // Enables the my-location layer through the delegate; a RemoteException is
                    // rethrown unchecked as RuntimeRemoteException.
                    this.googleMap.delegate.enableMyLocation();
                } catch (RemoteException ex) {
                    throw new RuntimeRemoteException(ex);
                }
        UiSettings uiSettings = this.googleMap.getUiSettings();
                try {
                    uiSettings.delegate.enableMyLocationButton();
                } catch (RemoteException ex) {
                    throw new RuntimeRemoteException(ex);
                }
        // normal map type
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    // Looks up a view by id, moves to its parent and finds a second view, then
                    // edits that view's RelativeLayout parameters.
                    View locationButton = ((View) findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                    // align the button to the top
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    // Margins are left 0, top 180, right 18 and bottom 0, in pixels.
                    rlp.setMargins(0, 180, 18, 0);

                    GoogleMap.OnMyLocationButtonClickListener myLocationButtonListener = new GoogleMap.OnMyLocationButtonClickListener() {
                 @Override
                 public final boolean onMyLocationButtonClick() {
                     moveToCurrentLocation();
                     // Returning false lets the map's own button behaviour run after this handler.
                     return false;
                 }
             };
                try {
                    this.googleMap.delegate.setOnMyLocationButtonClickListener(new MyLocationButtonClickWrapper(myLocationButtonListener));
                } catch (RemoteException ex) {
                    throw new RuntimeRemoteException(ex);
                }

                // Centres on and selects the device's last known location as soon as the map is
                // ready.
                moveToCurrentLocation();




                    Log.d("MapActivity", "init: initializing");


                    // Replaces the listener set in onCreate. It needs no map null check because
                    // the map is assigned by now.
                    autocompleteFragment.placeSelectionListener = new PlaceSelectionListener() {
                        @SuppressWarnings("MissingPermission")
                        @Override
                        public final void onPlaceSelected(Place place) {
                            placeName.setText(place.getName());
                            Log.d("MapActivity", "geoLocate: geolocating");

                            String searchString = placeName.getText().toString();
                            Geocoder geocoder = new Geocoder(MapActivity.this);
                            List<Address> list = new ArrayList<>();
                            try{
                                list = geocoder.getFromLocationName(searchString, 1);
                            }catch (IOException e){
                                Log.e("MapActivity", "geoLocate: IOException: " + e.getMessage() );
                            }

                            if(list.size() > 0){
                                Address address = list.get(0);
                                LatLng l = new LatLng(address.getLatitude(), address.getLongitude());

                                Log.d("MapActivity", "moveCamera: moving the camera to: lat: "
                                        + l.latitude + ", lng: " + l.longitude
                                );
                                //move the camera
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(l));


                                Log.d("MapActivity", "geoLocate: found a location: " + address.toString());
                                MarkerOptions marker = new MarkerOptions();
                                LatLng locaiton = geocodeAddress(MapActivity.this,placeName.getText().toString());
                                if (locaiton == null) locaiton = l;
                                marker.position(locaiton);
                                marker.title = locaiton.latitude + " : " + locaiton.longitude;
                                latitude = locaiton.latitude;
                                longitude = locaiton.longitude;
                                latLng = locaiton;
                                googleMap.clear();
                                googleMap.animateCamera(CameraUpdateFactory.newLatLng(locaiton));
                                googleMap.addMarker(marker);

                            }

                        }
                    };


        // A tap selects the tapped point directly and reverse-geocodes it to fill both the search
        // box and the label.
        GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
            @Override
            public final void onMapClick(LatLng latLng) {
                MarkerOptions marker = new MarkerOptions();
                marker.position(latLng);
                marker.title = latLng.latitude + " : " + latLng.longitude;
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                // The parameter shadows the field, so the qualified name is needed to store the
                // selection.
                MapActivity.this.latLng = latLng;
                googleMap.clear();
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMap.addMarker(marker);
                // When reverse geocoding fails this is "", which empties the search box and the
                // label.
                String addressString = getAddressFromLatLng(latLng.latitude, latLng.longitude);
                autocompleteFragment.setText(addressString);
                placeName.setText(addressString);

            }
        };
                try {
                    this.googleMap.delegate.setOnMapClickListener(new MapClickWrapper(mapClickListener));
                } catch (RemoteException ex) {
                    throw new RuntimeRemoteException(ex);
                }

            }
        }
    }


    /**
     * Reverse-geocodes the stored point again at press time, so the address always matches the
     * latest selection.
     */
    public void done(View view)
    {
        formattedAddress = "";
        Intent mainIntent;
        formattedAddress = getAddressFromLatLng(latitude, longitude);

        if (requestType.equals("loc"))
            {
                mainIntent= new Intent(MapActivity.this, AddcarActivity.class);
                mainIntent.putExtra("companyname", companyName.toString());
                mainIntent.putExtra("companyphone", companyPhone.toString());
                // Newlines are removed, not replaced: "Main St\nCity\n" becomes "Main StCity". The
                // label text is then appended after a space.
                formattedAddress=formattedAddress.replaceAll("\n", "");
                mainIntent.putExtra("companyaddress", formattedAddress.toString() +" " + placeName.getText());
                mainIntent.putExtra("companyid", companyId.toString());
                mainIntent.putExtra("companypassword", companyPassword.toString());
                mainIntent.putExtra("loc", "loc");
                mainIntent.putExtra("cityflag", "2");
                mainIntent.putExtra("cityfinal",companyCity);

                // This branch and the "package" branch send the coordinates as strings. The final
                // branch sends doubles and a LatLng, so each receiver must read the matching type.
                String stringLatitude = String.valueOf(latitude);
                mainIntent.putExtra("Longitudefinal",String.valueOf(longitude));
                mainIntent.putExtra("Latitudefinal",stringLatitude);

            }
        else if (requestType.equals("package"))
            {
                mainIntent= new Intent(MapActivity.this, AddPAckageActivity.class);

                mainIntent.putExtra("to", to);
                mainIntent.putExtra("barcode", barcode);
                mainIntent.putExtra("customername", customerName);
                mainIntent.putExtra("cost", cost);
                mainIntent.putExtra("numofpackages", numOfPackages);
                mainIntent.putExtra("city", city);
                formattedAddress=formattedAddress.replaceAll("\n", "");
                mainIntent.putExtra("address", formattedAddress.toString());
                mainIntent.putExtra("status", status);
                mainIntent.putExtra("notes", notes);
                mainIntent.putExtra("phone", phone);
                mainIntent.putExtra("empname", employeeName);
                mainIntent.putExtra("Manifestnum", manifestNum);
                mainIntent.putExtra("customerdomaind", customerDomain);

                String stringLatitude = String.valueOf(latitude);
                mainIntent.putExtra("Longitudefinal",String.valueOf(longitude));
                mainIntent.putExtra("Latitudefinal",stringLatitude);

                mainIntent.putExtra("activityname","AddPackageActivity");
                mainIntent.putExtra("companypassword", companyPassword);
                // Clears "loc" for the package flow; the "loc" branch sets it to "loc".
                mainIntent.putExtra("loc", "");


            }
        else
            {
            mainIntent= new Intent(MapActivity.this, AddACompanyActivity.class);
            // Sent as double extras, unlike the other two branches.
            mainIntent.putExtra("Latitudefinal",latitude);
            mainIntent.putExtra("Longitudefinal",longitude);
            mainIntent.putExtra("latLngfinal",latLng);
            mainIntent.putExtra("cityfinal",companyCity);
            formattedAddress=formattedAddress.replaceAll("\n", "");
            mainIntent.putExtra("addressfinal",formattedAddress);
            mainIntent.putExtra("companyname", companyName);
            mainIntent.putExtra("companyphone",  companyPhone);
            mainIntent.putExtra("companypassword", companyPassword.toString());
            }
        startActivity(mainIntent);
    }

    /**
     * Needs a ready map. mapType 0 pairs with MAP_TYPE_NORMAL and 1 pairs with
     * MAP_TYPE_SATELLITE, and each call switches to the other.
     */
    public void changeType(View view) {
        if(mapType==0)
        {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            mapType = 1;

        }
        else
        {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mapType = 0;
        }
    }

    @SuppressWarnings("MissingPermission")
    public final void moveToCurrentLocation() {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Call only when permission is granted
        // If permission is not granted you have to ask for permission first.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationProviderClient.doRead(new LastLocationCall()).addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public final void onSuccess(Location location) {
                    if (location != null) {
                        Toast.makeText(MapActivity.this,"Updated Location: " + Double.toString(location.getLatitude()) + "," + Double.toString(location.getLongitude()), Toast.LENGTH_SHORT).show();
                        LatLng currentLocation = new LatLng(location.getLatitude() , location.getLongitude());
                        // Moves at once to the new point; the later clear, animate and marker
                        // steps mirror the tap handler.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation));



        MarkerOptions marker = new MarkerOptions();
        marker.position(currentLocation);
        marker.title = currentLocation.latitude + " : " + currentLocation.longitude;
        latitude = currentLocation.latitude;
        longitude = currentLocation.longitude;
        latLng = currentLocation;
        googleMap.clear();
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(currentLocation));
        googleMap.addMarker(marker);
        // Fills the search box and the label with the reverse-geocoded address, or "" when lookup
        // fails.
        String addressString = getAddressFromLatLng(latLng.latitude, latLng.longitude);
        autocompleteFragment.setText(addressString);
        placeName.setText(addressString);

                    }
                }
            }).addOnFailureListener(new OnFailureListener(){
                @Override
                public final void onFailure(Exception exception) {
                    Log.d("MapDemoActivity", "Error trying to get last GPS location");
                    exception.printStackTrace();
                }
            });
        }
    }



}
