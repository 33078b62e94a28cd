/* Stand-in for the Play services argument checks. */
package com.google.android.gms.common.internal;

public final class Preconditions {
    public static void checkArgument(boolean condition, Object message) {
        if (!condition) throw new IllegalArgumentException(String.valueOf(message));
    }

    /** Returns the string, rejecting null or empty. */
    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("empty or null string");
        return value;
    }
}
