/*
 * Shows a free-purchase banner dialog from which the player can start a Google payment. The
 * constructor creates the Dialog and then runs initUI, initData and initListener, in that order.
 * initUI binds views, prepares ImageLoader and shows the dialog. initData loads the banner and
 * handles Back. initListener wires the close and pay buttons. Pay reads a stored purchaseStatus
 * flag: "0" starts a payment and listens for its result, and "1" tells the player the item is
 * already bought.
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
import com.zalbezo.common.R
import com.zalbezo.gp.af.LaunchMonitor
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.listener.OnGooglePayListener
import com.zalbezo.gp.listener.OnPayDialogListener
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.pay.EyouGmPayV7
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.ScreenUtils
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.lastClickTime
import com.zalbezo.gp.widget.CommonDialog
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType

class FreePurchaseInfoDialog {

    var mActivity: Activity
    val mDialog: Dialog
    var mBannerUrl: String
    /**
     * These lateinit fields are assigned in initUI, so initData and initListener must run after
     * it, as the constructor ensures.
     */
    lateinit var mImageLoader: ImageLoader
    lateinit var mOptions: DisplayImageOptions
    lateinit var mCloseIv: ImageView
    lateinit var mActivityInfoIv: ImageView
    lateinit var mPayTv: TextView
    var mPayParam: PayParam

    constructor(activity: Activity, bannerUrl: String, payParam: PayParam) : super() {
        this.mActivity = activity
        this.mBannerUrl = bannerUrl
        this.mPayParam = payParam
        mDialog = Dialog(mActivity, R.style.CommonDialogStyle)
        initUI()
        initData()
        initListener()
    }

    fun initUI() {
        val dialogWindow: Window = mDialog.window!!
        dialogWindow.attributes.windowAnimations = R.style.DialogAnimation
        //为了防止将虚拟键盘显示出来设置此属性
        dialogWindow.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // Must come before setContentView below, because a window feature cannot be requested once
        // content has been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val layoutParams = dialogWindow.attributes
        // Hides the navigation and status bars through both the window attributes and the decor
        // view, so the dialog stays full-screen.
        var uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE
        layoutParams.systemUiVisibility = uiOptions
        mDialog.window!!.attributes = layoutParams
        dialogWindow.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN)

        // A true result selects the landscape layout and false the portrait one. Both layouts must
        // contain iv_close, iv_activity_info and tv_pay, because the lookups below assume those
        // views exist.
        if (ScreenUtils.isScreenChange(mActivity!!)) {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_free_purchase_info_lands)
        } else {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_free_purchase_info_port)
        }

        mCloseIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_close)
        mActivityInfoIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_activity_info)
        mPayTv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.tv_pay)

        // Back and outside touches no longer close the dialog by default. It closes only through
        // the close button, the key listener in initData, or a successful payment.
        mDialog.setCancelable(false)

        // The shared ImageLoader instance is configured here, every time one of these dialogs is
        // built.
        val configuration = ImageLoaderConfiguration.Builder(mActivity)
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
            .discCacheFileNameGenerator(Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .writeDebugLogs()
            .build()
        //Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration)
        mImageLoader = ImageLoader.getInstance()
        mOptions = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .build()
        // The dialog becomes visible here, before the banner starts loading and before the click
        // listeners are attached.
        mDialog.show()
    }

    fun initData() {
        mImageLoader.displayImage(mBannerUrl, mActivityInfoIv, mOptions)
        // Only the first Back event (repeatCount 0) dismisses, so holding the key adds nothing.
        // Returning false leaves the event unconsumed.
        mDialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
                mDialog.dismiss()
            }
            false
        }
    }

    fun initListener() {
        // Ignore repeated clicks within 800 ms
        mCloseIv.setOnClickListener {
            // Debounce example: with an accepted click at t=1000 ms, a click at 1500 (500 ms
            // later) is dropped and one at 1900 (900 ms later) is accepted. lastClickTime moves
            // only on accepted clicks, and Checkable views skip the wait.
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - mCloseIv.lastClickTime > 800L || mCloseIv is Checkable) {
                mCloseIv.lastClickTime = currentTimeMillis
                mDialog.dismiss()
            }
        }
        mPayTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - mPayTv.lastClickTime > 800L || mPayTv is Checkable) {
                mPayTv.lastClickTime = currentTimeMillis
                // The default "0" makes a missing value count as not yet purchased.
                var purchaseStatus =
                    SpUtils.getSpValue(
                        mActivity,
                        "purchaseStatus",
                        "0"
                    ).toString()
                LogUtil.d("purchaseStatus:$purchaseStatus")
                if (purchaseStatus == "0") {
                    // The payment is started first, and the result listener is then registered on
                    // the same EyouGmPayV7 instance.
                    eyouPay(mActivity, mPayParam)
                    (EyouGmPayV7.getInstance(mActivity) as EyouGmPayV7).setOnGooglePayListener(
                        object : OnGooglePayListener {
                            override fun onSuccess() {
                                // Every success adds the purchase tip dialog and closes the
                                // banner dialog.
                                CommonDialog.Builder(mActivity).setMessage(
                                    mActivity.getString(com.zalbezo.eyousdklib.R.string.purchase_tip_text)
                                )
                                    .setMessageColor(Color.BLACK)
                                    .setPositiveButton(com.zalbezo.eyousdklib.R.string.purchase_confirm_text,
                                        { dialog, which ->
                                            dialog.dismiss()
                                        })
                                    .create()
                                    .show()
                                mDialog.dismiss()

                            }

                            // Payment errors and cancellations leave the banner dialog open so the
                            // player can try again.
                            override fun onFaile() {
                            }

                        }
                    )

                } else if (purchaseStatus == "1") {
                    // Status "1" shows the already-purchased tip. Any value other than "0" or "1"
                    // does nothing.
                    CommonDialog.Builder(mActivity).setMessage(
                        mActivity.getString(com.zalbezo.eyousdklib.R.string.purchased_tip_text)
                    )
                        .setMessageColor(Color.BLACK)
                        .setPositiveButton(com.zalbezo.eyousdklib.R.string.purchase_confirm_text,
                            { dialog, which ->
                                dialog.dismiss()
                            })
                        .create()
                        .show()
                }
            }

        }


    }


    fun eyouPay(activity: Activity, payParam: PayParam) {

        // When the parameters fail the check, the method shows a toast and returns before any
        // tracking or payment.
        if (!payParam.checkParam()) {
            activity.toastShort("payParam is null")
            return
        }
        // The pre-payment event is recorded with the currency code from resources and the amount,
        // before googlePay is called.
        LaunchMonitor.getInstance(activity)
            .payPreTrack(activity.getString(com.zalbezo.eyousdklib.R.string.currency_code), payParam.amount)
        (EyouGmPayV7.getInstance(activity) as EyouGmPayV7).googlePay(
            payParam,
            object : OnPayDialogListener {
                // Closing the pay dialog triggers nothing here; outcomes arrive only through the
                // OnGooglePayListener set in initListener.
                override fun onclose() {

                }
            })
    }
}
