/*
 * Shows a non-cancelable dialog holding a WebView that loads a questionnaire page for the current
 * player. The constructor stores the activity and ids, then calls initUI, which configures, shows
 * and loads the WebView. It then calls initData, which installs the back-key handling;
 * initListener is empty. The page URL carries a Base64-encoded JSON of the game, user, server and
 * role ids. The dialog closes either through the back key when the page has no history left, or
 * when the page calls closeJs through the JavaScript bridge, and both paths destroy the WebView.
 */
package com.zalbezo.gp.questionaire.ui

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
import com.zalbezo.gp.utils.Base64
import com.zalbezo.gp.utils.LogUtil

import org.json.JSONObject

class QuestionNaireDialog {
    @JvmField
    val mDialog: Dialog
    /**
     * Assigned in initUI from the dialog layout; the key listener and closeJs use it afterwards.
     */
    lateinit var mWebQuestionNaire : WebView

    @JvmField
    var mSdkUid: String
    @JvmField
    var mRoleId: String
    @JvmField
    var mServerId: String
    @JvmField
    var mActivity: Activity

    /**
     * initUI assigns mWebQuestionNaire, shows the dialog and starts loading, so the dialog is
     * already on screen when the constructor returns.
     */
    constructor(activity: Activity, serverId: String, roleId: String,  sdkUid: String) {
        mActivity = activity
        mDialog = Dialog(activity, R.style.CommonDialogStyle)
        mServerId = serverId
        mRoleId = roleId
        mSdkUid = sdkUid
        initUI()
        initData()
        initListener()
    }

    fun initUI() {
        val window = mDialog.window
        // The window exists once the Dialog is constructed, so the animation and soft-input mode
        // can be set here. requestWindowFeature must come before setContentView.
        window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_questionaire)
        // Not cancelable, so neither back nor an outside touch dismisses it on its own; closing
        // goes through the key listener or closeJs.
        mDialog.setCancelable(false)
        mWebQuestionNaire = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.web_questionaire)

        //webview debug only in debuggable builds
        WebView.setWebContentsDebuggingEnabled((mActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        val settings: WebSettings = mWebQuestionNaire.settings
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        // LOAD_NO_CACHE makes each open fetch the page from the network instead of the cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL //屏幕适配
        settings.useWideViewPort = true //将图片调整到适合webview的大小
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        settings.setSupportZoom(true) //支持缩放
        //背景
        mWebQuestionNaire.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.transparent))
        mWebQuestionNaire.setBackgroundResource(android.R.color.transparent)

        //js交互
        settings.javaScriptEnabled = true
        // Page scripts reach closeJs as window.android.closeJs(); only methods marked
        // @JavascriptInterface are exposed.
        mWebQuestionNaire.addJavascriptInterface(JavaScriptInterface(), "android")
        // The dialog is shown before the clients are attached and the URL is loaded, so it appears
        // empty until the page arrives.
        mDialog.show()

        mWebQuestionNaire.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // On current WebView versions this runs for each failed resource, not only the
                // main page, so one load can raise several toasts.
                mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.network_error_text))
                super.onReceivedError(view, request, error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Turns automatic image loading on after a page finishes if it was off; nothing in
                // this file turns it off.
                if (!mWebQuestionNaire.settings.loadsImagesAutomatically) {
                    mWebQuestionNaire.settings.loadsImagesAutomatically = true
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
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        mWebQuestionNaire.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }
        // Example: uid u1, server s1 and role r1 give
        // {"game_id":…,"user_id":"u1","server_id":"s1","role_id":"r1",…,"os":"1"}. That string is
        // turned into bytes with Kotlin's default UTF-8 and encoded as the secret query value.
        val jsonParam = JSONObject()
        jsonParam.put("game_id", mActivity.getString(com.zalbezo.eyousdklib.R.string.zalbezo_id))
        jsonParam.put("user_id", mSdkUid)
        jsonParam.put("server_id", mServerId)
        jsonParam.put("role_id", mRoleId)
        jsonParam.put("secret", mActivity.getString(com.zalbezo.eyousdklib.R.string.zalbezo_client_secret))
        jsonParam.put("os", "1")
        val questionNaireText = jsonParam.toString()
        val encoded: String = Base64.encode(questionNaireText.toByteArray())

        val endUrl = "https://h5jp.gamesdk.example/qtn/?secret=$encoded"
        // 查询参数含有客户端密钥，日志中不输出
        LogUtil.d("QuestionNaire url:" + endUrl.substringBefore("?"))
        mWebQuestionNaire.loadUrl(endUrl)
    }

    fun initData() {
        // Returning false leaves the event unconsumed, but setCancelable(false) still keeps back
        // from dismissing the dialog by itself.
        mDialog.setOnKeyListener { dialog, keyCode, event -> //监听返回键
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null)
                // Only events with repeatCount 0 are handled, so holding the back key does not
                // keep stepping through history.
                when (event.repeatCount) {
                    0 ->
                        if (event.action == KeyEvent.ACTION_UP && mWebQuestionNaire.canGoBack())
                        {
                            LogUtil.d("QuestionNaireDialog goBack")
                            mWebQuestionNaire.goBack()
                        }
                        else if (event.action == KeyEvent.ACTION_UP) {
                            LogUtil.d("QuestionNaireDialog close")
                            mDialog.dismiss()
                            mWebQuestionNaire.reload()
                            mWebQuestionNaire.removeAllViews()
                            mWebQuestionNaire.destroy()
                        }
                }
            false
        }
    }

    fun initListener() {

    }
    /**
     * Page JavaScript calls this on a WebView background thread, so all WebView and dialog work is
     * posted to the UI thread.
     */
    inner class JavaScriptInterface {
        @JavascriptInterface
        fun closeJs() {
            mActivity.runOnUiThread {
                LogUtil.d("QuestionNaireDialog closeJs")
                mWebQuestionNaire.reload();
                mWebQuestionNaire.removeAllViews();
                mWebQuestionNaire.destroy();
                mDialog.dismiss()
            }
        }
    }
}
