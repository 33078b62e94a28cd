/* Stand-in for ZXing's WriterException (named com.google.a.u in the code): a barcode could not be made. */
package com.google.a;

public class u extends Exception {
    public u(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
