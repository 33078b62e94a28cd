/*
 * Stand-in for the map, a renderer: it keeps markers, lines, camera and map type, and a plain
 * view (MapCanvasView) draws them at a fixed degrees-per-pixel scale.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** Degrees per pixel: the whole world across about a thousand pixels, and street level. */
    static final double WORLD_SCALE = 0.36;
    static final double CLOSE_SCALE = 0.00005;

    public final Delegate delegate = new Delegate();
    final List<Marker> markers = new ArrayList<>();
    final List<PolylineOptions> lines = new ArrayList<>();
    LatLng target = new LatLng(0, 0);
    double scale = WORLD_SCALE;
    int type = MAP_TYPE_NORMAL;
    boolean myLocationLayer;
    boolean myLocationButton;
    private MyLocationButtonClickWrapper myLocationListener;
    private MapClickWrapper clickListener;
    private final MapCanvasView view;
    private final View button;

    GoogleMap(MapCanvasView view, View button) {
        this.view = view;
        this.button = button;
        view.map = this;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's return value is ignored and nothing else happens; in the library
                // a false return lets the camera move to the user's location.
                if (myLocationListener != null) myLocationListener.listener.onMyLocationButtonClick();
            }
        });
    }

    /** Clears markers and lines. */
    public void clear() {
        markers.clear();
        lines.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        lines.add(options);
        view.invalidate();
    }

    /** Moves the camera. */
    public void moveCamera(CameraChange change) {
        if (change.bounds != null) {
            LatLngBounds box = change.bounds;
            double south = box.southwest.latitude;
            double north = box.northeast.latitude;
            double span = LatLngBounds.degreesEast(box.southwest.longitude, box.northeast.longitude);
            target = new LatLng((south + north) / 2, box.southwest.longitude + span / 2);
            // Adds a fixed quarter margin where the library takes padding in pixels: a box 10
            // degrees tall and 1 wide on a 1000-by-1000 view needs 0.01 and 0.001 degrees per
            // pixel, the larger wins, so scale becomes 0.0125.
            double fit = Math.max((north - south) / Math.max(view.getHeight(), 1),
                    span / Math.max(view.getWidth(), 1));
            scale = Math.max(fit * 1.25, CLOSE_SCALE);
        } else {
            target = change.target;
            if (change.closeUp) scale = CLOSE_SCALE;
        }
        view.invalidate();
    }

    /** Animates the camera: the plain map just moves it. */
    public void animateCamera(CameraChange change) {
        moveCamera(change);
    }

    /** Map type: 0 none, 1 normal, 2 satellite, 3 terrain, 4 hybrid. */
    public void setMapType(int type) {
        this.type = type;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return new UiSettings(this);
    }

    void showButton() {
        button.setVisibility(myLocationLayer && myLocationButton ? View.VISIBLE : View.GONE);
    }

    void click(LatLng point) {
        if (clickListener != null) clickListener.listener.onMapClick(point);
    }

    public final class Delegate {
        /** A display setting the plain map has nothing to draw for. */
        public void applyDisplaySetting() throws RemoteException {
        }

        /** Turns the my-location layer on, which lets the my-location button show. */
        public void enableMyLocation() throws RemoteException {
            // No location permission check and no location dot here; the library's
            // setMyLocationEnabled throws SecurityException without the permission.
            myLocationLayer = true;
            showButton();
        }

        public void setOnMyLocationButtonClickListener(MyLocationButtonClickWrapper listener) throws RemoteException {
            myLocationListener = listener;
        }

        public void setOnMapClickListener(MapClickWrapper listener) throws RemoteException {
            clickListener = listener;
        }
    }

    /** My-location button listener. */
    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    /** Map click listener. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
