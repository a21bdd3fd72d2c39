/*
 * The adapter is attached at once and stays empty until the invite request returns. The rewards
 * are then submitted to it on the main thread. The failure handler is empty, so a failed request
 * leaves the list blank.
 */
package com.zalbezo.gp.fbactivity.ui

import android.app.Activity
import android.widget.ListView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.zalbezo.gp.fbactivity.adapter.GiftInviteAdapter
import com.zalbezo.gp.fbactivity.model.FBGiftModelImpl
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread

/**
 * The invite page: the rewards for inviting Facebook friends, and which are reached.
 */
class GiftInviteView(
    activity: Activity, serverId: String, roleId: String, sdkUid: String, cText: String,
    imageLoader: ImageLoader, options: DisplayImageOptions
) : ListView(activity) {
    val mAdapter = GiftInviteAdapter(imageLoader, options)

    init {
        adapter = mAdapter
        launchCoroutine(activity, {
            val result = FBGiftModelImpl().getFBInviteList(activity, serverId, roleId, sdkUid, false, null, null, cText)
            onMainThread { mAdapter.submitList(result.data.list) }
        }, {}, false)
    }
}
