/* Stand-in for Google sign-in's client (com.google.android.gms.auth.api.signin.GoogleSignInClient). */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) { this.options = options; }

    public GoogleSignInOptions getOptions() { return options; }

    public Task<Void> signOut() { return new Task<>(null); }
}
