/*
 * Plays a short logo video in a non-cancellable dialog and picks a landscape or portrait clip.
 * Each show call builds the dialog content again. The listener overload reports completion after
 * normal playback and also after the fallback logo shown on error. The end of the video or an
 * error closes the dialog itself. External dismiss calls only take effect once a counter shared
 * with show reaches three.
 */
package com.zalbezo.gp.splash.ui

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.VideoView

import com.zalbezo.common.R
import com.zalbezo.gp.listener.OnSplashVideoListener
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.ScreenUtils
import com.zalbezo.gp.utils.SingletonHolder

class SplashDialog private constructor(private val activity: Activity) {

    private lateinit var mOnSplashVideoListener: OnSplashVideoListener
    private val mDialog: Dialog = Dialog(activity, R.style.CommonDialogStyle)

    private lateinit var mSplashLogo: ImageView

    private lateinit var mSplashVideoView: VideoView

    /**
     * show and dismiss both add to this counter, and dismiss closes the dialog only from 3 upward.
     * For example, show makes it 1 and a first dismiss makes it 2 with no effect. A second dismiss
     * makes it 3 and closes the dialog.
     */
    private var count = 0

    companion object : SingletonHolder<SplashDialog, Activity>(::SplashDialog)

    /**
     * This is the variant without a listener. The end of the video or an error only dismisses the
     * dialog, and no caller is told that the splash finished.
     */
    private fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation

        mDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )

        // A window feature can be requested only before content is first set, so a later show of
        // this same dialog skips it.
        if (!::mSplashVideoView.isInitialized) mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_video)
        mDialog.setCancelable(false)

        mSplashVideoView = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.vv_splash)
        mSplashLogo = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_splash_logo)

        /**
         * A true result picks the logo_land clip and false picks logo_port. The URI addresses the
         * raw resource by its id inside this app's package.
         */
        val screenChange = ScreenUtils.isScreenChange(activity)
        if (screenChange) {
            mSplashVideoView.setVideoURI(
                Uri.parse(
                    "android.resource://" + activity.packageName + "/"
                            + com.zalbezo.eyousdklib.R.raw.logo_land
                )
            )
        } else {
            mSplashVideoView.setVideoURI(
                Uri.parse(
                    "android.resource://" + activity.packageName + "/"
                            + com.zalbezo.eyousdklib.R.raw.logo_port
                )
            )
        }

        /**
         * Puts the VideoView's surface above the dialog window so the video is not drawn behind
         * it.
         */
        mSplashVideoView.setZOrderOnTop(true)
        mSplashVideoView.start()
        mSplashVideoView.setOnCompletionListener {
            mDialog.dismiss()
        }
        // On playback error, show the static logo briefly instead
        mSplashVideoView.setOnErrorListener { _, _, _ ->
            mSplashLogo.visibility = View.VISIBLE
            Handler().postDelayed({
                mDialog.dismiss()
            }, 1500)
            LogUtil.d("VideoView onError ========")
            // Returning true marks the error as handled. VideoView then skips its own error dialog
            // and does not call the completion listener.
            true
        }
    }

    /**
     * Same setup as initUI(), except that both exits, normal completion and error, call
     * listener.onCompletion after closing the dialog.
     */
    private fun initUI(listener: OnSplashVideoListener) {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation

        mDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )

        // A window feature can be requested only before content is first set, so a later show of
        // this same dialog skips it.
        if (!::mSplashVideoView.isInitialized) mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_video)
        mDialog.setCancelable(false)

        mSplashVideoView = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.vv_splash)
        mSplashLogo = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_splash_logo)

        val screenChange = ScreenUtils.isScreenChange(activity)
        if (screenChange) {
            mSplashVideoView.setVideoURI(
                Uri.parse(
                    "android.resource://" + activity.packageName + "/"
                            + com.zalbezo.eyousdklib.R.raw.logo_land
                )
            )
        } else {
            mSplashVideoView.setVideoURI(
                Uri.parse(
                    "android.resource://" + activity.packageName + "/"
                            + com.zalbezo.eyousdklib.R.raw.logo_port
                )
            )
        }

        mSplashVideoView.setZOrderOnTop(true)
        mSplashVideoView.start()
        mSplashVideoView.setOnCompletionListener {
            mDialog.dismiss()
            LogUtil.d("SplashView onCompletion")
            listener.onCompletion()
        }
        // On playback error, show the static logo briefly, then report completion
        mSplashVideoView.setOnErrorListener { _, _, _ ->
            mSplashLogo.visibility = View.VISIBLE
            Handler().postDelayed({
                mDialog.dismiss()
                LogUtil.d("SplashView onCompletion")
                // On the error path the listener hears about completion 1.5 s after the failure,
                // once the fallback logo has been shown.
                listener.onCompletion()
            }, 1500)
            LogUtil.d("VideoView onError ========")
            true
        }
    }

    fun show() {
        count++
        initUI()
        // Showing a dialog over a finishing activity can fail with a bad window token, so the
        // dialog is shown only while the activity is not finishing.
        if (activity.isFinishing.not()) {
            mDialog.show()
        }
    }

    fun show(onSplashVideoListener: OnSplashVideoListener) {
        count++
        mOnSplashVideoListener = onSplashVideoListener
        initUI(onSplashVideoListener)
        if (activity.isFinishing.not()) {
            mDialog.show()
        }
    }

    fun dismiss() {
        // This shares the counter with show. Calls made before it reaches 3 only advance the count
        // and leave the dialog open.
        count++
        if (count >= 3) {
            LogUtil.d("SplashView dismiss")
            mDialog.dismiss()
        }
    }
}
