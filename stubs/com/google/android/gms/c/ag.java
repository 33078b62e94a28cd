/* Stand-in for the email sign-in call of Firebase Authentication (named c.ag in the code). */
package com.google.android.gms.c;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public class ag {
    final String email;
    final String password;

    public ag(String email, String password) {
        this.email = email;
        this.password = password;
    }

    /** The app the call is for; the stand-in needs none. */
    public ag a(FirebaseApp app) {
        return this;
    }

    /** The callback the call is made with; the stand-in needs none. */
    public ag a(FirebaseAuth.SignInCallback callback) {
        return this;
    }
}
