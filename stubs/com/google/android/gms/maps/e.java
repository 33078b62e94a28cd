/* Stand-in for the map-ready callback (named maps.e in the code). */
package com.google.android.gms.maps;

public interface e {
    void a(c map);
}
