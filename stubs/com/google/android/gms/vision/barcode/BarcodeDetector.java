/*
 * Stand-in for the Play services BarcodeDetector: finds a barcode in a frame's bitmap with the real
 * ZXing reader.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class BarcodeDetector extends Detector<Barcode> {
    /** Told of what is found in the frames the camera hands on, and of the release. */
    public Detector.Processor<Barcode> processor;
    private final Map<DecodeHintType, Object> hints;

    BarcodeDetector(Map<DecodeHintType, Object> hints) {
        this.hints = hints;
    }

    /** The barcodes in frame, none when it shows none. */
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        int width = frame.metadata.width;
        int height = frame.metadata.height;
        int[] pixels = new int[width * height];
        frame.bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            // At most one barcode per frame, under key 0, with the same text as both values; the
            // library can report several barcodes per frame.
            found.put(0, new Barcode(result.getText(), result.getText()));
        } catch (NotFoundException ex) {
            // no barcode in this frame
        }
        return found;
    }

    /** Releases the detector: its processor is told. */
    public void release() {
        if (processor != null) processor.release();
    }

    /** Builds a detector. */
    public static class Builder {
        private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

        public Builder(Context context) {
        }

        /** Looks for every format the reader knows. */
        public Builder allFormats() {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(hints);
        }
    }
}
