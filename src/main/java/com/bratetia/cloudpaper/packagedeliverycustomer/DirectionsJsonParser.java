package com.bratetia.cloudpaper.packagedeliverycustomer;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DirectionsJsonParser {

    public static List<List<HashMap<String, String>>> parseRoutes(JSONObject jRoutes) {
        int legCount;
        int pointCount;
        int stepCount;
        int routeCount;
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray jLegs;
            JSONObject jSteps;
            JSONObject jDistance;
            JSONObject jDuration;
            JSONObject jPolyline;
            JSONArray jSteps2;
            HashMap<String, String> hmDistance;
            HashMap<String, String> hmDuration;
            JSONArray jRoute = jRoutes.getJSONArray("routes");
            for (routeCount = 0; routeCount < jRoute.length(); ++routeCount) {
                jLegs = ((JSONObject) jRoute.get(routeCount)).getJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList<>();
                for (legCount = 0; legCount < jLegs.length(); ++legCount) {
                    jDistance = ((JSONObject) jLegs.get((int) legCount)).getJSONObject("distance");
                    hmDistance = new HashMap<>();
                    hmDistance.put("distance", jDistance.getString("text"));
                    jDuration = ((JSONObject) jLegs.get((int) legCount)).getJSONObject("duration");
                    hmDuration = new HashMap<>();
                    hmDuration.put("duration", jDuration.getString("text"));
                    path.add(hmDistance);
                    path.add(hmDuration);
                    jSteps2 = ((JSONObject) jLegs.get((int) legCount)).getJSONArray("steps");
                    for (stepCount = 0; stepCount < jSteps2.length(); ++stepCount) {
                        jSteps = ((JSONObject) jSteps2.get(stepCount));
                        jPolyline = (JSONObject) jSteps.get("polyline");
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
        } catch (JSONException jdistance) {
            jdistance.printStackTrace();
        } catch (Exception jsteps3) {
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
        while (index < len) {
            int b;
            while ((b = encoded.charAt(index++) - 63) >= 32) {
                result |= (b & 0x1F) << shift;
                shift += 5;
            }
            result |= (b & 0x1F) << shift;
            lat += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            shift = 0;
            result = 0;
            while ((b = encoded.charAt(index++) - 63) >= 32) {
                result |= (b & 0x1F) << shift;
                shift += 5;
            }
            result |= (b & 0x1F) << shift;
            lng += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            LatLng p = new LatLng((double) lat / 100000.0, (double) lng / 100000.0);
            poly.add(p);
            shift = 0;
            result = 0;
        }
        return poly;
    }

}
