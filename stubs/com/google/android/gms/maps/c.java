/*
 * Stand-in for the map (named maps.c in the code), a renderer: it keeps markers, lines, camera and
 * map type, and a plain view (MapCanvasView) draws them at a fixed degrees-per-pixel scale.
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

public class c {
    /** Degrees per pixel: the whole world across about a thousand pixels, and street level. */
    static final double WORLD_SCALE = 0.36;
    static final double CLOSE_SCALE = 0.00005;

    public final Delegate a = new Delegate();
    final List<Marker> markers = new ArrayList<>();
    final List<PolylineOptions> lines = new ArrayList<>();
    LatLng target = new LatLng(0, 0);
    double scale = WORLD_SCALE;
    int type = 1;
    boolean myLocationLayer;
    boolean myLocationButton;
    private h myLocationListener;
    private i clickListener;
    private final MapCanvasView view;
    private final View button;

    c(MapCanvasView view, View button) {
        this.view = view;
        this.button = button;
        view.map = this;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocationListener != null) myLocationListener.a.a();
            }
        });
    }

    /** Clears markers and lines. */
    public void a() {
        markers.clear();
        lines.clear();
        view.invalidate();
    }

    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void a(PolylineOptions options) {
        lines.add(options);
        view.invalidate();
    }

    /** Moves the camera. */
    public void a(CameraChange change) {
        if (change.bounds != null) {
            LatLngBounds box = change.bounds;
            double south = box.southwest.latitude;
            double north = box.northeast.latitude;
            double span = LatLngBounds.degreesEast(box.southwest.longitude, box.northeast.longitude);
            target = new LatLng((south + north) / 2, box.southwest.longitude + span / 2);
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
    public void b(CameraChange change) {
        a(change);
    }

    /** Map type: 0 none, 1 normal, 2 satellite, 3 terrain, 4 hybrid. */
    public void a(int type) {
        this.type = type;
        view.invalidate();
    }

    public f b() {
        return new f(this);
    }

    void showButton() {
        button.setVisibility(myLocationLayer && myLocationButton ? View.VISIBLE : View.GONE);
    }

    void click(LatLng point) {
        if (clickListener != null) clickListener.a.a(point);
    }

    public final class Delegate {
        /** A display setting the plain map has nothing to draw for. */
        public void d() throws RemoteException {
        }

        /** Turns the my-location layer on, which lets the my-location button show. */
        public void b() throws RemoteException {
            myLocationLayer = true;
            showButton();
        }

        public void a(h listener) throws RemoteException {
            myLocationListener = listener;
        }

        public void a(i listener) throws RemoteException {
            clickListener = listener;
        }
    }

    /** My-location button listener. */
    public interface b {
        boolean a();
    }

    /** Map click listener. */
    public interface a_2 {
        void a(LatLng point);
    }
}
