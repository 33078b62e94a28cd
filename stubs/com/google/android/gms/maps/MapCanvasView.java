/*
 * Stand-in for the map's picture: a plain view that draws the map type as a background colour, the
 * camera target as text, lines as straight strokes and markers as dots with their titles. A tap
 * becomes a point around the camera target at the map's degrees-per-pixel scale; a click with no
 * touch (accessibility, a host's tap) lands on the centre. Its content description tells the same
 * in words.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public class MapCanvasView extends View {
    /** Background per map type 0..4, with a text colour that reads on it. */
    private static final int[] BACKGROUNDS = {Color.LTGRAY, 0xFFF2EFE6, 0xFF2E4A2E, 0xFFD9C9A3, 0xFF3C3C28};
    private static final int[] TEXTS = {Color.BLACK, Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    GoogleMap map;
    private float tapX = -1, tapY = -1;

    public MapCanvasView(Context context) {
        super(context);
        setClickable(true);
    }

    private float x(LatLng point) {
        double east = ((point.longitude - map.target.longitude) % 360.0 + 540.0) % 360.0 - 180.0;
        return (float) (getWidth() / 2.0 + east / map.scale);
    }

    private float y(LatLng point) {
        return (float) (getHeight() / 2.0 - (point.latitude - map.target.latitude) / map.scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = map.type >= 0 && map.type < BACKGROUNDS.length ? map.type : 1;
        canvas.drawColor(BACKGROUNDS[type]);
        paint.setStyle(Paint.Style.STROKE);
        for (PolylineOptions line : map.lines) {
            paint.setColor(line.color);
            paint.setStrokeWidth(line.width);
            List<LatLng> points = line.points;
            for (int k = 1; k < points.size(); k++) {
                canvas.drawLine(x(points.get(k - 1)), y(points.get(k - 1)), x(points.get(k)), y(points.get(k)), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        for (Marker marker : map.markers) {
            LatLng at = marker.getPosition();
            if (at == null) continue;
            paint.setColor(marker.icon != null ? marker.icon.color : Color.RED);
            canvas.drawCircle(x(at), y(at), paint.getTextSize() / 2, paint);
            if (marker.title != null) {
                paint.setColor(TEXTS[type]);
                canvas.drawText(marker.title, x(at) + paint.getTextSize(), y(at), paint);
            }
        }
        paint.setColor(TEXTS[type]);
        canvas.drawText("type " + map.type + "  centre " + map.target.latitude + ", " + map.target.longitude,
                paint.getTextSize(), 2 * paint.getTextSize(), paint);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (map == null) return;
        StringBuilder words = new StringBuilder("map type " + map.type + ", centre " + map.target.latitude + ", " + map.target.longitude);
        for (Marker marker : map.markers) words.append("; marker ").append(marker.title);
        for (PolylineOptions line : map.lines) words.append("; line of ").append(line.points.size()).append(" points");
        setContentDescription(words);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tapX = event.getX();
            tapY = event.getY();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        float x = tapX < 0 ? getWidth() / 2f : tapX, y = tapY < 0 ? getHeight() / 2f : tapY;
        tapX = tapY = -1;
        double latitude = map.target.latitude - (y - getHeight() / 2.0) * map.scale;
        double longitude = map.target.longitude + (x - getWidth() / 2.0) * map.scale;
        map.click(new LatLng(latitude, longitude));
        return true;
    }
}
