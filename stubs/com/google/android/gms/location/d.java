/* Stand-in for the location services entry point (named location.d in the code). */
package com.google.android.gms.location;

import android.app.Activity;

public final class d {
    public static b a(Activity activity) {
        return new b(activity);
    }
}
