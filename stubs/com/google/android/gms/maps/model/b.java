/* Stand-in for a marker icon (named model.b in the code): a colour for the marker's plain dot. */
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class b {
    public final int color;

    private b(int color) {
        this.color = color;
    }

    /** The default icon. */
    public static b a() {
        return new b(Color.RED);
    }
}
