package com.zalbezo.gp.facebook

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Base64
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.zalbezo.gp.utils.LogUtil
import java.security.MessageDigest

/**
 * The Facebook SDK as the game uses it: set up, key hash for the Facebook app settings, logout,
 * and the activity results Facebook screens send back.
 */
object FacebookManager {
    private val mCallbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }

    fun initFacebook(activity: Activity) {
        FacebookSdk.sdkInitialize(activity)
    }

    /** Logs the key hash of the app's signing certificate, which Facebook's app settings ask for. */
    fun hashKey(activity: Activity) {
        try {
            val info = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES)
            info.signatures?.forEach {
                val digest = MessageDigest.getInstance("SHA").digest(it.toByteArray())
                LogUtil.d("Facebook KeyHash:" + Base64.encodeToString(digest, Base64.NO_WRAP))
            }
        } catch (e: Exception) {
            LogUtil.d("Facebook KeyHash failed:$e")
        }
    }

    fun facebookLogout() {
        LoginManager.getInstance().logOut()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
