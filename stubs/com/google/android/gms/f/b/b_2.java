/* Stand-in for the Play services Detector.Processor (named f.b.b_2 in the code). */
package com.google.android.gms.f.b;

public interface b_2<T> {
    /** The detector was released. */
    void a();

    /** What the detector found in a frame. */
    void a(a_2<T> detections);
}
