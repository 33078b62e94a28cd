/* Stand-in for ChildEventListener. */
package com.google.firebase.database;

/**
 * Lacks onChildMoved and the previous-child-name arguments of the library.
 */
public interface ChildEventListener {
    /** A child was added. */
    void onChildAdded(DataSnapshot child);

    /** A child's value changed. */
    void onChildChanged(DataSnapshot child);

    /** A child was removed. */
    void onChildRemoved(DataSnapshot child);

    /** Listening stopped on an error. */
    void onCancelled(DatabaseError error);
}
