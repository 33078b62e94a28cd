/*
 * Stand-in for the Firebase Authentication API, a sign-in service: signs in any non-empty email and
 * password.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.tasks.Task;

public class AuthApi {
    /** The call, ready to run. */
    public static EmailSignInCall prepare(EmailSignInCall call) {
        return call;
    }

    /** Runs call: a task that succeeds for a non-empty email and password. */
    public Task<Object> run(EmailSignInCall call) {
        Task<Object> task = new Task<>();
        if (call.email != null && !call.email.isEmpty() && call.password != null && !call.password.isEmpty()) {
            task.complete(call.email);
        } else {
            task.fail(new IllegalArgumentException("email and password must not be empty"));
        }
        return task;
    }
}
