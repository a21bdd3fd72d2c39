/*
 * Stacks the reward text above a like button. Nothing is bound until the like request returns, so
 * the button does nothing until then. Then, on the main thread, the text shows the server's reward
 * content and a tap opens the returned url in a viewing app. A failed request leaves both views
 * empty.
 */
package com.zalbezo.gp.fbactivity.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.fbactivity.model.FBGiftModelImpl
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread

/**
 * The like page: the reward for liking the game's Facebook page, and a button that opens it.
 */
class GiftLikeView(
    activity: Activity, serverId: String, roleId: String, sdkUid: String, cText: String,
    imageLoader: ImageLoader, options: DisplayImageOptions
) : LinearLayout(activity) {
    val mContentTv = TextView(activity)
    val mLikeBtn = Button(activity)

    init {
        orientation = VERTICAL
        addView(mContentTv)
        addView(mLikeBtn)
        mLikeBtn.setText(R.string.fb_like_text)
        launchCoroutine(activity, {
            val result = FBGiftModelImpl().getFBLikeList(activity, serverId, roleId, sdkUid, cText)
            onMainThread {
                mContentTv.text = result.data.content
                mLikeBtn.setOnClickListener {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.data.url)))
                }
            }
        }, {}, false)
    }
}
