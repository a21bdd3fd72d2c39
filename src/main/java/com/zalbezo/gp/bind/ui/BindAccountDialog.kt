/*
 * Shows the account-binding menu, reads saved preference flags to mark each option as bound or
 * not, and starts the chosen bind flow. Tapping the account option dismisses this dialog and opens
 * EyouBindDialog. Tapping LINE fetches LINE credentials, checks them and asks the controller to
 * bind, passing this class as the callback. On LINE success, "line_is_bound" is saved as "1", so
 * later dialogs show the bound icon, and the result goes to OnBindListener. Construction shows the
 * dialog at once, and initUI must run before initListener because it assigns the lateinit views.
 */
package com.zalbezo.gp.bind.ui

import android.app.Activity
import android.app.Dialog
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import com.zalbezo.common.R
import com.zalbezo.gp.bind.callback.OnRequestLineBindListener
import com.zalbezo.gp.bind.controller.BindAccountController
import com.zalbezo.gp.ext.gone
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.ext.visible
import com.zalbezo.gp.line.LineManager
import com.zalbezo.gp.line.OnLineSdkListener
import com.zalbezo.gp.listener.OnBindListener
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.lastClickTime

class BindAccountDialog(activity: Activity, userId: String, onBindListener: OnBindListener) :
    OnRequestLineBindListener {
    private var mActivity: Activity = activity
    private val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)
    var mUserId: String = userId
    var mOnBindListener: OnBindListener = onBindListener

    private lateinit var mLineBindIv: ImageView
    private lateinit var mLineBoundIv: ImageView
    private lateinit var mEyouBindIv: ImageView
    private lateinit var mEyouBoundIv: ImageView
    private lateinit var mCloseBtn: Button

    /**
     * Each dialog gets its own controller, which reports LINE results back through
     * onBindLineSuccess and onBindLineError.
     */
    private var mController: BindAccountController = BindAccountController()

    init {
        initUI()
        initData()
        initListener()
    }

    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_bind_account)
        mLineBindIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_line_bind)
        mLineBoundIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_line_bound)
        mEyouBindIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_eyou_bind)
        mEyouBoundIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_eyou_bound)
        mCloseBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_close)
        mDialog.setCancelable(false)

        // Only the exact string "1" counts as bound; a missing flag defaults to "0", and any value
        // other than "1" shows the bind icon.
        val isLineBound = SpUtils.getSpValue(mActivity, "line_is_bound", "0")
        val isEyouBound = SpUtils.getSpValue(mActivity, "eyou_is_bound", "0")
        if (isLineBound == "1") {
            mLineBindIv.gone()
            mLineBoundIv.visible()
        } else {
            mLineBindIv.visible()
            mLineBoundIv.gone()
        }
        if (isEyouBound == "1") {
            mEyouBindIv.gone()
            mEyouBoundIv.visible()
        } else {
            mEyouBindIv.visible()
            mEyouBoundIv.gone()
        }
        mDialog.show()
    }

    fun initData() {
        // The back key closes the menu without calling mOnBindListener, so the caller gets no
        // result on this path.
        mDialog.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent != null && keyEvent.repeatCount == 0) {
                mDialog.dismiss()
            }
            false
        }
    }

    fun initListener() {
        mCloseBtn.setOnClickListener { mDialog.dismiss() }
        // A bound icon only shows a toast and starts no bind, so an option that is already bound
        // cannot be bound again from here.
        mEyouBoundIv.setOnClickListener {
            val text = mActivity.getString(com.zalbezo.eyousdklib.R.string.is_bound_text)
            mActivity.toastShort(text)
        }
        mLineBoundIv.setOnClickListener {
            val text = mActivity.getString(com.zalbezo.eyousdklib.R.string.is_bound_text)
            mActivity.toastShort(text)
        }
        mEyouBindIv.setOnClickListener {
            // ignore repeated taps within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Debounce example: if the last accepted tap was at 1000 ms, a tap at 1500 gives 500,
            // which is not over 800, so it is ignored; a tap at 1900 gives 900 and is accepted.
            if (currentTimeMillis - mEyouBindIv.lastClickTime > 800L || mEyouBindIv is Checkable) {
                // The timestamp is updated only on accepted taps, so ignored taps do not extend
                // the window.
                mEyouBindIv.lastClickTime = currentTimeMillis
                mDialog.dismiss()
                // This dialog is dismissed before EyouBindDialog gets the same user id and
                // listener, so this class reports nothing more for the account path.
                EyouBindDialog(mActivity, mUserId, mOnBindListener)
            }
        }
        mLineBindIv.setOnClickListener {
            // ignore repeated taps within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - mLineBindIv.lastClickTime > 800L || mLineBindIv is Checkable) {
                mLineBindIv.lastClickTime = currentTimeMillis
                // Each accepted tap calls LINE logout before asking for credentials.
                LineManager.logout()
                LineManager.getLineSdkInfo(mActivity, mActivity.getString(com.zalbezo.eyousdklib.R.string.channel_id),
                    object : OnLineSdkListener {
                        override fun onSuccess(accessToken: String, lineUserId: String) {
                            // The access token is masked in the log; only the LINE user id is
                            // printed.
                            LogUtil.d("getLineSdkInfo onSuccess: accessToken:***,line_user_id$lineUserId")
                            // The checks run in order: LINE user id, then access token, then game
                            // user id. The first empty value shows its toast and returns before
                            // the controller is called, leaving the dialog open.
                            if (StringUtils.isNullOrEmpty(lineUserId)) {
                                mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.line_userid_null_text))
                                return
                            }
                            if (StringUtils.isNullOrEmpty(accessToken)) {
                                mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.line_accesstoken_null_text))
                                return
                            } else if (StringUtils.isNullOrEmpty(mUserId)) {
                                mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.userid_null_text))
                                return
                            }
                            // Passing this dialog as the listener routes the server result to
                            // onBindLineSuccess or onBindLineError below.
                            mController.getBindForLine(mActivity, mUserId, lineUserId, accessToken, this@BindAccountDialog)
                        }
                        // A LINE SDK error is only logged and shown as a toast; mOnBindListener is
                        // not told, unlike a failed server bind.
                        override fun onError(error: String) {
                            LogUtil.d("getLineSdkInfo onError:$error")
                            mActivity.toastShort(error)
                        }
                        // When the user cancels the LINE login, it is only logged, and the menu
                        // stays open for another try.
                        override fun onCancel() {
                            LogUtil.d("getLineSdkInfo onCancel")
                        }
                    })
            }
        }
    }

    /**
     * The dialog is dismissed and the flag saved before the listener is told, so the next dialog
     * built shows LINE as bound.
     */
    override fun onBindLineSuccess() {
        mDialog.dismiss()
        SpUtils.putSpValue(mActivity, "line_is_bound", "1")
        mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.line_bind_success_text))
        mOnBindListener.onSuccess("Bind Line Account Success")
    }

    /**
     * The dialog stays open after a failed bind, so the user can tap LINE again; the caller gets
     * the error with a "Bind Line Account Error:" prefix.
     */
    override fun onBindLineError(error: String) {
        mActivity.toastShort(error)
        mOnBindListener.onFaile("Bind Line Account Error:$error")
    }
}
