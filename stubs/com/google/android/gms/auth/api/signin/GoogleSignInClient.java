/* Stand-in for Google sign-in's client (com.google.android.gms.auth.api.signin.GoogleSignInClient). */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Task<Void> signOut() { return new Task<>(null); }
}
