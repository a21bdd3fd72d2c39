/*
 * request(null) loads the page when it is built. The claim button calls request with the page id,
 * which claims the reward. After a claim, the server's message is toasted, and the page is redrawn
 * only if the answer's status is "1". Otherwise the previous view stays as it was.
 */
package com.zalbezo.gp.fbactivity.ui

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.FBGiftData
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.fbactivity.model.FBGiftModelImpl
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread

/**
 * The share page: the reward for sharing the game's post, and a button that claims it.
 */
class GiftShareView(
    private val activity: Activity, private val serverId: String, private val roleId: String,
    private val sdkUid: String, private val cText: String,
    imageLoader: ImageLoader, options: DisplayImageOptions
) : LinearLayout(activity) {
    val mContentTv = TextView(activity)
    val mClaimBtn = Button(activity)
    private val mModelImpl = FBGiftModelImpl()

    init {
        orientation = VERTICAL
        addView(mContentTv)
        addView(mClaimBtn)
        request(null)
    }

    /** Loads the page, or claims the reward [sendPack] and shows the page as the server then has it. */
    private fun request(sendPack: String?) {
        launchCoroutine(activity, {
            // The flag is true only for a claim, and launchCoroutine receives that same
            // true-for-a-claim flag as its last argument.
            val result = mModelImpl.getFBShare(activity, serverId, roleId, sdkUid, sendPack, sendPack != null, cText)
            onMainThread {
                // Only claims toast; a plain load shows nothing unless it succeeds.
                if (sendPack != null) activity.toastShort(result.message.toString())
                if (result.status == "1") show(result.data)
            }
        }, {}, sendPack != null)
    }

    private fun show(data: FBGiftData) {
        mContentTv.text = data.content
        // Only "1" counts as claimed; null or any other value leaves the button enabled.
        val claimed = data.complete == "1"
        mClaimBtn.setText(if (claimed) R.string.fb_share_claimed_text else R.string.fb_share_claim_text)
        mClaimBtn.isEnabled = !claimed
        // The listener is rebound on every redraw, so a tap claims the latest id; a null id makes
        // the tap a plain reload.
        mClaimBtn.setOnClickListener { request(data.id) }
    }
}
