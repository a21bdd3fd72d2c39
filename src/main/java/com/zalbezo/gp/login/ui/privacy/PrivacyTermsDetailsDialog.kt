/*
 * Shows the full terms page in a non-cancelable dialog built around a WebView, and hands control
 * back to whoever opened it through OnNotifyDialogShowListener. Construction does all the work:
 * initUI inflates the layout, configures the WebView, shows the dialog and starts loading the
 * page, and then initData installs the back-key handler. The dialog closes in one of two ways: the
 * back key, or the page's script calling closeJs on the object registered as "android". Both paths
 * dismiss the dialog and then call onNotifyDialogShow, so the caller can show its own dialog
 * again.
 */
package com.zalbezo.gp.login.ui.privacy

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
import com.zalbezo.gp.login.callback.OnNotifyDialogShowListener
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.ScreenUtils

class PrivacyTermsDetailsDialog(
    activity: Activity,
    onNotifyDialogShowListener: OnNotifyDialogShowListener
) {

    private var mActivity: Activity
    private val mDialog: Dialog

    private var mOnNotifyDialogShowListener: OnNotifyDialogShowListener

    /**
     * Assigned in initUI, which init runs before anything else, so every later method may use it.
     */
    private lateinit var mWebTerms: WebView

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
        // Must stay before setContentView, because Android throws when a window feature is
        // requested after content has been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (ScreenUtils.isScreenChange(mActivity)) {
            //横屏
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_terms_details_lands)
        } else {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_terms_details_port)
        }
        mDialog.setCancelable(false)
        // The lookup works only after setContentView, so both the landscape and portrait layouts
        // must contain a view with id web_terms.
        mWebTerms = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.web_terms)

        // Remote WebView debugging is turned on only when the app's manifest marks it debuggable.
        WebView.setWebContentsDebuggingEnabled((mActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        val settings: WebSettings = mWebTerms.settings
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        // The color and the resource are both transparent, so the dialog style's background shows
        // through behind the page.
        mWebTerms.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.transparent));
        mWebTerms.setBackgroundResource(android.R.color.transparent);

        // With caching off, every opening fetches the page from the network, and without a
        // connection the load ends in onReceivedError.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        // Together with loadWithOverviewMode, the page is laid out at its own viewport width and
        // then zoomed out until its full width fits the WebView.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true) //按键缩放，屏幕缩放
        settings.setJavaScriptEnabled(true) //支持js
        // Page script can call closeJs as window.android.closeJs(), which works only because
        // JavaScript is enabled on the line above.
        mWebTerms.addJavascriptInterface(JavaScriptInterface(), "android")

        // The dialog is shown before the clients are set, but both clients are assigned before
        // loadUrl, so they still receive every callback of this load.
        mDialog.show()

        //设置WebViewClient 协助webview处理各种通知请求事件
        mWebTerms.webViewClient = object : WebViewClient() {

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                e: WebResourceError?
            ) {
                // Runs once for each failed request, and on newer API levels that includes
                // subresources, so one page can raise more than one toast.
                mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.network_error_text))
                super.onReceivedError(view, request, e)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Turns automatic image loading on after a page finishes if it was off; nothing in
                // this class turns it off again.
                if (!mWebTerms.settings.loadsImagesAutomatically) {
                    mWebTerms.settings.loadsImagesAutomatically = true
                }
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                // The default returns false, so every link the user follows loads inside this
                // WebView rather than being handed to another app.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        //设置WebChromeClient类
        mWebTerms.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) { //获取网页加载进度
                super.onProgressChanged(view, newProgress)
            }
        }
        val url = "https://terms.example/doc/policy/?theme=gold"
        LogUtil.d("privacy url:$url")
        mWebTerms.loadUrl(url)
    }

    fun initData() {
        // Only a back event with repeat count 0 closes the dialog, so auto-repeats from a held key
        // are ignored; returning false leaves the event unconsumed.
        mDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
                if (event.repeatCount == 0) {
                    mDialog.dismiss()
                    mWebTerms.destroy()
                    mOnNotifyDialogShowListener.onNotifyDialogShow()
                }
                //不消费,把事件继续进行下发
                false
            } else false
        }
    }

    fun initListener() {}


    inner class JavaScriptInterface() {

        @JavascriptInterface
        fun closeJs() {
            // Methods marked @JavascriptInterface are called on a WebView background thread, so
            // all view work is posted to the UI thread.
            mActivity.runOnUiThread {
                LogUtil.d("PrivacyTermsDetailsDialog closeJs")
                mWebTerms.reload()
                mWebTerms.removeAllViews()
                // After destroy the WebView must not be touched again; PrivacyTermsDialog builds a
                // new instance of this class for every details click, so none is reused.
                mWebTerms.destroy()
                mDialog.dismiss()
                mOnNotifyDialogShowListener.onNotifyDialogShow()
            }
        }
    }
}
