/*
 * Stand-in for Firebase Authentication, a sign-in service: a plain one, see
 * com.google.firebase.auth.internal.AuthApi.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.internal.AuthApi;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    /** The app, and the sign-in calls. */
    public final FirebaseApp app = new FirebaseApp();
    public final AuthApi api = new AuthApi();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The callback a sign-in call is made with; the stand-in keeps no signed-in user. */
    public class SignInCallback {
    }
}
