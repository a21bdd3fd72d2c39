/*
 * Opens the game's social page. OpenSNSController fetches a wiki URL and a Twitter user id and
 * returns them to this object through the listener method. The Twitter app is tried first through
 * a deep link, and the wiki URL is the fallback.
 */
package com.zalbezo.gp.sns

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import com.zalbezo.gp.sns.callback.OnRequestOpenSNSListener
import com.zalbezo.gp.sns.controller.OpenSNSController
import com.zalbezo.gp.utils.SingletonHolder

class EyouOpenSNS private constructor(private val activity: Activity) : OnRequestOpenSNSListener {
    var mActivity: Activity = activity
    var mController = OpenSNSController()

    /**
     * The companion gives the private constructor to SingletonHolder, so callers get instances
     * through it and cannot construct one directly.
     */
    companion object : SingletonHolder<EyouOpenSNS, Activity>(::EyouOpenSNS)

    fun openSNS() {
        mController.openSNS(mActivity, this)
    }

    override fun onRequestOpenSNSSuccess(wiki: String, twitterId: String) {
        try {
            mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=${twitterId}")))
        } catch (e: ActivityNotFoundException) {
            // No Twitter app installed: fall back to the wiki page
            try {
                mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(wiki)))
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }
}
