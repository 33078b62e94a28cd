/* Stand-in for the Play services OnFailureListener (named e.b in the code). */
package com.google.android.gms.e;

public interface b {
    void a(Exception exception);
}
