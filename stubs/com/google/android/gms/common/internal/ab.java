/* Stand-in for the Play services argument checks (named common.internal.ab in the code). */
package com.google.android.gms.common.internal;

public final class ab {
    public static void a(boolean condition, Object message) {
        if (!condition) throw new IllegalArgumentException(String.valueOf(message));
    }

    /** Returns the string, rejecting null or empty. */
    public static String a(String value) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("empty or null string");
        return value;
    }
}
