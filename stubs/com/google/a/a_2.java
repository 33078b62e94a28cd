/* Stand-in for ZXing's BarcodeFormat (named com.google.a.a_2 in the code): hands on to the real one. */
package com.google.a;

import com.google.zxing.BarcodeFormat;

public enum a_2 {
    UPC_A;

    /** The same format in the real ZXing. */
    BarcodeFormat zxing() {
        return BarcodeFormat.valueOf(name());
    }
}
