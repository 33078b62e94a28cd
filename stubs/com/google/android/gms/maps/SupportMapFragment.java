/*
 * Stand-in for the map fragment (a framework Fragment placed by the layout): its view is a
 * RelativeLayout holding the plain map view (id 1) and the my-location button (id 2, a plain dot).
 * getMapAsync(callback) hands the map to the callback on the main thread once the view exists.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the framework Fragment, not the support library Fragment that the real
 * SupportMapFragment extends.
 */
public class SupportMapFragment extends Fragment {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        MapCanvasView canvas = new MapCanvasView(getActivity());
        canvas.setId(1);
        root.addView(canvas, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View button = new View(getActivity());
        button.setId(2);
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(Color.BLUE);
        button.setBackground(dot);
        button.setVisibility(View.GONE);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams place = new RelativeLayout.LayoutParams(size, size);
        place.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        place.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(button, place);
        map = new GoogleMap(canvas, button);
        for (OnMapReadyCallback callback : waiting) deliver(callback);
        waiting.clear();
        return root;
    }

    /**
     * There is no main-thread check here, unlike Play services, whose getMapAsync throws
     * IllegalStateException when called off the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) waiting.add(callback);
        else deliver(callback);
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap ready = map;
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(ready);
            }
        });
    }
}
