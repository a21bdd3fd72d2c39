/*
 * Shows a non-cancelable dialog with a WebView that loads a recall-gift page for one server, role
 * and user. The constructor stores its four strings, then the init block runs initUI, initData and
 * initListener in that order. initUI picks a layout, configures the WebView, registers a
 * JavaScript bridge named "android" and shows the dialog. It then puts the stored values into a
 * JSON payload, encrypts it with AESEncode, and loads the page with it as the secret query
 * parameter. The page closes the dialog through closeJs; the back key either steps back in the
 * WebView history or closes the dialog.
 */
package com.zalbezo.gp.recall.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.zalbezo.common.R
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.utils.AESEncode
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.ScreenUtils
import java.net.URLEncoder
import org.json.JSONObject

class RecallGiftDialog(
    activity: Activity,
    serverId: String,
    roleId: String,
    sdkUid: String,
    cText:String
) {

    var mActivity: Activity = activity
    /**
     * Built from mActivity, so it must stay declared above the init block: Kotlin runs property
     * initializers and init blocks in source order, and initUI uses this dialog.
     */
    val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)
    var mServerId:String
    var mRoleId:String
    var mSdkUid:String
    var mCText:String

    /**
     * The fields are assigned before initUI because initUI reads them to build the page payload.
     */
    init {
        this.mServerId = serverId
        this.mRoleId = roleId
        this.mSdkUid = sdkUid
        this.mCText = cText
        initUI()
        initData()
        initListener()
    }

    /**
     * Assigned only in initUI; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mWebRecall :WebView

    /**
     * init ui
     */
    fun initUI() {
        val window = mDialog.window!!
        window.attributes.windowAnimations = R.style.DialogAnimation
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // When ScreenUtils.isScreenChange returns true the _lands layout is used, otherwise the
        // _port layout; both must contain a WebView with id web_recall.
        if (ScreenUtils.isScreenChange(mActivity)) {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_recall_gift_lands)
        } else {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_recall_gift_port)
        }
        // The back key does not dismiss the dialog on its own, so closing goes through the key
        // listener in initData or through closeJs.
        mDialog.setCancelable(false)

        mWebRecall = mDialog.findViewById<WebView>(com.zalbezo.eyousdklib.R.id.web_recall)

        // Remote debugging is on only for debuggable builds. This is a static switch that affects
        // every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((mActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        val settings :WebSettings = mWebRecall.settings
        settings!!.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
//            LOAD_NO_CACHE(2)：
//            当前加载的资源，都是直接从网络上获取新内容，完全没有用到缓存内容。
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

//        一：LayoutAlgorithm.NARROW_COLUMNS
//            可能的话，使所有列的宽度不超过屏幕宽度
//        二：LayoutAlgorithm.NORMAL
//            正常显示不做任何渲染
//        三：LayoutAlgorithm.SINGLE_COLUMN
//            把所有内容放到一个列中 (对WebView适应屏幕非常有用)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

        //设置此属性，可任意比例缩放。大视图模式
        settings.useWideViewPort = true

        //和setUseWideViewPort(true)一起解决网页自适应问题
        settings.loadWithOverviewMode = true

        //缩放操作
        settings.setSupportZoom(true)

        mWebRecall.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.transparent))
        mWebRecall.setBackgroundResource(android.R.color.transparent)

        // JavaScript must be on for the page to call the bridge. The bridge is exposed to page
        // scripts as window.android, with closeJs as its callable method.
        settings.javaScriptEnabled = true
        //关键点
        mWebRecall.addJavascriptInterface(JavaScriptInterface(), "android")
        mDialog.show()
        mWebRecall.setWebViewClient(object : WebViewClient() {

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // WebView reports errors for subresources as well as the main page, so one failing
                // load can show several toasts.
                toastShort(
                    mActivity,
                    mActivity.getString(com.zalbezo.eyousdklib.R.string.network_error_text)
                )
                super.onReceivedError(view, request, error)
            }

            /**
             * 结束加载网页回调
             */
            override fun onPageFinished(view: WebView?, url: String?) {

                if (!mWebRecall.settings.loadsImagesAutomatically) {
                    mWebRecall.settings.loadsImagesAutomatically = true
                }
                super.onPageFinished(view, url)
            }

            /**
             * 开始加载网页回调
             */
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            /**
             * 拦截URL方法，里面写跳转逻辑
             */
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returns the default, so the WebView follows links itself instead of handing them
                // to the app.
                return super.shouldOverrideUrlLoading(view, request)
            }
        })
        /**
         * 用于处理网页回调短的交互或者事件，比如显示进度
         */
        mWebRecall.setWebChromeClient(object : WebChromeClient() {
            /**
             * 获取网页加载进度
             */
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        })
        // gameid comes from a string resource, while ctype and OS are fixed at "1" and theme at
        // "gold". The key names and their case are what the page receives after decryption.
        val jsonObject = JSONObject()
        jsonObject.put("gameid",mActivity.getString(com.zalbezo.eyousdklib.R.string.zalbezo_id))
        jsonObject.put("serverid",mServerId)
        jsonObject.put("uid",mSdkUid)
        jsonObject.put("roleid",mRoleId)
        jsonObject.put("ctype","1")
        jsonObject.put("Ctext",mCText)
        jsonObject.put("OS","1")
        jsonObject.put("theme", "gold")

        val aes = AESEncode()

        // The payload is trimmed and encrypted, then percent-encoded. This keeps any URL-reserved
        // characters in the ciphertext intact as a single query value.
        val url = "https://activity.gamevendor.example/jpvertical/?secret=" + URLEncoder.encode(aes.encrypt(jsonObject.toString().trim()))
        LogUtil.d("RecallGiftDialog url:" + url)

        mWebRecall.loadUrl(url)
    }

    /**
     * 关闭回调方法，一定要在相应方法加上@JavascriptInterface，否则将无法调用
     */
    inner class JavaScriptInterface {
        /**
         * Bridge methods run on a WebView background thread, not the main thread, so all view work
         * is posted with runOnUiThread.
         */
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        fun closeJs() {
            // The WebView is destroyed before the dialog is dismissed. After destroy, no WebView
            // method may be called on it.
            mActivity.runOnUiThread {
                LogUtil.d("RecallGiftDialog closeJs")
                mWebRecall.reload()
                mWebRecall.removeAllViews()
                mWebRecall.destroy()
                mDialog.dismiss()

            }

        }
    }

    /**
     * init data
     */
    fun initData() {
        // Only the first BACK event of a press is handled (repeatCount 0). The DOWN event does
        // nothing, and the UP event acts. For example, after the page navigates A→B, the first
        // back goes to A; the next back finds canGoBack false and closes.
        mDialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {

                if (event.action == KeyEvent.ACTION_UP && mWebRecall.canGoBack()) {//是否可以后退
                    LogUtil.d("RecallGiftDialog goBack")
                    mWebRecall.goBack()//后退

                } else {
                    // On this path the dialog is dismissed first, then the WebView is torn down.
                    // closeJs uses the reverse order.
                    if (event.action == KeyEvent.ACTION_UP) {
                        LogUtil.d("RecallGiftDialog close")
                        mDialog.dismiss()
                        mWebRecall.reload()
                        mWebRecall.removeAllViews()
                        mWebRecall.destroy()
                    }
                }
            }
            // The listener never reports the key as consumed.
            return@setOnKeyListener false
        }
    }

    /**
     * init listener
     */
    fun initListener() {

    }

}
