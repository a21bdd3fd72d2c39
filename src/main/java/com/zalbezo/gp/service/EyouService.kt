/*
 * Fetches the activity switch settings for a server, role and SDK user through ServiceController
 * and relays them to the caller. getActiveInfo stores the IDs and listener before starting the
 * request, because the success callback reads them later. On success the caller is notified first,
 * then two stored values decide whether a BbsDialog is built with the same IDs.
 */
package com.zalbezo.gp.service

import android.app.Activity

import com.zalbezo.gp.bbs.ui.BbsDialog
import com.zalbezo.gp.config.ActiveInfoConfig
import com.zalbezo.gp.listener.OnActiveInfoListener
import com.zalbezo.gp.service.callback.OnRequestServiceListener
import com.zalbezo.gp.service.controller.ServiceController
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.utils.SpUtils

/**
 * The constructor is private, so instances come from the companion SingletonHolder, which is
 * handed this constructor reference.
 */
class EyouService private constructor(private val activity: Activity) : OnRequestServiceListener {

    private val mController = ServiceController()

    // callback
    private lateinit var mOnActiveListener: OnActiveInfoListener

    private lateinit var mServerId: String

    private lateinit var mRoleId: String

    private lateinit var mSdkUid: String

    fun getActiveInfo(
        serverId: String,
        roleId: String,
        sdkUid: String,
        onActiveListener: OnActiveInfoListener
    ) {
        mServerId = serverId
        mRoleId = roleId
        mSdkUid = sdkUid
        mOnActiveListener = onActiveListener
        mController.getActiveInfo(activity, mServerId, mRoleId, mSdkUid, this)
    }

    companion object : SingletonHolder<EyouService, Activity>(::EyouService)

    /**
     * Must only run after getActiveInfo, since the lateinit fields are read here. With the default
     * dayCloseTime of 0, any current time passes, so only isShowBBS being "1" gates the dialog.
     */
    override fun onRequestServiceSuccess(activeInfoConfig: ActiveInfoConfig) {
        mOnActiveListener.onSuccess(activeInfoConfig)

        val currentTimeMillis = System.currentTimeMillis()
        val dayCloseTime = SpUtils.getSpValue(activity, "dayCloseTime", 0L) as Long
        val isShowBBS = SpUtils.getSpValue(activity, "isShowBBS", "0") as String

        if (isShowBBS == "1" && currentTimeMillis > dayCloseTime) {
            BbsDialog(
                mActivity = activity,
                mServerId = mServerId,
                mRoleId = mRoleId,
                mSdkUid = mSdkUid
            )
        }
    }

    /**
     * Errors are only logged here, and mOnActiveListener is not called on this path.
     */
    override fun onRequestServiceError(error: String) {
        LogUtil.d("getActiveInfo error:$error")
    }
}
