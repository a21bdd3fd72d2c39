/*
 * Reports whether runtime permissions are granted through OnPermissionListener. requestPermission
 * first drops the permissions already granted. If none are left, it answers synchronously, before
 * it returns. Otherwise it adds a PermissionFragment without a view and hands it the listener, and
 * the fragment makes the request, so the answer arrives in the fragment's
 * onRequestPermissionsResult. Requester wraps the same flow for PermissionCallback.
 */
package com.zalbezo.gp.permission

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import com.zalbezo.gp.listener.OnPermissionListener
import com.zalbezo.gp.permission.request.PermissionRequestBuilder

/**
 * Asks Android for runtime permissions on behalf of the game. Permissions already granted answer
 * at once; the others are asked through a fragment without a view, which receives the answer.
 */
object PermissionManager {
    const val FRAGMENT_TAG = "eyou_permission"
    /**
     * The fragment ignores results that carry any other code.
     */
    private const val REQUEST_CODE = 0x3e0

    fun requestPermission(activity: Activity, permissions: Array<String>, listener: OnPermissionListener) {
        val missing = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        // An empty permission array also ends here, so it counts as granted.
        if (missing.isEmpty()) {
            listener.onSuccess()
            return
        }
        val fragment = PermissionFragment()
        fragment.listener = listener
        // commitNow attaches the fragment synchronously, because a fragment that is not yet
        // attached cannot request permissions.
        activity.fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow()
        fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
    }

    /** The older version's form of the same request. */
    @JvmStatic
    fun with(activity: Activity) = Requester(activity)

    class Requester(private val activity: Activity) {
        fun request(request: PermissionRequestBuilder.Request, callback: PermissionCallback) {
            requestPermission(activity, request.permissions, object : OnPermissionListener {
                override fun onSuccess() = callback.onGranted()
                // Checks each permission again after the answer, so only the ones still denied are
                // passed on; for example, camera and audio with audio refused gives just the audio
                // permission.
                override fun onFail() = callback.onDenied(request.permissions.filter {
                    activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
                })
            })
        }
    }

    class PermissionFragment : Fragment() {
        var listener: OnPermissionListener? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // The fragment removes itself before it calls back, so each request leaves no fragment
            // behind.
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            // An empty result, which Android gives when the request is interrupted, counts as a
            // failure, as does any single denial.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                listener?.onSuccess()
            } else {
                listener?.onFail()
            }
        }
    }
}
