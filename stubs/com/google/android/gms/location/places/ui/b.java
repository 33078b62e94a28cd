/* Stand-in for the place selection listener (named location.places.ui.b in the code). */
package com.google.android.gms.location.places.ui;

import com.google.android.gms.location.places.a_2;

public interface b {
    void a(a_2 place);
}
