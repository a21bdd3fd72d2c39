/*
 * Asks the player to confirm leaving the game. Unlike the other dialogs, it is built but not shown
 * by its constructor, so callers must call `onShow`. The positive button finishes the activity and
 * ends the process; the negative button only hides the dialog.
 */
package com.zalbezo.gp.permission.ui

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.zalbezo.common.R

class ExitGameDialog(activity: Activity) {
    var mActivity: Activity = activity
    val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)
    lateinit var mPositiveTv: TextView
    lateinit var mNegativeTv: TextView

    init {
        initUI()
        initData()
    }


    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_exit_game)
        // Not cancelable, so only the two buttons close it.
        mDialog.setCancelable(false)

        mPositiveTv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.tv_pos)
        mNegativeTv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.tv_neg)
    }

    fun onShow() {
        mDialog.show()
    }

    fun onDismiss() {
        mDialog.dismiss()
    }

    fun initData() {
        // `finish()` is requested first. The click runs on the UI thread, so `runOnUiThread` runs
        // the kill immediately after it.
        mPositiveTv.setOnClickListener {
            onDismiss()
            mActivity.finish()
            mActivity.runOnUiThread {
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        }

        mNegativeTv.setOnClickListener {
            onDismiss()
        }
    }


}
