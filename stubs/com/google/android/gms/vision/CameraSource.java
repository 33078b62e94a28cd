/*
 * Stand-in for the Play services CameraSource, a device: a plain camera whose picture is the image
 * file the system property "camera.picture" names. While started it hands that picture to the
 * detector as a frame every 200 ms; with no picture set it sends none.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class CameraSource {
    /** Held while the camera starts, stops or hands on a frame. */
    public final Object cameraLock = new Object();
    /** Asked-for preview width and height, and auto focus: the picture is used as it is. */
    public int requestedPreviewWidth;
    public int requestedPreviewHeight;
    public boolean autoFocusEnabled;
    /** Hands the frames to its detector. */
    public FrameProcessor frameProcessor;
    private Thread running;

    /** Stops the camera. */
    public void stop() {
        synchronized (cameraLock) {
            if (running != null) running.interrupt();
            running = null;
        }
    }

    /** Starts the camera; the stand-in draws no preview on holder. */
    public void start(SurfaceHolder holder) throws IOException {
        // With no camera.picture property this returns quietly, where the library opens the device
        // camera, and it returns void where the library returns the source.
        String path = System.getProperty("camera.picture");
        if (path == null) return;
        final Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null) throw new IOException("cannot read the camera picture " + path);
        synchronized (cameraLock) {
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
        Frame.Builder frameBuilder = new Frame.Builder();
        frameBuilder.frame.bitmap = picture;
        frameBuilder.frame.metadata.width = picture.getWidth();
        frameBuilder.frame.metadata.height = picture.getHeight();
        while (true) {
            synchronized (cameraLock) {
                if (running != Thread.currentThread()) return;
                BarcodeDetector detector = frameProcessor == null ? null : frameProcessor.detector;
                if (detector != null && detector.processor != null) {
                    detector.processor.receiveDetections(new Detector.Detections<>(detector.detect(frameBuilder.build())));
                }
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /** Hands the camera's frames to its detector. */
    public class FrameProcessor {
        public BarcodeDetector detector;

        public FrameProcessor(BarcodeDetector detector) {
            this.detector = detector;
        }
    }

    /** Builds a camera source for a detector. */
    public static class Builder {
        public final BarcodeDetector detector;
        public final CameraSource cameraSource = new CameraSource();

        public Builder(Context context, BarcodeDetector detector) {
            this.detector = detector;
        }
    }
}
