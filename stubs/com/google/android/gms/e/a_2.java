/* Stand-in for the Play services OnCompleteListener (named e.a_2 in the code). */
package com.google.android.gms.e;

public interface a_2<T> {
    void a(e<T> task);
}
