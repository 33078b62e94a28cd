/* Stand-in for Volley's Response (named com.a.a.m in the code): its two listener interfaces. */
package com.a.a;

public final class m {
    /** Told the body of a request that succeeded. */
    public interface b {
        void a(Object response);
    }

    /** Told why a request failed. */
    public interface a_2 {
        void a(r error);
    }
}
