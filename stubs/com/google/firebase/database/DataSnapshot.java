/* Stand-in for DataSnapshot: a child and its value. */
package com.google.firebase.database;

public class DataSnapshot {
    /** The child's reference: reference.getKey() is its key. */
    public final DatabaseReference reference;
    /** The child's node: indexed.node.getValue() is its value. */
    public final Indexed indexed;

    DataSnapshot(DatabaseReference child, Object value) {
        reference = child;
        indexed = new Indexed(new Node(value));
    }

    public static final class Indexed {
        public final Node node;

        Indexed(Node node) {
            this.node = node;
        }
    }

    public static final class Node {
        private final Object value;

        Node(Object value) {
            this.value = value;
        }

        /** The value: a HashMap for an object, else the number, string or boolean. */
        public Object getValue() {
            return value;
        }
    }
}
