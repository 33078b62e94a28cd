/* Stand-in for the place selection listener. */
package com.google.android.gms.location.places.ui;

import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);
}
