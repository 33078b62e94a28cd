/* Stand-in for FirebaseApp: the app a sign-in is made for. */
package com.google.firebase;

public class FirebaseApp {
}
