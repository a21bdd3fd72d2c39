/*
 * Holds one Google sign-in client, built by init, and uses it to sign out; sign-in results are
 * only logged.
 */
package com.zalbezo.gp.google

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.zalbezo.gp.utils.LogUtil

/**
 * Google sign-in as the game uses it: the client for [init]'s id, and sign-out.
 */
object GoogleServiceManager {
    /**
     * The request code that onActivityResult matches; results for any other code are ignored.
     */
    const val RC_SIGN_IN = 9001
    private var mGoogleSignInClient: GoogleSignInClient? = null

    fun init(activity: Activity, id: String) {
        // Asks for an ID token for the given server client id on top of the default sign-in data.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(id).build()
        mGoogleSignInClient = GoogleSignIn.getClient(activity, options)
    }

    fun signOut(activity: Activity) {
        // Does nothing before init, while the client is still null; the outcome is only logged and
        // reaches no caller.
        mGoogleSignInClient?.signOut()?.addOnCompleteListener { LogUtil.d("Google signOut:" + it.isSuccessful) }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        if (requestCode == RC_SIGN_IN) LogUtil.d("Google sign-in result:$resultCode")
    }
}
