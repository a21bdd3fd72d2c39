/*
 * Shows a non-cancelable dialog that holds a WebView. The WebView loads a booking page whose
 * `secret` query parameter is an AES-encrypted JSON of the game, server, user and role ids. The
 * constructor first runs initUI, which builds the window, configures the WebView, attaches clients
 * and the "android" bridge, shows the dialog and starts the load. It then runs initData, which
 * installs back-key handling. The WebViewClient records each page URL as loading starts, and
 * closeJs only acts when that URL's host matches the host of the first URL. Both close paths
 * destroy the WebView, so each instance can be shown only once.
 */
package com.zalbezo.gp.preactivity.ui

import android.app.Activity
import android.app.Dialog
import android.content.pm.ApplicationInfo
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
import com.zalbezo.gp.utils.AESEncode
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.ScreenUtils

import java.net.URLEncoder

import org.json.JSONObject

class PreGiftDialog(activity: Activity,serverId:String,roleId:String,sdkUid:String,cText:String) {

    lateinit var mWebPre:WebView
    var mActivity : Activity
    val mDialog : Dialog
    var mServerId : String
    var mRoleId : String
    var mSdkUid :String
    var mCText :String
    /**
     * Host of the first URL, set once in initUI and compared by isHomePage; it is volatile because
     * bridge methods read it off the UI thread.
     */
    @Volatile
    private var mHomeHost: String? = null
    /**
     * URL of the page most recently started, written by onPageStarted on the UI thread and read by
     * the bridge on WebView's JavaScript thread.
     */
    @Volatile
    private var mCurrentUrl: String? = null

    init {
        this.mActivity = activity
        this.mDialog = Dialog(mActivity,R.style.CommonDialogStyle)

        this.mServerId = serverId
        this.mRoleId = roleId
        this.mSdkUid = sdkUid
        this.mCText = cText

        initUI()
        initData()
        initListener()
    }

    fun initUI(){
        mDialog.window!!.attributes.windowAnimations =
            R.style.DialogAnimation
        //默认隐藏软键盘，弹出时页面随之调整大小
        mDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        //按横竖屏选择布局
        if (ScreenUtils.isScreenChange(mActivity)) {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_pre_gift_lands)
        } else {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_pre_gift_port)
        }
        mDialog.setCancelable(false)
        //初始化控件
        mWebPre = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.web_pre)

        // Remote WebView debugging is turned on only when the app's manifest marks it debuggable.
        WebView.setWebContentsDebuggingEnabled((mActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        val webSettings: WebSettings = mWebPre.settings
        webSettings.allowFileAccess = false
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true

        //适配
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.useWideViewPort = true //将图片调整到适合webview的大小
        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSettings.setSupportZoom(true) //支持缩放

        //背景透明
        mWebPre.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.transparent)) // 设置背景色
        mWebPre.setBackgroundResource(android.R.color.transparent) // 设置透明背景资源
        //设置JS交互
        webSettings.javaScriptEnabled = true
        // Exposes closeJs to any page loaded here as window.android.closeJs(); navigation is not
        // restricted, so closeJs itself checks isHomePage.
        mWebPre.addJavascriptInterface(JavaScriptInterface(), "android")

        // The clients are attached after show but before loadUrl, so onPageStarted sees the very
        // first page and fills mCurrentUrl.
        mDialog.show()
        mWebPre.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                e: WebResourceError?
            ) { // 处理错误时
                // Shows a short toast on each reported error; the request-based callback can also
                // fire for a failed sub-resource of a page that otherwise loads.
                mActivity.toastShort(
                    mActivity.getString(com.zalbezo.eyousdklib.R.string.network_error_text)
                )
                super.onReceivedError(view, request, e)
            }

            override fun onPageFinished(view: WebView?, s: String?) {
                // 界面加载完之后，设置 WebView加载图片模式为 自动加载图片。
                if (!mWebPre.settings.loadsImagesAutomatically) {
                    mWebPre.settings.loadsImagesAutomatically = true
                }
                super.onPageFinished(view, s)
            }

            override fun onPageStarted(view: WebView?, s: String?, bitmap: Bitmap?) {
                mCurrentUrl = s
                super.onPageStarted(view, s, bitmap)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // The default returns false, so WebView follows every link itself, including links
                // to other hosts; pages on those hosts then fail isHomePage.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        //WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站标题、加载进度等
        mWebPre.webChromeClient = object : WebChromeClient() {
            //获取加载进度 i是进度
            override fun onProgressChanged(view: WebView, i: Int) {
                super.onProgressChanged(view, i)
            }
        }
        val jsonObj=JSONObject()
        jsonObj.put("gameid",mActivity.getString(com.zalbezo.eyousdklib.R.string.zalbezo_id))
        jsonObj.put("serverid",mServerId)
        jsonObj.put("uid",mSdkUid)
        jsonObj.put("roleid",mRoleId)
        jsonObj.put("ctype","1")
        jsonObj.put("Ctext",mCText)
        jsonObj.put("OS","1")
        // The trimmed JSON string is encrypted by AESEncode, then URL-encoded so it travels as the
        // single `secret` parameter.
        val aesStr = AESEncode().encrypt(jsonObj.toString().trim())
        val url="https://booking.games.example/home/index/index?secret=${URLEncoder.encode(aesStr)}"
        // The host parsed from the final URL later decides whether closeJs is honoured.
        mHomeHost = Uri.parse(url).host
        LogUtil.d("PreGiftDialog url:$url")
        mWebPre.loadUrl(url)
    }

    fun initData(){
        // Because the dialog is not cancelable, this listener is the only thing the back key
        // drives: it steps back through page history, and only when history is empty does a key-up
        // close the dialog.
        mDialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
                if (event.repeatCount == 0) {
                    if (event.action == KeyEvent.ACTION_UP && mWebPre.canGoBack()) {
                        LogUtil.d("PreGiftDialog goBack")
                        mWebPre.goBack()
                    } else {
                        if (event.action == KeyEvent.ACTION_UP) {
                            LogUtil.d("PreGiftDialog close")
                            // Dismisses first, then reloads, strips child views and destroys the
                            // WebView; after destroy the WebView can't be used, so build a new
                            // PreGiftDialog to show it again.
                            mDialog.dismiss()
                            mWebPre.reload()
                            mWebPre.removeAllViews()
                            mWebPre.destroy()
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, yet setCancelable(false) still stops
            // the dialog cancelling on back.
            return@setOnKeyListener false
        }
    }

    fun initListener(){

    }

    private fun isHomePage(): Boolean {
        val uri = Uri.parse(mCurrentUrl ?: return false)
        return uri.scheme == "https" && uri.host != null && uri.host == mHomeHost
    }

    inner class JavaScriptInterface {
        /**
         * JS交互关闭窗口接口
         */
        @JavascriptInterface
        fun closeJs() {
            // Runs on WebView's JavaScript thread, so the host check happens here and the WebView
            // calls are posted to the UI thread, where WebView must be used.
            if (!isHomePage()) return
            mActivity.runOnUiThread(java.lang.Runnable {
                LogUtil.d("PreGiftDialog closeJs")
                mWebPre.reload()
                mWebPre.removeAllViews()
                mWebPre.destroy()
                mDialog.dismiss()
            })
        }
    }


}
