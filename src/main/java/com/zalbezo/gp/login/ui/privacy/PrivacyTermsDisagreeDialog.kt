/*
 * Shown after the user declines the terms, as a non-cancelable dialog with a single agree button.
 * Both that button and the back key dismiss it and call onNotifyDialogShow, which
 * PrivacyTermsDialog uses to show its terms dialog again, so declining only leads back to the
 * consent screen. The dialog appears as soon as it is constructed.
 */
package com.zalbezo.gp.login.ui.privacy

import android.app.Activity
import android.app.Dialog
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.Button

import com.zalbezo.common.R
import com.zalbezo.gp.login.callback.OnNotifyDialogShowListener

class PrivacyTermsDisagreeDialog(
    activity: Activity,
    onNotifyDialogShowListener: OnNotifyDialogShowListener
) {

    private var mActivity: Activity
    private val mDialog: Dialog

    private var mOnNotifyDialogShowListener: OnNotifyDialogShowListener

    private lateinit var mAgreeTermsBtn: Button

    init{
        this.mActivity = activity
        this.mOnNotifyDialogShowListener = onNotifyDialogShowListener
        mDialog = Dialog(mActivity, R.style.CommonDialogStyle)
        initUI()
        initData()
        initListener()
    }

    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_terms_disagree_layout)
        // The only control wired in this layout; the lookup must follow setContentView.
        mAgreeTermsBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_agree_terms)
        mDialog.setCancelable(false)
        mDialog.show()
    }

    fun initData() {
        mDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
                // A back event with repeat count 0 closes the dialog, and held-key repeats are
                // ignored.
                if (event.repeatCount == 0) {
                    mDialog.dismiss()
                    mOnNotifyDialogShowListener.onNotifyDialogShow()
                }
                //不消费,把事件继续进行下发
                false
            } else false
        }
    }

    fun initListener() {
        mAgreeTermsBtn.setOnClickListener {
            // Dismissed before the listener runs, so only the parent dialog that the listener
            // re-shows stays visible.
            mDialog.dismiss()
            mOnNotifyDialogShowListener.onNotifyDialogShow()
        }
    }
}
