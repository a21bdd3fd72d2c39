/*
 * Builds and shows a modal account-switch dialog as soon as it is constructed, offering account
 * login, LINE login and, when a stored flag allows it, account creation. The constructor runs
 * initUI, initData and initListener in that order, so views exist before listeners bind to them.
 * Each choice dismisses this dialog and opens an attention dialog, whose onNotifyDialogShow
 * callback shows this same instance again. LINE results go through LoginController back to this
 * class as OnRequestLoginListener, which passes them on to the caller's OnLoginListener.
 */
package com.zalbezo.gp.login.ui.changeaccount

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import com.zalbezo.common.R
import com.zalbezo.gp.ext.invisible
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.ext.visible
import com.zalbezo.gp.line.LineManager
import com.zalbezo.gp.line.OnLineSdkListener
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.login.callback.OnChangeAccountConfirmListener
import com.zalbezo.gp.login.callback.OnCreateAccountConfirmListener
import com.zalbezo.gp.login.callback.OnRequestLoginListener
import com.zalbezo.gp.login.controller.LoginController
import com.zalbezo.gp.login.ui.createaccount.CreateAccountAttentionDialog
import com.zalbezo.gp.login.ui.createaccount.CreateAccountDialog
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime

/**
 * The dialog is created and shown by the constructor, and the same Dialog object is reused
 * whenever it has to reappear.
 */
class ChangeAccountDialog(activity: Activity, onLoginListener: OnLoginListener) : OnRequestLoginListener {
    var mOnLoginListener: OnLoginListener
    val mDialog: Dialog
    lateinit var mCloseBtn: Button
    lateinit var mLineLoginBtn: Button
    lateinit var mEyouLoginBtn: Button
    lateinit var mCreateAccountTv: TextView
    var mActivity: Activity
    var mController: LoginController

    /**
     * The order matters: initListener uses the lateinit views that initUI assigns, and reading
     * them earlier would throw UninitializedPropertyAccessException.
     */
    init {
        mActivity = activity
        mController = LoginController()
        mOnLoginListener = onLoginListener
        mDialog = Dialog(mActivity, R.style.CommonDialogStyle)

        initUI()
        initData()
        initListener()
    }

    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        // Android requires requestWindowFeature to be called before setContentView, so these two
        // lines must stay in this order.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_change_account)

        mCloseBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_close)
        mLineLoginBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_line_login)
        mEyouLoginBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_eyou_login)
        mCreateAccountTv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.tv_create_account)
        // The create-account link appears only when the stored "isShowAddAccount" value equals
        // "1". If the key is missing, the default "0" hides the link.
        val addAccount=(SpUtils.getSpValue(mActivity,"isShowAddAccount","0") as String).equals("1")
        if (addAccount){
            mCreateAccountTv.visible()
        }else{
            mCreateAccountTv.invisible()
        }

        // Touching outside the dialog cannot close it, so closing is left to the close button, the
        // back-key handler and the login flows.
        mDialog.setCancelable(false)
        mDialog.show()
    }

    fun initData() {
        // Back dismisses the dialog only for events whose repeatCount is 0, so a held key does not
        // act repeatedly. Returning false leaves the event unconsumed for the dialog's default
        // handling.
        mDialog.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
                if (event.repeatCount == 0) {
                    mDialog.dismiss()
                }
            }
            false
        }
    }

    fun initListener() {
        mCreateAccountTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 800 ms
            if (currentTimeMillis - mCreateAccountTv.getLastClickTime() > 800L || mCreateAccountTv is Checkable) {
                mCreateAccountTv.setLastClickTime(currentTimeMillis)
                // The dialog is hidden rather than discarded, so the attention dialog can bring
                // back this same instance through onNotifyDialogShow.
                mDialog.dismiss()
                CreateAccountAttentionDialog(
                    mActivity,
                    object : OnCreateAccountConfirmListener {
                        override fun onConfirm() {
                            CreateAccountDialog(mActivity, mOnLoginListener)
                        }

                        override fun onNotifyDialogShow() {
                            mDialog.show()
                        }
                    })
            }
        }
        mCloseBtn.setOnClickListener { mDialog.dismiss() }
        mEyouLoginBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 800 ms
            if (currentTimeMillis - mEyouLoginBtn.getLastClickTime() > 800L || mEyouLoginBtn is Checkable) {
                mEyouLoginBtn.setLastClickTime(currentTimeMillis)
                mDialog.dismiss()
                ChangeAccountAttentionDialog(
                    mActivity,
                    object : OnChangeAccountConfirmListener {
                        override fun onConfirm() {
                            EyouLoginDialog(mActivity, mOnLoginListener)
                        }

                        override fun onNotifyDialogShow() {
                            mDialog.show()
                        }
                    }
                )
            }
        }
        mLineLoginBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 800 ms
            if (currentTimeMillis - mLineLoginBtn.getLastClickTime() > 800L || mLineLoginBtn is Checkable) {
                mLineLoginBtn.setLastClickTime(currentTimeMillis)
                mDialog.dismiss()
                ChangeAccountAttentionDialog(
                    mActivity,
                    object : OnChangeAccountConfirmListener {
                        override fun onConfirm() {
                            // LineManager.logout runs before the LINE user info is requested with
                            // the channel_id string resource.
                            LineManager.logout()
                            LineManager.getLineSdkInfo(mActivity, mActivity.getString(com.zalbezo.eyousdklib.R.string.channel_id), object : OnLineSdkListener {
                                override fun onSuccess(accessToken: String, lineUserId: String) {
                                    LogUtil.d("getLineSdkInfo onSuccess: accessToken:" + accessToken + "," +
                                            "line_user_id" + lineUserId)

                                    // Both the LINE user id and the access token must be
                                    // non-empty. If either is empty, a toast is shown and the
                                    // controller is never called, and this dialog stays dismissed.
                                    if (StringUtils.isNullOrEmpty(lineUserId)) {
                                        toastShort(mActivity, mActivity.getString(com.zalbezo.eyousdklib.R.string.line_userid_null_text))
                                        return
                                    }
                                    if (StringUtils.isNullOrEmpty(accessToken)) {
                                        toastShort(mActivity, mActivity.getString(com.zalbezo.eyousdklib.R.string.line_accesstoken_null_text))
                                        return
                                    }
                                    // This dialog is passed as the listener, so the controller's
                                    // result comes back through onLoginSuccess or onLoginError
                                    // below.
                                    mController.getLoginForLine(mActivity, lineUserId, accessToken, this@ChangeAccountDialog)
                                }

                                override fun onError(error: String) {
                                    LogUtil.d("getLineSdkInfo onError:" + error)
                                    toastShort(mActivity, error)
                                }

                                // A cancelled LINE request is only logged. No toast appears and
                                // this dialog is not shown again.
                                override fun onCancel() {
                                    LogUtil.d("getLineSdkInfo onCancel")
                                }

                            })
                        }

                        override fun onNotifyDialogShow() {
                            mDialog.show()
                        }
                    }
                )
            }
        }
    }

    /**
     * Shows a success toast, dismisses the dialog and forwards only the userId to the caller.
     */
    override fun onLoginSuccess(loginType: String, userId: String) {
        toastShort(mActivity, mActivity.getString(com.zalbezo.eyousdklib.R.string.login_success_text))
        mDialog.dismiss()
        mOnLoginListener.onLoginSuccessful(userId)
    }

    /**
     * The error is passed on to the caller as it is, with no toast here, and this dialog stays
     * hidden.
     */
    override fun onLoginError(error: String) {
        mOnLoginListener.onLoginFailed(error)
    }

    /**
     * The loading hooks have empty bodies, so no progress indicator appears while the LINE login
     * request runs.
     */
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }
}
