/* Stand-in for Volley's VolleyError (named com.a.a.r in the code): why a request failed. */
package com.a.a;

public class r extends Exception {
    public r(String message) {
        super(message);
    }
}
