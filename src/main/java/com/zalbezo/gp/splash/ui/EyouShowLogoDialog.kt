/*
 * Shows a logo dialog as soon as the object is constructed. After three seconds it dismisses the
 * dialog and calls the listener's onSuccess. The dialog is not cancellable, so the timer is the
 * only path to onSuccess.
 */
package com.zalbezo.gp.splash.ui

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.view.Window
import android.view.WindowManager

import com.zalbezo.common.R
import com.zalbezo.gp.listener.OnEyouShowLogoListener

class EyouShowLogoDialog(
    var mActivity: Activity,
    onEyouShowLogoListener: OnEyouShowLogoListener
) {

    private val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)
    private var mOnEyouShowLogoListener: OnEyouShowLogoListener = onEyouShowLogoListener

    init {
        initUI()
    }

    private fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation

        mDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )

        // Android requires window features to be requested before setContentView, so these two
        // calls must stay in this order.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_eyou_show_logo)
        mDialog.setCancelable(false)
        mDialog.show()
        // The no-argument Handler binds to the Looper of the constructing thread, so this class
        // must be built on a thread that has one, normally the main thread.
        Handler().postDelayed({
            mDialog.dismiss()
            mOnEyouShowLogoListener.onSuccess()
        }, 3000)
    }
}
