/* Stand-in for ZXing's BitMatrix (named com.google.a.c.b_2 in the code): wraps the real one. */
package com.google.a.c;

import com.google.zxing.common.BitMatrix;

public class b_2 {
    public final BitMatrix matrix;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
    }
}
