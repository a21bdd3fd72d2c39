/*
 * Shows a confirmation dialog before an account switch and reports the user's choice to the
 * listener. Construction builds and shows the dialog at once. initUI must run before initListener,
 * because initListener uses the lateinit buttons that initUI assigns. The back key and the close
 * button dismiss the dialog and call onNotifyDialogShow; the confirm button dismisses it and calls
 * onConfirm.
 */
package com.zalbezo.gp.login.ui.changeaccount

import android.app.Activity
import android.app.Dialog
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.Button

import com.zalbezo.common.R
import com.zalbezo.gp.login.callback.OnChangeAccountConfirmListener

class ChangeAccountAttentionDialog(
    var mActivity: Activity,
    var mOnChangeAccountConfirmListener: OnChangeAccountConfirmListener,
) {
    lateinit var mCloseBtn: Button
    lateinit var mConfirmBtn: Button
    val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)

    init {
        initUI()
        initData()
        initListener()
    }

    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_change_account_confirm)
        mCloseBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_close)
        mConfirmBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_confirm)
        // The dialog becomes visible here, before initData and initListener attach the key and
        // click handlers.
        mDialog.show()
    }

    fun initData() {
        mDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
                //重写返回键
                mDialog.dismiss()
                //通知切换系统登录账号弹框显示
                mOnChangeAccountConfirmListener.onNotifyDialogShow()
            }
            // The repeatCount check makes a held back key notify the listener only once. Returning
            // false still lets the dialog's default back handling run.
            return@setOnKeyListener false
        }
    }

    fun initListener() {
        mCloseBtn.setOnClickListener {
            mDialog.dismiss()
            mOnChangeAccountConfirmListener.onNotifyDialogShow()
        }
        mConfirmBtn.setOnClickListener {
            mDialog.dismiss()
            mOnChangeAccountConfirmListener.onConfirm()
        }
    }
}
