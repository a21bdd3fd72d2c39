/*
 * Shows an indeterminate ProgressBar as the only content of a title-less dialog that back presses
 * do not close. Both show and dismiss check isShowing first, so calling either twice in a row
 * changes nothing.
 */
package com.zalbezo.gp.widget

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.ProgressBar
import com.zalbezo.common.R

/**
 * A spinner over the screen while a request runs.
 */
class LoadingView(activity: Activity) {
    private val mDialog = Dialog(activity, R.style.CommonDialogStyle)

    init {
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(ProgressBar(activity))
        mDialog.setCancelable(false)
    }

    fun show() {
        if (!mDialog.isShowing) mDialog.show()
    }

    fun dismiss() {
        if (mDialog.isShowing) mDialog.dismiss()
    }
}
