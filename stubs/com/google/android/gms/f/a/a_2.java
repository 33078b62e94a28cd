/* Stand-in for the Play services Barcode (named f.a.a_2 in the code): a barcode found in a frame. */
package com.google.android.gms.f.a;

public class a_2 {
    /** The value as shown to a person, and as encoded. */
    public final String b;
    public final String c;

    a_2(String displayValue, String rawValue) {
        b = displayValue;
        c = rawValue;
    }
}
