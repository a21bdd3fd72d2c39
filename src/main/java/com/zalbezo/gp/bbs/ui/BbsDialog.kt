/*
 * Shows a forum web page in a non-cancelable dialog over the given Activity and bridges that page
 * to native code. Construction creates the dialog, then initUI picks a layout, configures and
 * shows the WebView and loads a URL whose query carries the session's IDs as Base64 JSON, and
 * initData installs back-key handling. Navigations inside the page are sent to an external app,
 * while page scripts call the object registered as android to close the dialog or to store a flag
 * and a next-midnight time in shared preferences.
 */
package com.zalbezo.gp.bbs.ui

import android.app.Activity
import android.app.Dialog
import android.content.pm.ApplicationInfo
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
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
import com.zalbezo.gp.utils.Base64
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.ScreenUtils
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils

import java.net.URLEncoder
import java.util.Calendar

import org.json.JSONObject

class BbsDialog(private var mActivity: Activity,private var mServerId: String,private var mRoleId: String,private var mSdkUid: String) {

      lateinit var mWebBbs: WebView
      val mDialog: Dialog

    /**
     * mDialog must exist before initUI, which reads its window and views.
     */
    init {
        mDialog = Dialog(mActivity, R.style.CommonDialogStyle)
        initUI();
        initData();
        initListener();
    }

    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation //设置窗口弹出动画
        mDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        ); //设置输入法显示模式
        // requestWindowFeature has to run before setContentView, which would reject it afterwards.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)       //去掉标题
        if (ScreenUtils.isScreenChange(mActivity)) {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_bbs_lands)
        } else {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_bbs_port)
        }
        mDialog.setCancelable(false)
        // The WebView only exists once setContentView has inflated a layout, so this lookup must
        // follow the layout choice.
        mWebBbs = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.web_bbs)
        WebView.setWebContentsDebuggingEnabled((mActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        val webSettings = mWebBbs.settings
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        mWebBbs!!.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.transparent))
        mWebBbs!!.setBackgroundResource(android.R.color.transparent)
        webSettings.databaseEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.javaScriptEnabled = true
        // Page scripts reach the inner JavaScriptInterface as window.android.
        mWebBbs.addJavascriptInterface(JavaScriptInterface(), "android")

        mDialog.show()

        mWebBbs.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                mActivity!!.toastShort(mActivity!!.getString(com.zalbezo.eyousdklib.R.string.network_error_text))
                super.onReceivedError(view, request, error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Re-enables automatic image loading if it was off, so images appear once the page
                // is done.
                if (!mWebBbs.settings.loadsImagesAutomatically) {
                    mWebBbs.settings.loadsImagesAutomatically = true
                }
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // The default WebViewClient version forwards to the String overload below, so both
                // callback forms end up there.
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtil.d("OverrideUrl:$url")
                // Every link followed inside the page goes to an external viewer, and returning
                // true stops the WebView from loading it itself.
                openBrowserUrl(url!!)
                return true
            }
        }

        mWebBbs.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }

        val bbsJson = JSONObject()
        bbsJson.put("gameid", mActivity!!.getString(com.zalbezo.eyousdklib.R.string.zalbezo_id))
        bbsJson.put("serverid", mServerId)
        bbsJson.put("uid", mSdkUid)
        bbsJson.put("roleid", mRoleId)
        bbsJson.put("ctype", "1")
        bbsJson.put("Ctext", "")
        bbsJson.put("OS", "1")
        bbsJson.put("display_force", "1")
        bbsJson.put("client_secret", mActivity!!.getString(com.zalbezo.eyousdklib.R.string.zalbezo_client_secret))
        bbsJson.put("theme", "gold")

        // The JSON is Base64-encoded and then URL-encoded, since Base64 text may hold characters
        // such as + and / that would break a query value.
        val bbsUrl = "https://h5.forum.example/bbs_v2/?secret=" + URLEncoder.encode(Base64.encode(bbsJson.toString().toByteArray()))

        // The suffix is set before loadUrl, so the page can tell from its first request that it
        // runs inside this client.
        webSettings.userAgentString = mWebBbs.settings.userAgentString + "android"
        // the query carries the client secret, so only the base address is logged
        LogUtil.d("ShowRateDialog url:" + bbsUrl.substringBefore("?"))
        mWebBbs.loadUrl(bbsUrl)
    }

    fun initData() {
        // Only a non-repeated back press counts, acting on key up: with history it goes back one
        // page, otherwise it dismisses the dialog and destroys the WebView, so this instance
        // cannot be shown again. Returning false hands the event to the dialog, which
        // setCancelable(false) keeps from closing by itself.
        mDialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
                if (event.action == KeyEvent.ACTION_UP && mWebBbs.canGoBack()) {
                    LogUtil.d("BbsDialog goBack")
                    mWebBbs.goBack()
                } else {
                    if (event.action === KeyEvent.ACTION_UP) {
                        LogUtil.d("BbsDialog close")
                        mDialog.dismiss()
                        mWebBbs.reload()
                        mWebBbs.removeAllViews()
                        mWebBbs.destroy()
                    }
                }
            }
            false
        }
    }

    fun initListener() {

    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW in its own task; a failure such as no
     * matching app is caught, leaving the dialog open.
     */
    fun openBrowserUrl(url: String) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mActivity!!.startActivity(intent)
        } catch (ex: Exception) {
            ex.fillInStackTrace()
        }
    }

    inner class JavaScriptInterface {
        /**
         * 关闭论坛页面
         */
        @JavascriptInterface
        fun closeJs() {
            // Bridge methods run on a WebView background thread, so the teardown is posted to the
            // UI thread, where WebView calls must happen.
            mActivity!!.runOnUiThread {
                LogUtil.d("BbsDialog closeJs")
                mWebBbs!!.reload()
                mWebBbs!!.removeAllViews()
                mWebBbs!!.destroy()
                mDialog.dismiss()
            }
        }

        @JavascriptInterface
        fun androidDayClose() {
            // HOUR_OF_DAY 24 makes the lenient Calendar roll over to 00:00 of the next day, so a
            // call at 15:30 stores the coming midnight as dayCloseTime.
            val midnight = Calendar.getInstance()
            midnight[Calendar.HOUR_OF_DAY] = 24
            midnight[Calendar.MINUTE] = 0
            midnight[Calendar.SECOND] = 0
            val midnightMillis: Long = midnight.timeInMillis
            SpUtils.putSpValue(mActivity, "dayCloseTime", midnightMillis)
            LogUtil.d("BbsDialog androidDayClose")
        }

        @JavascriptInterface
        fun getStorage(key: String, function: String) {
            // Only logs the key and the callback name; nothing is read or passed back to the page.
            LogUtil.d("getStorage key:$key")
            LogUtil.d("getStorage function:$function")
        }

        @JavascriptInterface
        fun setStorage(key: String, value: String) {
            LogUtil.d("setStorage key:$key")
            LogUtil.d("setStorage value:$value")
            // A null or empty key or value is ignored and leaves both preferences as they were.
            if (StringUtils.isNullOrEmpty(key) || StringUtils.isNullOrEmpty(value)) {
                return
            }
            SpUtils.putSpValue(mActivity, key, value)
            // A value of 1 also records the next midnight as dayCloseTime, any other value resets
            // it to 0, so the stored time follows the latest flag.
            if (value == "1") {
                val midnight = Calendar.getInstance()
                midnight[Calendar.HOUR_OF_DAY] = 24
                midnight[Calendar.MINUTE] = 0
                midnight[Calendar.SECOND] = 0
                val midnightMillis: Long = midnight.timeInMillis
                SpUtils.putSpValue(mActivity, "dayCloseTime", midnightMillis)
            } else {
                SpUtils.putSpValue(mActivity, "dayCloseTime", 0L)
            }
        }
    }

}
