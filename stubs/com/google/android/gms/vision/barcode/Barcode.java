/* Stand-in for the Play services Barcode: a barcode found in a frame. */
package com.google.android.gms.vision.barcode;

public class Barcode {
    /** The value as shown to a person, and as encoded. */
    public final String displayValue;
    public final String rawValue;

    Barcode(String displayValue, String rawValue) {
        this.displayValue = displayValue;
        this.rawValue = rawValue;
    }
}
