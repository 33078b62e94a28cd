/*
 * Stand-in for the Play services CameraSource (named f.a_2 in the code), a device: a plain camera
 * whose picture is the image file the system property "camera.picture" names. While started it
 * hands that picture to the detector as a frame every 200 ms; with no picture set it sends none.
 */
package com.google.android.gms.f;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.IOException;

public class a_2 {
    /** Held while the camera starts, stops or hands on a frame. */
    public final Object b = new Object();
    /** Asked-for preview width and height, and auto focus: the picture is used as it is. */
    public int f;
    public int g;
    public boolean h;
    /** Hands the frames to its detector. */
    public c i;
    private Thread running;

    /** Stops the camera. */
    public void a() {
        synchronized (b) {
            if (running != null) running.interrupt();
            running = null;
        }
    }

    /** Starts the camera; the stand-in draws no preview on holder. */
    public void a(SurfaceHolder holder) throws IOException {
        String path = System.getProperty("camera.picture");
        if (path == null) return;
        final Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null) throw new IOException("cannot read the camera picture " + path);
        synchronized (b) {
            if (running != null) return;
            running = new Thread(new Runnable() {
                public void run() {
                    shoot(picture);
                }
            }, "camera");
            running.setDaemon(true);
            running.start();
        }
    }

    private void shoot(Bitmap picture) {
        com.google.android.gms.vision.Frame.Builder frameBuilder = new com.google.android.gms.vision.Frame.Builder();
        frameBuilder.frame.bitmap = picture;
        frameBuilder.frame.metadata.width = picture.getWidth();
        frameBuilder.frame.metadata.height = picture.getHeight();
        while (true) {
            synchronized (b) {
                if (running != Thread.currentThread()) return;
                com.google.android.gms.vision.barcode.BarcodeDetector detector = i == null ? null : i.a;
                if (detector != null && detector.processor != null) {
                    detector.processor.receiveDetections(new com.google.android.gms.vision.Detector.Detections<>(detector.detect(frameBuilder.build())));
                }
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /** Hands the camera's frames to detector a. */
    public class c {
        public com.google.android.gms.vision.barcode.BarcodeDetector a;

        public c(com.google.android.gms.vision.barcode.BarcodeDetector detector) {
            a = detector;
        }
    }

    /** Builds a camera (b) for a detector (a). */
    public static class a_3 {
        public final com.google.android.gms.vision.barcode.BarcodeDetector a;
        public final a_2 b = new a_2();

        public a_3(Context context, com.google.android.gms.vision.barcode.BarcodeDetector detector) {
            a = detector;
        }
    }
}
