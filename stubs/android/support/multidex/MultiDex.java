// Stand-in for the support library's MultiDex: this host loads every class already, so nothing to do.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
