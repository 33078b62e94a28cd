/* Stand-in for DataSnapshot (named database.b in the code): a child and its value. */
package com.google.firebase.database;

public class b {
    /** The child's reference: b.a() is its key. */
    public final e b;
    /** The child's node: a.b.a() is its value. */
    public final Indexed a;

    b(e child, Object value) {
        b = child;
        a = new Indexed(new Node(value));
    }

    public static final class Indexed {
        public final Node b;

        Indexed(Node node) {
            b = node;
        }
    }

    public static final class Node {
        private final Object value;

        Node(Object value) {
            this.value = value;
        }

        /** The value: a HashMap for an object, else the number, string or boolean. */
        public Object a() {
            return value;
        }
    }
}
