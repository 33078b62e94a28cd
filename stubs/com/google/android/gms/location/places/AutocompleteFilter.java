/* Stand-in for the place search filter: the plain search box keeps it but has no suggestions to filter. */
package com.google.android.gms.location.places;

import java.util.List;

public class AutocompleteFilter {
    public final List<Integer> types;
    public final String country;

    public AutocompleteFilter(int code, boolean flag, List<Integer> types, String country) {
        this.types = types;
        this.country = country;
    }

    /** Its builder's fields: the place type and the country. */
    public static class Builder {
        public int typeFilter;
        public String country;
    }
}
