/*
 * Answers Geocoder lookups in both directions with one HTTP GET that carries the result limit and
 * the query, and turns the JSON answer into Address objects.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The system's part of android.location.Geocoder: as on a phone, the app's calls go to the
 * platform's geocoding service, here the stand-in server's. Registered in robolectric.properties.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    /**
     * Ends with max= so the limit is appended next: getFromLocation(52.5, 13.4, 1) asks for
     * ...json?max=1&latlng=52.5,13.4.
     */
    private static final String SERVICE = "https://maps.googleapis.com/maps/api/geocode/json?max=";

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        return ask("latlng=" + latitude + "," + longitude, maxResults);
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        // URLEncoder form-encodes the name, so "Main St" is sent as Main+St.
        return ask("address=" + URLEncoder.encode(locationName, "UTF-8"), maxResults);
    }

    private static List<Address> ask(String query, int maxResults) throws IOException {
        // Every result in the answer is kept, since the count is not cut to maxResults here. An
        // empty results array gives an empty list.
        List<Address> found = new ArrayList<>();
        try (InputStream in = new URL(SERVICE + maxResults + "&" + query).openStream()) {
            // Each result needs name, lat, lng and a lines array, and a missing key throws
            // JSONException.
            JSONArray places = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results");
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                Address address = new Address(Locale.getDefault());
                address.setFeatureName(place.getString("name"));
                address.setLatitude(place.getDouble("lat"));
                address.setLongitude(place.getDouble("lng"));
                JSONArray lines = place.getJSONArray("lines");
                // Address lines keep the array's order, starting at index 0.
                for (int line = 0; line < lines.length(); line++) address.setAddressLine(line, lines.getString(line));
                found.add(address);
            }
        } catch (JSONException e) {
            // Rethrown as IOException, the failure Geocoder's methods declare, so a bad answer
            // reaches the app like a failed lookup.
            throw new IOException("the geocoding service's answer: " + e.getMessage(), e);
        }
        return found;
    }
}
