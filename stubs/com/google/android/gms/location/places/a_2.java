/* Stand-in for a found place (named location.places.a_2 in the code): here just its name. */
package com.google.android.gms.location.places;

public class a_2 {
    private final CharSequence name;

    public a_2(CharSequence name) {
        this.name = name;
    }

    public CharSequence a() {
        return name;
    }
}
