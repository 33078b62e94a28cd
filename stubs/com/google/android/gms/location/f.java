/* Stand-in for the location request the fused client is asked with (named location.f in the code). */
package com.google.android.gms.location;

public class f {
}
