/*
 * Turns a directions JSON response into one flat list per route, which callers can use to draw the
 * path and show leg totals. parseRoutes walks routes, then legs, then steps. For each leg it first
 * adds a "distance" map and a "duration" map, then one "lat"/"lng" map for every point that
 * decodePolyline gets from the step's "points" string. decodePolyline is pure and keeps no state
 * between calls. Any parse failure stops the walk and returns only the routes already finished.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DirectionsJsonParser {

    public static List<List<HashMap<String, String>>> parseRoutes(JSONObject jObject) {
        int legCount;
        int pointCount;
        int stepCount;
        int routeCount;
        // A route list is added only after all its legs are parsed, so a failure mid-route drops
        // that whole route rather than adding a partial one.
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray jLegs;
            JSONObject jStep;
            JSONObject jDistance;
            JSONObject jDuration;
            JSONObject jPolyline;
            JSONArray jSteps;
            HashMap<String, String> hmDistance;
            HashMap<String, String> hmDuration;
            JSONArray jRoutes = jObject.getJSONArray("routes");
            for (routeCount = 0; routeCount < jRoutes.length(); ++routeCount) {
                jLegs = ((JSONObject) jRoutes.get(routeCount)).getJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList<>();
                for (legCount = 0; legCount < jLegs.length(); ++legCount) {
                    jDistance = ((JSONObject) jLegs.get(legCount)).getJSONObject("distance");
                    hmDistance = new HashMap<>();
                    hmDistance.put("distance", jDistance.getString("text"));
                    jDuration = ((JSONObject) jLegs.get(legCount)).getJSONObject("duration");
                    hmDuration = new HashMap<>();
                    hmDuration.put("duration", jDuration.getString("text"));
                    // Each leg's distance and duration entries sit in the same list as the points,
                    // so readers must tell entries apart by their keys.
                    path.add(hmDistance);
                    path.add(hmDuration);
                    jSteps = ((JSONObject) jLegs.get(legCount)).getJSONArray("steps");
                    for (stepCount = 0; stepCount < jSteps.length(); ++stepCount) {
                        jStep = ((JSONObject) jSteps.get(stepCount));
                        jPolyline = (JSONObject) jStep.get("polyline");
                        // Coordinates are stored as decimal strings, so readers have to parse them
                        // back to doubles.
                        List<LatLng> decodedPath = DirectionsJsonParser.decodePolyline((String) jPolyline.get("points"));
                        for (pointCount = 0; pointCount < decodedPath.size(); ++pointCount) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString(decodedPath.get(pointCount).latitude));
                            hm.put("lng", Double.toString(decodedPath.get(pointCount).longitude));
                            path.add(hm);
                        }
                    }
                }
                routes.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return routes;
    }

    // Decodes an encoded polyline string into a list of coordinates
    private static List<LatLng> decodePolyline(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<>();
        int shift = 0;
        int result = 0;
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;
        // Each point is two zigzag-encoded deltas. Each character minus 63 gives a 5-bit chunk,
        // low bits first, and a chunk of 32 or more means another chunk follows. For example, 'A'
        // (65) gives chunk 2, which is even, so the delta is 2>>1 = 1, or 0.00001 degrees. '@'
        // (64) gives chunk 1, which is odd, so the delta is ~0 = -1.
        while (index < len) {
            int b;
            while ((b = encoded.charAt(index++) - 63) >= 32) {
                result |= (b & 0x1F) << shift;
                shift += 5;
            }
            result |= (b & 0x1F) << shift;
            // lat and lng add up the deltas across the loop, so each point is relative to the one
            // before it. Only the first point is absolute.
            lat += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            shift = 0;
            result = 0;
            // A string that ends after a latitude with no longitude throws here when charAt runs
            // past the end.
            while ((b = encoded.charAt(index++) - 63) >= 32) {
                result |= (b & 0x1F) << shift;
                shift += 5;
            }
            result |= (b & 0x1F) << shift;
            lng += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            // The values are scaled by 1e5, which gives five decimal places of precision.
            LatLng p = new LatLng((double) lat / 100000.0, (double) lng / 100000.0);
            poly.add(p);
            shift = 0;
            result = 0;
        }
        return poly;
    }

}
