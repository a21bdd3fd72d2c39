/*
 * Shows a full-screen dialog that cannot be cancelled, with a banner image and two text buttons
 * for claiming a refund or a gift pack for a purchase. Building the object does all the setup: the
 * init block creates the dialog, picks a landscape or portrait layout, shows it, loads the banner
 * and attaches the listeners. Each button reads refundStatus and giftPackStatus through SpUtils
 * and opens a CommonDialog chosen by those values. Only for status "1" does it ask
 * FreePurchaseController to run the action, passing this object as the listener. The controller
 * reports back through showLoading, dismissLoading, onSuccess and onError, and onSuccess rewrites
 * both stored statuses so the next tap shows the finished state.
 */
package com.zalbezo.gp.freepurchase.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.freepurchase.callback.OnRequestFreePurchaseActionListener
import com.zalbezo.gp.freepurchase.controller.FreePurchaseController
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.ScreenUtils
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.widget.CommonDialog
import com.zalbezo.gp.widget.LoadingView
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType

/**
 * The same instance starts each request and receives its outcome, because it implements the
 * controller's listener. It needs a live Activity on the main thread, since the constructor shows
 * the dialog at once.
 */
class FreePurchaseActionDialog(activity: Activity,bannerUrl:String,payParam:PayParam) :
    OnRequestFreePurchaseActionListener{
    /**
     * Action codes are sent to FreePurchaseController and compared with equals in onSuccess and
     * onError, so the controller must hand back the same string it received.
     */
    val REFUND_ACTION = "1"
    val GIFTBACK_ACTION = "2"
    val mDialog: Dialog
    /**
     * These lateinit views, and the loader fields below, are assigned in initUI; initData and
     * initListener read them, so initUI has to run first.
     */
    lateinit var mActivityInfoIv: ImageView
    lateinit var mCloseIv : ImageView
    lateinit var mRefundTv : TextView
    lateinit var mGiftReceivedTv : TextView
    var mLoadingView: LoadingView
    var mActivity : Activity
    var mBannerUrl : String
    var mPayParam : PayParam
    var mController : FreePurchaseController
    lateinit var mImageLoader: ImageLoader
    lateinit var mOptions: DisplayImageOptions

    /**
     * Order matters here: the activity and dialog are set before initUI uses them, and initUI
     * assigns the lateinit fields that initData and initListener then read.
     */
    init {
        mActivity = activity
        mDialog = Dialog(mActivity, com.zalbezo.common.R.style.CommonDialogStyle)
        mLoadingView = LoadingView(mActivity)
        mController = FreePurchaseController()
        mBannerUrl = bannerUrl
        mPayParam = payParam
        initUI()
        initData()
        initListener()
    }

    fun initUI(){
        // Window settings and requestWindowFeature come before setContentView, because Android
        // rejects a window feature requested after content has been added.
        mDialog.window!!.attributes.windowAnimations = com.zalbezo.common.R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val attributes = mDialog.window!!.attributes
        // Immersive flags are applied twice: once in the window's layout attributes and once on
        // the decor view. The decor view uses IMMERSIVE_STICKY, so bars the user swipes into view
        // hide again.
        val flag = View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
        attributes.systemUiVisibility = flag
        mDialog.window!!.attributes = attributes
        mDialog.window!!.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        // Both layouts must define the four ids looked up below; a missing id makes findViewById
        // return null and the non-null cast throw.
        if (ScreenUtils.isScreenChange(mActivity)) {//横屏
            mDialog.setContentView(R.layout.dialog_free_purchase_refund_lands)
        } else {//竖屏
            mDialog.setContentView(R.layout.dialog_free_purchase_refund_port)
        }
        mCloseIv = mDialog.findViewById(R.id.iv_close) as ImageView
        mActivityInfoIv = mDialog.findViewById(R.id.iv_activity_info) as ImageView
        mRefundTv = mDialog.findViewById(R.id.tv_refund) as TextView
        mGiftReceivedTv = mDialog.findViewById(R.id.tv_gift_received) as TextView
        // Because the dialog is not cancelable, neither the back key nor an outside touch closes
        // it by default; the key listener in initData adds dismissal on back.
        mDialog.setCancelable(false)
        // Re-initialises the shared ImageLoader singleton with a LIFO task queue, MD5-named disk
        // cache files and one in-memory size per image.
        val config = ImageLoaderConfiguration.Builder(mActivity)
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
            .discCacheFileNameGenerator(Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .writeDebugLogs()
            .build()
        ImageLoader.getInstance().init(config)
        mImageLoader = ImageLoader.getInstance()
        // Banner display options: cache the image in memory and on disk, and respect its EXIF
        // orientation.
        mOptions = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .build();
        // The dialog is shown before the banner loads and before listeners are attached. Both
        // happen later in this same constructor call on the main thread, so no tap can be handled
        // in between.
        mDialog.show()
    }

    fun initData(){
        mImageLoader.displayImage(mBannerUrl,mActivityInfoIv,mOptions)
        // The back key dismisses only on an event with repeatCount 0, so a held key does not
        // repeat the action. Returning false still lets the dialog process the key, which does
        // nothing further because it is not cancelable.
        mDialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
                mDialog.dismiss()
            }
            return@setOnKeyListener false
        }
    }

    fun initListener(){
        // All three buttons use the same 800 ms throttle based on the view's stored last-click
        // time. A tap at t=1400 after one at t=500 (gap 900) runs; a tap at t=1000 (gap 500) is
        // ignored. The time is stored only when a tap passes, and Checkable views skip the check.
        mCloseIv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if ((currentTime - mCloseIv.getLastClickTime()) > 800 || mCloseIv is Checkable) {
                    mCloseIv.setLastClickTime(currentTime)
                    mDialog.dismiss()
                }
            }
        })
        mGiftReceivedTv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if ((currentTime - mGiftReceivedTv.getLastClickTime()) > 800 || mGiftReceivedTv is Checkable) {
                    mGiftReceivedTv.setLastClickTime(currentTime)
                    // Both statuses default to "0" when nothing is stored, so a player with no
                    // saved state sees the giftback_not_receive_text message.
                    var refundStatus = SpUtils.getSpValue(mActivity,"refundStatus","0").toString()
                    var giftPackStatus = SpUtils.getSpValue(mActivity,"giftPackStatus","0").toString()
                    LogUtil.d("refundStatus:${refundStatus}")
                    LogUtil.d("giftPackStatus:${giftPackStatus}")
                    // When refundStatus is "2" and giftPackStatus is "0", this dialog opens instead
                    // of the one the "0" branch below opens.
                    if(giftPackStatus.equals("0") && refundStatus.equals("2")){
                        CommonDialog.Builder(mActivity)
                                .setMessage(mActivity.getString(R.string.refund_success_text))
                                .setMessageColor(Color.BLACK)
                                .setPositiveButton(R.string.purchase_confirm_text)
                                { dialog, which -> dialog.dismiss() }
                                .create()
                                .show()
                        return
                    }
                    // Values other than "0", "1" or "2" match no branch, and nothing more is
                    // shown.
                    when(giftPackStatus){
                        "0" -> {
                            CommonDialog.Builder(mActivity)
                                    .setMessage(mActivity.getString(R.string.giftback_not_receive_text))
                                    .setMessageColor(Color.BLACK)
                                    .setPositiveButton(R.string.purchase_confirm_text)
                                    { dialog, which -> dialog.dismiss() }
                                    .create()
                                    .show()
                        }
                        "1" -> {
                            // Only status "1" offers the claim. Confirming sends the stored Google
                            // order id together with GIFTBACK_ACTION, and the negative button just
                            // closes the prompt.
                            CommonDialog.Builder(mActivity)
                                    .setMessage(mActivity.getString(R.string.get_giftback))
                                    .setMessageColor(Color.BLACK)
                                    .setPositiveButton(R.string.purchase_confirm_text)
                                    { dialog, which ->
                                        dialog.dismiss()
                                        // The order id is read when the player confirms, not when
                                        // the button is tapped. If it is null or empty, a toast is
                                        // shown and no request is made.
                                        var googleOrderId = SpUtils.getSpValue(mActivity,"googleOrderId","").toString()
                                        if(StringUtils.isNullOrEmpty(googleOrderId)){
                                            mActivity.toastShort(mActivity.getString(R.string.orderid_null_text))
                                            return@setPositiveButton
                                        }
                                        // Results come back to this dialog's onSuccess or onError
                                        // tagged with GIFTBACK_ACTION.
                                        mController.getFreePurchaseAction(
                                            mActivity,mPayParam.serverId,mPayParam.roleid
                                            ,mPayParam.sdkuid,googleOrderId,GIFTBACK_ACTION,
                                            this@FreePurchaseActionDialog)
                                    }
                                    .setNegativeButton(R.string.exit_game_negative_text)
                                    { dialog, which ->
                                        dialog.dismiss()
                                    }
                                    .create()
                                    .show()
                        }
                        "2" -> {
                            CommonDialog.Builder(mActivity)
                                    .setMessage(mActivity.getString(R.string.giftback_has_received_text))
                                    .setMessageColor(Color.BLACK)
                                    .setPositiveButton(R.string.purchase_confirm_text)
                                    { dialog, which ->
                                        dialog.dismiss()
                                    }
                                    .create()
                                    .show()
                        }
                    }
                }
            }
        })
        mRefundTv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if ((currentTime - mRefundTv.getLastClickTime()) > 800 || mRefundTv is Checkable) {
                    mRefundTv.setLastClickTime(currentTime)
                    var refundStatus = SpUtils.getSpValue(mActivity,"refundStatus","0").toString()
                    var giftPackStatus = SpUtils.getSpValue(mActivity,"giftPackStatus","0").toString()
                    LogUtil.d("refundStatus:${refundStatus}")
                    LogUtil.d("giftPackStatus:${giftPackStatus}")
                    // Mirrors the gift-button check: when giftPackStatus is "2" and refundStatus
                    // is "0", this dialog opens instead of the not_refund_text dialog from the "0"
                    // branch.
                    if(giftPackStatus.equals("2") && refundStatus.equals("0")){
                        CommonDialog.Builder(mActivity)
                                .setMessage(mActivity.getString(R.string.giftback_has_received_text))
                                .setMessageColor(Color.BLACK)
                                .setPositiveButton(R.string.purchase_confirm_text)
                                { dialog, which -> dialog.dismiss() }
                                .create()
                                .show()
                        return
                    }
                    // Refund status has a fourth value, "3", which shows not_refund_text2. Any
                    // other value shows nothing.
                    when(refundStatus){
                        "0" -> {
                            CommonDialog.Builder(mActivity)
                                    .setMessage(mActivity.getString(R.string.not_refund_text))
                                    .setMessageColor(Color.BLACK)
                                    .setPositiveButton(R.string.purchase_confirm_text)
                                    { dialog, which -> dialog.dismiss() }
                                    .create()
                                    .show()
                        }
                        "1" -> {
                            CommonDialog.Builder(mActivity)
                                    .setMessage(mActivity.getString(R.string.get_refund))
                                    .setMessageColor(Color.BLACK)
                                    .setPositiveButton(R.string.purchase_confirm_text)
                                    { dialog, which ->
                                        dialog.dismiss()
                                        // As in the gift flow, an empty stored order id stops the
                                        // request with a toast, and otherwise REFUND_ACTION is
                                        // sent with this dialog as listener.
                                        var googleOrderId = SpUtils.getSpValue(mActivity,"googleOrderId","").toString()
                                        if(StringUtils.isNullOrEmpty(googleOrderId)){
                                            mActivity.toastShort(mActivity.getString(R.string.orderid_null_text))
                                            return@setPositiveButton
                                        }
                                        mController.getFreePurchaseAction(
                                            mActivity,mPayParam.serverId,mPayParam.roleid
                                            ,mPayParam.sdkuid,googleOrderId,REFUND_ACTION,
                                            this@FreePurchaseActionDialog)
                                    }
                                    .setNegativeButton(R.string.exit_game_negative_text)
                                    { dialog, which ->
                                        dialog.dismiss()
                                    }
                                    .create()
                                    .show()

                        }
                        "2" -> {
                            CommonDialog.Builder(mActivity)
                                    .setMessage(mActivity.getString(R.string.refund_success_text))
                                    .setMessageColor(Color.BLACK)
                                    .setPositiveButton(R.string.purchase_confirm_text)
                                    { dialog, which -> dialog.dismiss() }
                                    .create()
                                    .show()
                        }
                        "3" -> {
                            CommonDialog.Builder(mActivity)
                                    .setMessage(mActivity.getString(R.string.not_refund_text2))
                                    .setMessageColor(Color.BLACK)
                                    .setPositiveButton(R.string.purchase_confirm_text)
                                    { dialog, which -> dialog.dismiss() }
                                    .create()
                                    .show()
                        }
                    }
                }
            }
        })
    }

    /**
     * The controller calls these around its request; LoadingView is created in init, so they can
     * be called at any time after construction.
     */
    override fun showLoading() {
        mLoadingView.show()
    }

    override fun dismissLoading() {
        mLoadingView.dismiss()
    }

    /**
     * Each success writes both keys so the two claims exclude each other. After a refund the pair
     * is refundStatus "2" and giftPackStatus "0"; after a gift pack it is "0" and "2". The button
     * handlers read these pairs on the next tap.
     */
    override fun onSuccess(action: String) {
        if(action.equals(REFUND_ACTION)){
            LogUtil.d("refund Success")
            SpUtils.putSpValue(mActivity, "refundStatus", "2")
            SpUtils.putSpValue(mActivity, "giftPackStatus", "0")
            CommonDialog.Builder(mActivity)
                    .setMessage(mActivity.getString(R.string.refund_success_text))
                    .setMessageColor(Color.BLACK)
                    .setPositiveButton(R.string.purchase_confirm_text)
                    { dialog, which -> dialog.dismiss() }
                    .create()
                    .show()
        } else if(action.equals(GIFTBACK_ACTION)){
            LogUtil.d("giftBack Receive Success")
            SpUtils.putSpValue(mActivity, "giftPackStatus", "2")
            SpUtils.putSpValue(mActivity, "refundStatus", "0")
            CommonDialog.Builder(mActivity)
                    .setMessage(mActivity.getString(R.string.giftback_has_received_text))
                    .setMessageColor(Color.BLACK)
                    .setPositiveButton(R.string.purchase_confirm_text)
                    { dialog, which -> dialog.dismiss() }
                    .create()
                    .show()
        }
    }

    /**
     * A failure leaves both stored statuses unchanged, so a status of "1" still offers the action
     * on the next tap. The error argument is not shown; only a fixed message per action is.
     */
    override fun onError(action: String, error: String) {
        if(action.equals(REFUND_ACTION)){
            CommonDialog.Builder(mActivity)
                    .setMessage(mActivity.getString(R.string.refund_fail_text))
                    .setMessageColor(Color.BLACK)
                    .setPositiveButton(R.string.purchase_confirm_text)
                    { dialog, which -> dialog.dismiss() }
                    .create()
                    .show()
        } else if(action.equals(GIFTBACK_ACTION)){
            CommonDialog.Builder(mActivity)
                    .setMessage(mActivity.getString(R.string.giftback_fail_text))
                    .setMessageColor(Color.BLACK)
                    .setPositiveButton(R.string.purchase_confirm_text)
                    { dialog, which -> dialog.dismiss() }
                    .create()
                    .show()
        }
    }

}
