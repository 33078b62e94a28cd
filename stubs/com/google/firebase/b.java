/* Stand-in for FirebaseApp (named com.google.firebase.b in the code): the app a sign-in is made for. */
package com.google.firebase;

public class b {
}
