/*
 * Shows a non-cancelable dialog that holds a WebView. The WebView loads an invite page whose
 * `secret` query parameter is the Base64 of a JSON with game, server, user and role ids plus the
 * client secret string. The constructor first runs initUI, which configures the WebView, attaches
 * clients and an "android" bridge, shows the dialog and loads the URL. It then runs initData for
 * back-key handling. onPageStarted tracks the current URL, and each bridge method first requires
 * that page to be https on the first URL's host before it closes the dialog, opens a share chooser
 * or writes the clipboard. Every link is loaded inside the same WebView.
 */
package com.zalbezo.gp.pullnew.ui

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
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
import com.zalbezo.gp.utils.Base64
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.StringUtils

import java.net.URLEncoder

import org.json.JSONObject

class PullNewDialog(activity: Activity,serverId:String,roleId:String,sdkUid:String) {


    lateinit var mWebPullNew:WebView
    var mActivity : Activity
    val mDialog : Dialog
    var mServerId : String
    var mRoleId : String
    var mSdkUid :String
    /**
     * Host of the first URL, set once in initUI and compared by isHomePage; it is volatile because
     * the bridge reads it off the UI thread.
     */
    @Volatile
    private var mHomeHost: String? = null
    /**
     * URL of the page most recently started, written by onPageStarted and read by bridge methods
     * on WebView's JavaScript thread.
     */
    @Volatile
    private var mCurrentUrl: String? = null


    init {
        this.mActivity = activity
        this.mDialog = Dialog(mActivity,R.style.CommonDialogStyle)

        this.mServerId = serverId
        this.mRoleId = roleId
        this.mSdkUid = sdkUid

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
        // Must precede setContentView, because Android rejects feature requests after content is
        // added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_pull_new)

        mDialog.setCancelable(false)
        //初始化控件
        mWebPullNew = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.web)

        // Remote WebView debugging is enabled only for builds whose manifest marks the app
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((mActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        val webSettings: WebSettings = mWebPullNew.settings
        webSettings.allowFileAccess = false
        webSettings.domStorageEnabled = true //开启 DOM storage 功能

        //背景透明
        mWebPullNew.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.transparent)) // 设置背景色
        mWebPullNew.setBackgroundResource(android.R.color.transparent) // 设置透明背景资源

        webSettings.databaseEnabled = true

        //适配
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.useWideViewPort = true //将图片调整到适合webview的大小
        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSettings.setSupportZoom(true) //支持缩放


        //设置JS交互
        webSettings.javaScriptEnabled = true
        // Exposes closeView, share and copy to page script as window.android.*; each one first
        // checks isHomePage.
        mWebPullNew.addJavascriptInterface(JavaScriptInterface(), "android")

        // The clients are attached after show but before loadUrl, so the first page start is
        // recorded in mCurrentUrl.
        mDialog.show()

        mWebPullNew.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                e: WebResourceError?
            ) { // 处理错误时
                // Toasts on every reported error, which can include failed sub-resources of a page
                // that still loads.
                mActivity.toastShort(
                    mActivity.getString(com.zalbezo.eyousdklib.R.string.network_error_text)
                )
                super.onReceivedError(view, request, e)
            }

            override fun onPageFinished(view: WebView?, s: String?) {
                // 界面加载完之后，设置 WebView加载图片模式为 自动加载图片。
                if (!mWebPullNew.settings.loadsImagesAutomatically) {
                    mWebPullNew.settings.loadsImagesAutomatically = true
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
                // The platform's default request-based implementation passes the URL string to the
                // deprecated overload below, so navigation on every API level ends there.
                return super.shouldOverrideUrlLoading(view, request)
            }

            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, s: String?): Boolean {
                // Loads the target in this same WebView and returns true, so links never leave the
                // dialog and each new URL passes through onPageStarted.
                LogUtil.d("OverrideUrl:$s")
                view!!.loadUrl(s!!)
                return true
            }
        }
        //WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站标题、加载进度等
        mWebPullNew.webChromeClient = object : WebChromeClient() {
            //获取加载进度 i是进度
            override fun onProgressChanged(view: WebView, i: Int) {
                super.onProgressChanged(view, i)
            }
        }
        val jsonObj= JSONObject()
        jsonObj.put("game_id",mActivity.getString(com.zalbezo.eyousdklib.R.string.zalbezo_id))
        jsonObj.put("server_id",mServerId)
        jsonObj.put("user_id",mSdkUid)
        jsonObj.put("role_id",mRoleId)
        jsonObj.put("secret",mActivity.getString(com.zalbezo.eyousdklib.R.string.zalbezo_client_secret))
        // Kotlin's toByteArray uses UTF-8; the bytes are only Base64-encoded, not encrypted, then
        // URL-encoded for the query string.
        val aesStr = Base64.encode(jsonObj.toString().toByteArray())
        val url="https://www.games.example/act/invite/?secret=${URLEncoder.encode(aesStr)}"
        // The host parsed from the final URL later gates every bridge call.
        mHomeHost = Uri.parse(url).host
        // Set before loadUrl so the first request already carries it; the page sees the default
        // agent with "android" appended directly, with no space.
        mWebPullNew.settings.userAgentString=mWebPullNew.settings.userAgentString+"android"
        // 参数中含客户端密钥，只记录地址部分
        LogUtil.d("PullNewDialog url:${url.substringBefore('?')}")
        mWebPullNew.loadUrl(url)
    }

    fun initData(){
        // Because the dialog is not cancelable, back steps through page history; only when none is
        // left does a key-up close and destroy the WebView.
        mDialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
                if (event.repeatCount == 0) {
                    if (event.action == KeyEvent.ACTION_UP && mWebPullNew!!.canGoBack()) {
                        LogUtil.d("PullNewDialog goBack")
                        mWebPullNew!!.goBack()
                    } else {
                        if (event.action == KeyEvent.ACTION_UP) {
                            LogUtil.d("PullNewDialog close")
                            // After destroy this WebView is unusable, so a new PullNewDialog is
                            // needed to show the page again.
                            mDialog.dismiss()
                            mWebPullNew!!.reload()
                            mWebPullNew!!.removeAllViews()
                            mWebPullNew!!.destroy()
                        }
                    }
                }
            }
            // The event is not consumed, but setCancelable(false) keeps back from cancelling the
            // dialog.
            return@setOnKeyListener false
        }
    }

    fun initListener(){

    }

    /**
     * True only for an https page on exactly the home host; before any page has started,
     * mCurrentUrl is null and the result is false.
     */
    private fun isHomePage(): Boolean {
        val uri = Uri.parse(mCurrentUrl ?: return false)
        return uri.scheme == "https" && uri.host != null && uri.host == mHomeHost
    }

    inner class JavaScriptInterface {
        /**
         * JS交互关闭窗口接口
         */
        @JavascriptInterface
        fun closeView() {
            // Dismisses the dialog and, as the back-key path does, destroys the WebView on the UI
            // thread.
            if (!isHomePage()) return
            LogUtil.d("closeView")
            mActivity.runOnUiThread {
                mDialog.dismiss()
                mWebPullNew!!.destroy()
            }
        }

        /**
         * JS交互分享文本接口
         */
        @JavascriptInterface
        fun share(text:String) {
            // Returns without sharing when the current page is not the home host or when
            // StringUtils.isNullOrEmpty accepts the text.
            if (!isHomePage()) return
            LogUtil.d("share:$text")


            try {
                if (StringUtils.isNullOrEmpty(text)) return
                // Sends the text as text/plain through a chooser titled "ShareText"; any
                // exception, such as no app being able to receive it, is printed and swallowed.
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, text)
                mActivity.startActivity(Intent.createChooser(intent, "ShareText"))

            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        /**
         * JS交互复制文本到剪贴板接口
         */
        @JavascriptInterface
        fun copy(text:String){
            // Replaces the clipboard content with the text as plain text; any failure is printed
            // and swallowed.
            if (!isHomePage()) return
            LogUtil.d("copyText:$text")
            try {
                val clipboard =  mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text=text
            }catch (e:Exception){
                e.printStackTrace()
            }
        }


    }
}
