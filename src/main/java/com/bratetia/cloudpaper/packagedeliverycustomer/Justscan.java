/*
 * Runs a full-screen barcode scanner. Each resume builds a detector for all formats and a camera
 * source fed by it, and attaches a surface callback. That callback starts the preview once the
 * surface exists and camera permission is held. It also installs a processor whose detections are
 * posted to the text view. A value that differs from the one shown is displayed, beeped and handed
 * to TrackActivity under the "barcode" extra. onPause stops the source, releases the detector and
 * detaches the callback, so each pause/resume pair owns one source and one callback.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class Justscan extends AppCompatActivity {
    private BarcodeDetector barcodeDetector;
    CameraSource cameraSource;
    TextView barcodeText;
    /**
     * Holds the last value sent on to TrackActivity.
     */
    String scannedValue = "";
    SurfaceView surfaceView;
    RelativeLayout relativeLayout;
    /**
     * Kept as a field so onPause can remove the same callback instance that onResume added.
     */
    SurfaceHolder.Callback surfaceCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_justscan);
        Bundle extras = getIntent().getExtras();
        barcodeText = (TextView) findViewById(R.id.txtBarcodeValue);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // No camera objects are built here; onResume creates them, so each visible period gets its
        // own source and detector.
        relativeLayout = (RelativeLayout) findViewById(R.id.relative1);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // stop the camera source and release its frame processor
        synchronized (cameraSource.cameraLock) {
            cameraSource.stop();
            CameraSource.FrameProcessor frameProcessor = cameraSource.frameProcessor;
            frameProcessor.detector.release();
            // Drops the reference after release, so the released detector is no longer reachable
            // through this processor.
            frameProcessor.detector = null;
        }
        // onResume adds a new one
        surfaceView.getHolder().removeCallback(surfaceCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the preview starts once the user allows the camera. The answer comes while the screen is
        // paused, before onResume builds a new camera source, and the surface stays, so no
        // surfaceCreated starts that source: it is started once the screen has resumed.
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            surfaceView.post(new Runnable() {
                public final void run() {
                    try {
                        cameraSource.start(surfaceView.getHolder());
                    } catch (IOException e) {
                        // A failed start is only logged; the preview stays empty until a later
                        // surface creation or grant starts it.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Toast.makeText(getApplicationContext(), "Barcode scanner started", Toast.LENGTH_SHORT).show();
        // A new detector is needed on every resume because onPause released the previous one.
        barcodeDetector = new BarcodeDetector.Builder(this).allFormats().build();
        CameraSource.Builder builder = new CameraSource.Builder(this, barcodeDetector);
        builder.cameraSource.requestedPreviewWidth = 1920;
        builder.cameraSource.requestedPreviewHeight = 1080;
        builder.cameraSource.autoFocusEnabled = true;
        // The frame processor wraps the detector the builder was given, tying camera frames to
        // barcode detection.
        builder.cameraSource.frameProcessor = builder.cameraSource.new FrameProcessor(builder.detector);
        cameraSource = builder.cameraSource;
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public final void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Without the grant the preview is not started, and the permission is
                    // requested under code 201.
                    if (ActivityCompat.checkSelfPermission(Justscan.this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(Justscan.this, new String[]{"android.permission.CAMERA"}, 201);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public final void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the preview when the surface goes away; onPause stops it as well.
                cameraSource.stop();
            }
        };
        surfaceView.getHolder().addCallback(surfaceCallback);

        // The processor is set after the surface callback is registered and receives each batch of
        // detections.
        barcodeDetector.processor = new Detector.Processor<Barcode>() {
            @Override
            public final void release() {
                Toast.makeText(getApplicationContext(), "To prevent memory leaks barcode scanner has been stopped", Toast.LENGTH_SHORT).show();
            }

            @Override
            public final void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> items = detections.detectedItems;
                // Frames without barcodes post nothing to the UI thread.
                if (items.size() != 0) {
                    barcodeText.post(new Runnable() {
                        public final void run() {
                            // Only the first barcode of a batch is used, and a value equal to the
                            // text already shown is skipped, so a code held in view does not
                            // relaunch TrackActivity.
                            if (!barcodeText.getText().equals(items.valueAt(0).rawValue)) {
                                scannedValue = items.valueAt(0).rawValue;
                                ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, 150);
                                // Plays the abbreviated alert tone for 150 ms.
                                toneGen1.startTone(ToneGenerator.TONE_CDMA_ABBR_ALERT, 150);
                                barcodeText.setText(scannedValue);
                                Intent mainIntent = new Intent(Justscan.this, TrackActivity.class);
                                mainIntent.putExtra("barcode", scannedValue);
                                // Starting TrackActivity pauses this screen, which runs onPause
                                // and releases the camera and detector.
                                startActivity(mainIntent);


                                // Releasing the generator on a separate thread after 4000 ms
                                // leaves the 150 ms tone time to finish. An interrupted sleep is
                                // ignored and the release still runs.
                                Thread t = new Thread() {
                                    public final void run() {
                                        try { super.run();
                                            sleep(4000);
                                        }
                                        catch (Exception e)
                                        { }
                                        toneGen1.release();
                                    }
                                };
                                t.start();


                            }

                        }

                    });
                }
            }
        };





    }

}
