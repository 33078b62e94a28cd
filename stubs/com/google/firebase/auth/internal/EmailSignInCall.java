/* Stand-in for the email sign-in call of Firebase Authentication. */
package com.google.firebase.auth.internal;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public class EmailSignInCall {
    final String email;
    final String password;

    public EmailSignInCall(String email, String password) {
        this.email = email;
        this.password = password;
    }

    /** The app the call is for; the stand-in needs none. */
    public EmailSignInCall forApp(FirebaseApp app) {
        return this;
    }

    /** The callback the call is made with; the stand-in needs none. */
    public EmailSignInCall withCallback(FirebaseAuth.SignInCallback callback) {
        return this;
    }
}
