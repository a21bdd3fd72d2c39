/*
 * Shows a dialog that cannot be cancelled and holds a WebView, which loads a rating page. The
 * game, server, role and user ids are passed to the page as AES-encrypted, URL-encoded JSON in the
 * secret query parameter. Construction runs initUI, which configures and shows the dialog and
 * starts the load, and then initData, which installs the back-key handler. The page can close the
 * dialog through closeJs. Otherwise the back key closes it once WebView history is exhausted. Both
 * close paths destroy the same WebView, so each instance can be shown only once.
 */
package com.zalbezo.gp.showrate.ui

import android.app.Activity
import android.app.Dialog
import android.content.pm.ApplicationInfo
import android.content.DialogInterface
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

class ShowRateDialog(@JvmField var mActivity: Activity, @JvmField var mServerId: String, @JvmField var mRoleId: String, @JvmField var mSdkUid: String) {

    @JvmField
    val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)
    /**
     * Assigned in initUI from the inflated layout. The key listener and the JavaScript bridge read
     * it, so initUI must run before either is used.
     */
    lateinit var mWebRate: WebView

    init {
        initUI()
        initData()
        initListener()
    }

    fun initUI() {
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation //设置窗口弹出动画
        mDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) //设置软键盘模式

        // Android requires requestWindowFeature to be called before setContentView, or it throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE) //去掉标题栏
        // Chooses the landscape or portrait layout from ScreenUtils.isScreenChange. Both layouts
        // must contain a WebView with id web_rate for findViewById to succeed.
        if (ScreenUtils.isScreenChange(mActivity)) {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_show_rate_lands) //设置dialog布局文件
        } else {
            mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_show_rate_port) //设置dialog布局文件
        }
        // With cancel disabled, the back key and outside touches do not close the dialog by
        // default. Only the key listener in initData and closeJs dismiss it.
        mDialog.setCancelable(false)  //设置dialog不可取消
        mWebRate = mDialog.findViewById<WebView>(com.zalbezo.eyousdklib.R.id.web_rate)

        WebView.setWebContentsDebuggingEnabled((mActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        val mWebSettings = mWebRate.settings
        mWebSettings.allowFileAccess = true //允许WebView访问文件系统
        mWebSettings.domStorageEnabled = true //开启DOM storage（html5有，) API功能，默认false
        mWebSettings.databaseEnabled = true //开启 dataBase 存储 API 权限,默认false
        mWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL // 默认布局算法
        mWebSettings.useWideViewPort = true // 设置此属性，可任意比例缩放
        mWebSettings.loadWithOverviewMode = true // 自适应屏幕，两者合用
        mWebSettings.setSupportZoom(true)

        //去除黑色背景
        mWebRate.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.transparent))
        mWebRate.setBackgroundResource(android.R.color.transparent)


        mWebSettings.javaScriptEnabled = true
        // Exposes JavaScriptInterface to page scripts under the name android. Page scripts can
        // call only methods marked @JavascriptInterface, here closeJs.
        mWebRate.addJavascriptInterface(JavaScriptInterface(), "android")

        mDialog.show()
        mWebRate.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                e: WebResourceError
            ) {
                // This callback fires for any failed resource request, including subresources, so
                // a single page load can show several toasts.
                mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.network_error_text))
                super.onReceivedError(view, request, e)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                if (!mWebRate.settings.loadsImagesAutomatically) {
                    mWebRate.settings.loadsImagesAutomatically = true
                }
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        mWebRate.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }
        var dataObj= JSONObject()
        dataObj.put("gameid", mActivity.getString(com.zalbezo.eyousdklib.R.string.zalbezo_id))
        dataObj.put("serverid", mServerId)
        dataObj.put("uid", mSdkUid)
        dataObj.put("roleid", mRoleId)
        dataObj.put("ctype", "1")
        dataObj.put("Ctext", "")
        dataObj.put("OS", "1")
        dataObj.put("theme", "gold")
        // The JSON text is encrypted first and then URL-encoded, so any reserved characters in the
        // encrypted text survive intact as the secret query value.
        val encode = AESEncode().encrypt(dataObj.toString().trim())
        val endUrl= URLEncoder.encode(encode)
        val url="https://rate.example/home/index/active?secret=${endUrl}"
        LogUtil.d("ShowRateDialog url:$url")
        mWebRate.loadUrl(url)
    }

    fun initData() {
        mDialog.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK && null != event && event.repeatCount == 0) {
                if (event.action == KeyEvent.ACTION_UP && mWebRate.canGoBack()) {
                    LogUtil.d("ShowRateDialog goBack")
                    mWebRate.goBack()
                } else if (event.action == KeyEvent.ACTION_UP) {
                    LogUtil.d("ShowRateDialog close")
                    mDialog.dismiss()
                    mWebRate.reload()
                    mWebRate.removeAllViews()
                    mWebRate.destroy()
                }
            }
            // Returning false leaves the event unconsumed, so the dialog's default key handling
            // still runs. Because the dialog is not cancelable, that default handling does not
            // close it.
            false
        }
    }

    fun initListener() {
    }

    /**
     * 与js交互时用到的方法，在js里直接调用的
     */
    inner class JavaScriptInterface {
        @JavascriptInterface
        fun closeJs() {
            // Bridge calls arrive on a WebView background thread, so the teardown is posted to the
            // UI thread, where WebView methods must run.
            mActivity.runOnUiThread {
                LogUtil.d("ShowRateDialog closeJs")
                mWebRate.reload()
                mWebRate.removeAllViews()
                mWebRate.destroy()
                mDialog.dismiss()
            }
        }
    }
}
