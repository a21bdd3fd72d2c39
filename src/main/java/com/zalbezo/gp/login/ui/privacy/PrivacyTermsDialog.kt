/*
 * Runs the first consent step and the login that follows it. The Agree button starts a device-id
 * login through LoginController, and this class receives the loading and result callbacks as its
 * OnRequestLoginListener. The Disagree and Details buttons dismiss this dialog and construct a new
 * PrivacyTermsDisagreeDialog or PrivacyTermsDetailsDialog. The listener passed to each of those
 * shows this same mDialog again when it closes. The back key opens ExitGameDialog instead of
 * closing anything, and construction itself shows the dialog.
 */
package com.zalbezo.gp.login.ui.privacy

import android.app.Activity
import android.app.Dialog
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Checkable

import com.zalbezo.common.R
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.login.callback.OnNotifyDialogShowListener
import com.zalbezo.gp.login.callback.OnRequestLoginListener
import com.zalbezo.gp.login.controller.LoginController
import com.zalbezo.gp.permission.ui.ExitGameDialog
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.lastClickTime
import com.zalbezo.gp.widget.LoadingView

class PrivacyTermsDialog(
    activity: Activity,
    onLoginListener: OnLoginListener
) : OnRequestLoginListener {

    private var mActivity: Activity
    private val mDialog: Dialog
    private var mController: LoginController

    private var mOnLoginListener: OnLoginListener

    private lateinit var mAgreeTermsBtn: Button
    private lateinit var mDisagreeTermsBtn: Button
    private lateinit var mTermsDetailsBtn: Button
    private var mLoadingView: LoadingView

    /**
     * Created once in init and shown again on every back press.
     */
    private var mExitGameDialog: ExitGameDialog

    init{
        this.mActivity = activity
        this.mOnLoginListener = onLoginListener
        mExitGameDialog = ExitGameDialog(activity)
        mDialog = Dialog(mActivity, R.style.CommonDialogStyle)
        mController = LoginController()
        mLoadingView = LoadingView(mActivity)
        initUI()
        initData()
        initListener()
    }

    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_terms_layout)
        mAgreeTermsBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_agree_terms)
        mDisagreeTermsBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_disagree_terms)
        mTermsDetailsBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_terms_details)
        // Non-cancelable, so neither the back key nor an outside touch dismisses it; back is
        // handled only in initData.
        mDialog.setCancelable(false)
        mDialog.show()
    }

    fun initData() {
        mDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
                if (event.repeatCount == 0) {
                    // This dialog stays behind ExitGameDialog, and because the handler returns
                    // false the event is not consumed.
                    mExitGameDialog.onShow()
                }
                //不消费,把事件继续进行下发
                false
            } else false
        }
    }

    fun initListener() {
        mDisagreeTermsBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within 800 ms
            if (currentTimeMillis - mDisagreeTermsBtn.lastClickTime > 800L || mDisagreeTermsBtn is Checkable) {
                mDisagreeTermsBtn.lastClickTime = currentTimeMillis
                mDialog.dismiss()
                // The constructor shows the new dialog itself and no reference is kept; the
                // anonymous listener captures mDialog so that closing the child brings this dialog
                // back.
                PrivacyTermsDisagreeDialog(
                    mActivity, object : OnNotifyDialogShowListener {
                        override fun onNotifyDialogShow() {
                            mDialog.show()
                        }
                    })
            }
        }

        mTermsDetailsBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within 800 ms
            if (currentTimeMillis - mTermsDetailsBtn.lastClickTime > 800L || mTermsDetailsBtn is Checkable) {
                mTermsDetailsBtn.lastClickTime = currentTimeMillis
                // Dismissed before the details dialog is created, so only one of the two is on
                // screen at a time.
                mDialog.dismiss()
                PrivacyTermsDetailsDialog(
                    mActivity, object : OnNotifyDialogShowListener {
                        override fun onNotifyDialogShow() {
                            mDialog.show()
                        }
                    })
            }
        }

        mAgreeTermsBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within 800 ms
            if (currentTimeMillis - mAgreeTermsBtn.lastClickTime > 800L || mAgreeTermsBtn is Checkable) {
                mAgreeTermsBtn.lastClickTime = currentTimeMillis
                // The "0" argument is passed through unchanged, and the outcome returns through
                // showLoading, dismissLoading, onLoginSuccess or onLoginError on this object.
                mController.getLoginForDeviceId(mActivity, "0", this)
            }
        }
    }

    /**
     * Request wait
     */
    override fun showLoading() {
        mLoadingView.show()
    }

    override fun dismissLoading() {
        mLoadingView.dismiss()
    }

    override fun onLoginSuccess(loginType:String,userId: String) {
        mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.login_success_text))
        // The dialog is dismissed only on success; after onLoginError it stays open so the user
        // can press Agree again.
        mDialog.dismiss()
        //set Login
        mOnLoginListener.onLoginSuccessful(userId)
        // The flag is written after the caller's listener has been notified.
        SpUtils.putSpValue(mActivity,"isEyouLogin","1")
    }

    override fun onLoginError(error: String) {
        mActivity.toastShort(error)
        // The error text is both shown as a toast and forwarded unchanged to the caller.
        mOnLoginListener.onLoginFailed(error)
    }
}
