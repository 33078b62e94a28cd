/* Stand-in for a found place: here just its name. */
package com.google.android.gms.location.places;

public class Place {
    private final CharSequence name;

    public Place(CharSequence name) {
        this.name = name;
    }

    public CharSequence getName() {
        return name;
    }
}
