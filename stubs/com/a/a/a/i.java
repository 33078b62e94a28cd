/* Stand-in for Volley's StringRequest (named com.a.a.a.i in the code): a request answered with its body. */
package com.a.a.a;

import com.a.a.m;

public class i {
    final String url;
    final byte method;
    final m.b listener;
    final m.a_2 errorListener;

    /** method is Volley's number for it: 0 GET, 1 POST, 2 PUT, 3 DELETE. */
    public i(String url, m.b listener, m.a_2 errorListener, byte method) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
        this.method = method;
    }
}
