/*
 * Builds the parameter maps for the three FB gift requests (like, invite and share) and passes
 * each one to a JpRepository call, returning that call's result. Every map starts with client
 * credentials read from the Activity's string resources, plus uid, serverid, roleid and Ctext.
 * Extra keys are added only when the caller's flags allow it, and each map is logged before the
 * request goes out.
 */
package com.zalbezo.gp.fbactivity.model

import android.app.Activity

import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.repository.JpRepository
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.StringUtils

class FBGiftModelImpl {

    /**
     * Created on the first request, then shared by all three methods of this instance.
     */
    val mApiRepository: JpRepository by lazy {
        JpRepository()
    }

    /**
     * 请求FB点赞礼包数据
     */
    suspend fun getFBLikeList(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        cText: String
    ) =
        HashMap<String, Any?>().run {
            put("Client_id", activity.getString(R.string.zalbezo_id))
            put("Client_secret", activity.getString(R.string.zalbezo_client_secret))
            put("uid", sdkUid)
            put("serverid", serverId)
            put("roleid", roleId)
            put("Ctext", cText)
            LogUtil.d("getFBLikeList params:$this")
            // run returns its last expression, so the function's result is exactly what the
            // repository returns.
            mApiRepository.getFBLikeList(this)
        }

    /**
     * 请求FB邀请礼包数据
     */
    suspend fun getFBInviteList(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        isSaveInvite: Boolean,
        inviteFbId: String?,
        activeId: String?,
        cText: String
    ) = HashMap<String, Any?>().run {
        put("Client_id", activity.getString(R.string.zalbezo_id))
        put("Client_secret", activity.getString(R.string.zalbezo_client_secret))
        put("uid", sdkUid)
        put("serverid", serverId)
        put("roleid", roleId)
        put("Ctext", cText)
        // The save fields go in only when both conditions hold. If isSaveInvite is true but
        // inviteFbId is empty, a plain list request is sent. activeId is stored even when it is
        // null.
        if (isSaveInvite && !StringUtils.isNullOrEmpty(inviteFbId)) {
            put("saveinvite", "1")
            put("activeid", activeId)
            put("invitefbid", inviteFbId)
        }
        LogUtil.d("getFBInviteList params:$this")
        mApiRepository.getFBInviteList(this)
    }

    /**
     * 请求FB分享礼包数据
     */
    suspend fun getFBShare(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        sendPack: String?,
        isSendPack: Boolean,
        cText: String?
    ) = HashMap<String, Any?>().run {
        put("Client_id", activity.getString(R.string.zalbezo_id))
        put("Client_secret", activity.getString(R.string.zalbezo_client_secret))
        // sendpack and shareid are added only when sendPack is non-empty and isSendPack is true;
        // otherwise the map carries just the common fields.
        if (!StringUtils.isNullOrEmpty(sendPack) && isSendPack) {
            put("sendpack", sendPack)
            put("shareid", sendPack)
        }
        put("uid", sdkUid)
        put("serverid", serverId)
        put("roleid", roleId)
        put("Ctext", cText)
        LogUtil.d("getFBShare params:$this")
        mApiRepository.getFBShare(this)
    }
}
