/*
 * Shows an upgrade prompt for one Activity. getUpGrade passes the activity, and this object as the
 * listener, to UpGradeController, which fetches the result in the background and calls back on the
 * main thread. When isUpgrade is "1" the dialog has only an update button and ignores touches
 * outside it; any other value adds a cancel button and allows dismissal by an outside touch. The
 * update button opens the store listing for urlBuildid through MarketTools. One MaterialDialog is
 * created per instance and is reused for every response.
 */
package com.zalbezo.gp.upgrade

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.upgrade.callback.OnRequestUpGradeListener
import com.zalbezo.gp.upgrade.controller.UpGradeController
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.MarketTools
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.widget.MaterialDialog

class EyouUpGrade private constructor(private val activity: Activity) : OnRequestUpGradeListener {
    private var mController: UpGradeController = UpGradeController()
    private var mUpdateDialog: MaterialDialog =
        MaterialDialog(activity)

    /**
     * The constructor is private, so instances come only through SingletonHolder, with the
     * Activity as the constructor argument.
     */
    companion object : SingletonHolder<EyouUpGrade, Activity>(::EyouUpGrade)

    fun getUpGrade() {
        mController.getUpGrade(activity, this)
    }

    override fun onRequestUpGradeSuccess(uprDesc: String, isUpgrade: String, urlBuildid: String) {
        //强制更新
        if (isUpgrade == "1") {
            // A finishing activity gets no dialog, and the response is then dropped with no retry.
            if (!activity.isFinishing) {
                mUpdateDialog.setTitle((activity.getString(R.string.upgrade_tip)))
                    .setMessage(uprDesc)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(activity.getString(R.string.upgrade_ok)) {
                        LogUtil.d("Google Apk Update")
                        // urlBuildid becomes the target package id in the market URL, and the
                        // store is fixed to GOOGLE_PACKAGE_NAME rather than chosen by device
                        // brand.
                        MarketTools.startMarket(
                            activity,
                            urlBuildid,
                            MarketTools.GOOGLE_PACKAGE_NAME
                        )
                    }
                mUpdateDialog.show()
            }

        } else {
            //非强制更新
            if (!activity.isFinishing) {
                // Same title, message and update action as the forced branch; only outside
                // dismissal and the cancel button differ.
                mUpdateDialog.setTitle((activity.getString(R.string.upgrade_tip)))
                    .setMessage(uprDesc)
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButton(activity.getString(R.string.upgrade_ok)) {
                        LogUtil.d("Google Apk Update")
                        MarketTools.startMarket(
                            activity,
                            urlBuildid,
                            MarketTools.GOOGLE_PACKAGE_NAME
                        )
                    }
                    .setNegativeButton(activity.getString(R.string.upgrade_cancel)) {
                        mUpdateDialog.dismiss()
                    }
                mUpdateDialog.show()
            }
        }
    }

    override fun onRequestUpGradeError(error: String) {
        // Errors are only logged and the user sees nothing.
        LogUtil.d("upGrade error:$error")
    }
}
