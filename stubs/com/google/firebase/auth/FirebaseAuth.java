/* Stand-in for Firebase Authentication, a sign-in service: a plain one, see com.google.android.gms.c.ad. */
package com.google.firebase.auth;

import com.google.android.gms.c.ad;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    /** The app, and the sign-in calls. */
    public final FirebaseApp app = new FirebaseApp();
    public final ad api = new ad();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The callback a sign-in call is made with; the stand-in keeps no signed-in user. */
    public class SignInCallback {
    }
}
