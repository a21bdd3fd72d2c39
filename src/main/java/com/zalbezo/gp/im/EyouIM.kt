/*
 * Opens the in-app customer chat screen once a customer token has been granted. getCustomerToken
 * stores the server, role and uid, then asks the controller for the token directly or, when uid is
 * "0", logs in by device first. The controller calls back into this object, which acts as both the
 * token listener and the login listener. Because the callbacks read the lateinit fields,
 * getCustomerToken must run before any callback arrives.
 */
package com.zalbezo.gp.im

import android.app.Activity
import android.content.Intent
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.im.callback.OnRequestCustomerTokenListener
import com.zalbezo.gp.im.controller.IMController
import com.zalbezo.gp.im.ui.IMActivity
import com.zalbezo.gp.login.callback.OnRequestLoginListener
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder

class EyouIM(private val activity: Activity) : OnRequestCustomerTokenListener, OnRequestLoginListener {

    private var mController: IMController = IMController()
    private lateinit var mServerId: String
    private lateinit var mRoleId: String
    private lateinit var mSdkUid: String


    companion object : SingletonHolder<EyouIM, Activity>(::EyouIM)

    fun getCustomerToken(serverId: String, roleId: String, sdkUid: String) {
        mServerId = serverId
        mRoleId = roleId
        mSdkUid = sdkUid
        /**
         * For example, an sdkUid of "0" takes the device-login path, and the token request only
         * follows from onLoginSuccess.
         */
        if (sdkUid == "0") {
            // uid 为 0 时先用设备号登录
            mController.getLoginForDeviceId(activity, "0", this)
        } else {
            mController.getCustomerToken(activity, mServerId, mRoleId, mSdkUid, this)
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * The extras carry the stored role, server and uid, and the token. After device login, the uid is the new
     * user id rather than "0".
     */
    override fun onGetTokenSuccess(token: String) {
        LogUtil.d("onGetTokenSuccess")
        val intent = Intent(activity, IMActivity::class.java)
        intent.putExtra("roleId", mRoleId)
        intent.putExtra("serverId", mServerId)
        intent.putExtra("sdkUid", mSdkUid)
        intent.putExtra("token", token)
        activity.startActivity(intent)
    }

    override fun onGetTokenError() {
    }

    override fun onLoginSuccess(loginType: String, userId: String) {
        // Overwrites the stored uid so that both the token request and the later chat screen use
        // the logged-in user id.
        mSdkUid = userId
        // 登录成功后再获取token
        mController.getCustomerToken(activity, mServerId, mRoleId, mSdkUid, this)
    }

    /**
     * The controller sets the error text to the response code only.
     */
    override fun onLoginError(error: String) {
        activity.toastShort(error)
    }
}
