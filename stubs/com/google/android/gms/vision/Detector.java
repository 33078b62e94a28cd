/* Stand-in for the Play services Detector: its Processor and Detections. */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    /** Stand-in for the Play services Detector.Processor. */
    public interface Processor<T> {
        /** The detector was released. */
        void release();

        /** What the detector found in a frame. */
        void receiveDetections(Detections<T> detections);
    }

    /** Stand-in for the Play services Detector.Detections: what a frame held. */
    public static class Detections<T> {
        public final SparseArray<T> detectedItems;

        /**
         * Holds only the items; the library's Detections also carries frame metadata.
         */
        public Detections(SparseArray<T> items) {
            detectedItems = items;
        }
    }
}
