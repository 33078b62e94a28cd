/* Stand-in for ZXing's MultiFormatWriter (named com.google.a.k in the code): hands on to the real ZXing. */
package com.google.a;

import com.google.a.c.b_2;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

public class k {
    /** The barcode of contents at the format's own size: a pixel a module, one row high. */
    public b_2 a(String contents, a_2 format) throws u {
        try {
            return new b_2(new MultiFormatWriter().encode(contents, format.zxing(), 0, 0));
        } catch (WriterException ex) {
            throw new u(ex);
        }
    }
}
