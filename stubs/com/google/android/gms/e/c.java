/* Stand-in for the Play services OnSuccessListener (named e.c in the code). */
package com.google.android.gms.e;

public interface c {
    void a(Object result);
}
