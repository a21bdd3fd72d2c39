/*
 * Shows a non-cancelable dialog whose WebView loads a help page for the game id taken from a
 * string resource. The init block runs initUI, initData and initListener in order. initUI
 * configures the WebView, registers a JavaScript bridge named "android", tags the user agent,
 * shows the dialog and loads the page. Link clicks are routed back into the same WebView. The
 * dialog closes either when the page calls closeJs or when the back key is pressed with no history
 * left.
 */
package com.zalbezo.gp.sdkhelper.ui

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
import com.zalbezo.gp.utils.LogUtil

class SDKHelperDialog(activity: Activity) {

    var mActivity: Activity = activity
    /**
     * Must stay declared above the init block, since initializers run in source order and initUI
     * uses this dialog.
     */
    val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)

    init {
        initUI()
        initData()
        initListener()
    }

    /**
     * Set only in initUI; any earlier access throws UninitializedPropertyAccessException.
     */
    lateinit var mWebHelper: WebView


    /**
     * init ui
     */
    fun initUI() {
        val window = mDialog.window!!
        window.attributes.windowAnimations = R.style.DialogAnimation
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Must precede setContentView, or requesting the feature throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_pull_new)
        // The back key will not dismiss the dialog by itself; the key listener in initData decides
        // when it closes.
        mDialog.setCancelable(false)

            mWebHelper = mDialog.findViewById<WebView>(com.zalbezo.eyousdklib.R.id.web)

        // This static switch enables remote debugging for every WebView in the process, only when
        // the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((mActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        val settings :WebSettings = mWebHelper.settings
        settings!!.allowFileAccess = true
        settings.domStorageEnabled = true
        mWebHelper.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.transparent))
        mWebHelper.setBackgroundResource(android.R.color.transparent)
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

        // JavaScript must be on for the page to reach the bridge, which page scripts see as
        // window.android.
        settings.javaScriptEnabled = true
        //关键点
        mWebHelper.addJavascriptInterface(JavaScriptInterface(), "android")

        mDialog.show()

        mWebHelper.setWebViewClient(object : WebViewClient() {

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Subresource failures are reported here too, so several toasts can appear for one
                // page.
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

                if (!mWebHelper.settings.loadsImagesAutomatically) {
                    mWebHelper.settings.loadsImagesAutomatically = true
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
                // The base implementation forwards to the String overload below, so navigations
                // still end up there.
                return super.shouldOverrideUrlLoading(view, request)
            }

            // Every navigation is logged and reloaded into this same WebView. Returning true tells
            // WebView the app has handled it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtil.d("OverrideUrl:$url")
                view!!.loadUrl(url!!)
                return true
            }
        })
        /**
         * 用于处理网页回调短的交互或者事件，比如显示进度
         */
        mWebHelper.setWebChromeClient(object : WebChromeClient() {
            /**
             * 获取网页加载进度
             */
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        })

        // Unlike the recall dialog, the game id is sent as a plain query parameter, not encrypted.
        val url = "https://h5jp.gamevendor.example/wiki/?gameid=" + mActivity.getString(com.zalbezo.eyousdklib.R.string.zalbezo_id)
        // The tag is appended with no separator, e.g. "...Safari/537.36" becomes
        // "...Safari/537.36android". It is added once per initUI call and must be set before
        // loadUrl to reach the first request.
        mWebHelper.settings.userAgentString = mWebHelper.settings.userAgentString + "android"
        LogUtil.d("SDKHelperDialog url:"+url)
        mWebHelper.loadUrl(url)

    }

    /**
     * closeJs is the bridge method the page calls to close the dialog.
     */
    inner class JavaScriptInterface {
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        fun closeJs() {
            LogUtil.d("closeJs")
            // The call is posted to the UI thread because bridge calls arrive on a background
            // thread. Unlike the back-key path, this one skips reload and removeAllViews.
            mActivity.runOnUiThread {
                mDialog.dismiss()
                mWebHelper.destroy()
            }
        }

    }

    /**
     * init data
     */
    fun initData() {
        // Handles only the first BACK event of a press, acting on UP. It goes back in history
        // while canGoBack is true, and otherwise dismisses the dialog and destroys the WebView.
        mDialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {

                if (event.action == KeyEvent.ACTION_UP && mWebHelper.canGoBack()) {//是否可以后退
                    LogUtil.d("SDKHelperDialog goBack")
                    mWebHelper.goBack()//后退

                } else {
                    if (event.action == KeyEvent.ACTION_UP) {
                        LogUtil.d("SDKHelperDialog close")
                        mDialog.dismiss()
                        mWebHelper.reload()
                        mWebHelper.removeAllViews()
                        mWebHelper.destroy()
                    }
                }
            }
            // Always false, so the key event is never reported as consumed.
            return@setOnKeyListener false
        }
    }

    /**
     * init listener
     */
    fun initListener() {

    }

}
