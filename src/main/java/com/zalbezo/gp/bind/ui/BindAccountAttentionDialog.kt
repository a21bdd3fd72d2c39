/*
 * Shows a notice dialog as soon as it is constructed and tells the listener once the user closes
 * it. The init block must call initUI first, because initUI assigns mCloseBtn before initListener
 * attaches its click handler. The back key and the close icon both dismiss the dialog and call
 * onNotifyDialogShow.
 */
package com.zalbezo.gp.bind.ui

import android.app.Activity
import android.app.Dialog
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.zalbezo.common.R
import com.zalbezo.gp.login.callback.OnNotifyDialogShowListener

class BindAccountAttentionDialog(
    activity: Activity,
    onNotifyDialogShowListener: OnNotifyDialogShowListener,
) {
    private var mActivity: Activity = activity
    private val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)
    private var mOnNotifyDialogShowListener: OnNotifyDialogShowListener =
        onNotifyDialogShowListener
    private lateinit var mCloseBtn: ImageView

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
        // Android requires the title feature to be requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_bind_account_attention)
        mCloseBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_close)
        // With the dialog not cancelable, back presses and outside taps do not close it by
        // themselves; the key listener and the close icon are the only ways out.
        mDialog.setCancelable(false)
        mDialog.show()
    }

    fun initData() {
        mDialog.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent != null && keyEvent.repeatCount == 0) {
                mDialog.dismiss()
                mOnNotifyDialogShowListener.onNotifyDialogShow()
            }
            // Returning false leaves the key event unconsumed, even after the dialog has been
            // dismissed.
            false
        }
    }

    fun initListener() {
        mCloseBtn.setOnClickListener {
            mDialog.dismiss()
            mOnNotifyDialogShowListener.onNotifyDialogShow()
        }
    }
}
