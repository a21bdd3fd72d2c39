/*
 * Shows a notice dialog as soon as it is constructed and turns the user's answer into one listener
 * call. The confirm button dismisses the dialog and calls onConfirm. The close button and the Back
 * key dismiss it and call onNotifyDialogShow. The init block's order matters because initListener
 * reads the buttons that initUI assigns.
 */
package com.zalbezo.gp.login.ui.createaccount

import android.app.Activity
import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import com.zalbezo.common.R
import com.zalbezo.gp.login.callback.OnCreateAccountConfirmListener

/**
 * 创建账号注意事项弹窗
 */
class CreateAccountAttentionDialog(
    var mActivity: Activity,
    var mOnCreateAccountConfirmListener: OnCreateAccountConfirmListener
) {
    /**
     * Created during property initialization, before the init block runs, so initUI can configure
     * and show it.
     */
    val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)

    lateinit var mConfirmBtn: Button
    lateinit var mCloseBtn: Button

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
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // feature is requested after the content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_create_account_attention)
        mCloseBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_close)
        mConfirmBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_confirm)

        mDialog.show()
    }

    fun initData() {
        mDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
                mDialog.dismiss()
                mOnCreateAccountConfirmListener.onNotifyDialogShow()
            }
            false
        }
    }

    fun initListener() {
        mCloseBtn!!.setOnClickListener(
            OnClickListener {
                mDialog.dismiss()
                mOnCreateAccountConfirmListener.onNotifyDialogShow()
            }
        )

        mConfirmBtn!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                mDialog.dismiss()
                mOnCreateAccountConfirmListener.onConfirm()
            }
        })
    }
}
