/* Stand-in for ChildEventListener (named database.a_2 in the code). */
package com.google.firebase.database;

public interface a_2 {
    /** A child was added. */
    void a(b child);

    /** A child's value changed. */
    void b(b child);

    /** A child was removed. */
    void c(b child);

    /** Listening stopped on an error. */
    void a(c error);
}
