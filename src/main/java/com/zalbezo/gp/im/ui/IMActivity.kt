/*
 * Hosts a WebView chat page for one player. On creation it configures the WebView with JavaScript,
 * storage and a file chooser, then encrypts a JSON built from intent extras into the page URL and
 * loads it. When the page asks for a file, the WebView callback is stored, an image picker is
 * started, and onActivityResult passes the picked Uri back and clears the callback. Page script
 * can close the screen through the interface registered as "android", and the back key walks web
 * history before leaving.
 */
package com.zalbezo.gp.im.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.utils.AESEncode
import com.zalbezo.gp.utils.Base64
import com.zalbezo.gp.utils.LogUtil
import org.json.JSONObject
import java.net.URLEncoder

class IMActivity : Activity() {

    private var uploadMessage: ValueCallback<Uri?>? = null
    /**
     * Pending file-chooser callback kept between onShowFileChooser and onActivityResult; it gets
     * one onReceiveValue call and is then nulled, so a later result is not delivered twice.
     */
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    lateinit var mWebIM: WebView
    private var mRoleId = ""
    private var mServerId = ""
    private var mSdkUid = ""
    private var mToken = ""

    companion object {
        /**
         * Request code that lets onActivityResult recognise the image picker's result.
         */
        const val FILE_CHOOSER_RESULT_CODE: Int = 10000
    }

    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_im)

        // initUI must run first, because initData loads the URL into mWebIM, a lateinit assigned
        // in initUI; reversing the calls throws UninitializedPropertyAccessException.
        initUI()
        initData()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initUI() {
        mWebIM = findViewById(R.id.web_im)
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        mWebIM.apply {
            val settings = this.settings

            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(webView: WebView,
                                               filePathCallback: ValueCallback<Array<Uri>>,
                                               fileChooserParams: FileChooserParams): Boolean {
                    uploadMessageAboveL = filePathCallback
                    openImageChooserActivity()
                    // Returning true tells the WebView this code will answer through
                    // filePathCallback.
                    return true
                }
            }

            settings.allowFileAccess = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            // Every resource is fetched from the network instead of the cache.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE //缓存
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL //排布
            settings.useWideViewPort = true //解析HTML自带meta信息
            settings.loadWithOverviewMode = true //页面自适应手机屏幕
            settings.setSupportZoom(true) //缩放
            settings.javaScriptEnabled = true

            // Page script reaches closeJs and closeIM as window.android.
            addJavascriptInterface(JavaScriptInterface(), "android")
        }
    }

    fun openImageChooserActivity() {
        val file = Intent(Intent.ACTION_GET_CONTENT)
        file.addCategory(Intent.CATEGORY_OPENABLE)
        file.type = "image/*"
        startActivityForResult(Intent.createChooser(file, "Image Chooser"), FILE_CHOOSER_RESULT_CODE)
    }

    fun initData() {
        // Extras are read by the keys "roleId", "serverId", "sdkUid" and "token".
        mRoleId = intent.getStringExtra("roleId").toString()
        mServerId = intent.getStringExtra("serverId").toString()
        mSdkUid = intent.getStringExtra("sdkUid").toString()
        mToken = intent.getStringExtra("token").toString()

        val json = JSONObject()
        json.put("gameid", getString(R.string.zalbezo_id))
        json.put("serverid", mServerId)
        json.put("uid", mSdkUid)
        json.put("roleid", mRoleId)
        json.put("ctype", "")
        json.put("Ctext", "1")
        json.put("OS", "1")
        json.put("token", Base64.encode(mToken.toByteArray()))

        LogUtil.d("Customer json:$json")
        // The whole JSON is AES-encrypted, then URL-encoded so the ciphertext travels intact as
        // the value of the secret parameter.
        val url = "https://imserver.example/player/dist/index.html?secret=" + URLEncoder.encode(AESEncode().encrypt(json.toString()))
        LogUtil.d("Customer URL:$url")

        // Called from onCreate, which is already on the UI thread, so the load runs at once.
        runOnUiThread { mWebIM.loadUrl(url) }
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onActivityResult(requestCode, resultCode, data)", "android.app.Activity"))
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // A result with no pending callback is ignored.
            if (uploadMessage == null && uploadMessageAboveL == null) return
            var result: Uri? = null
            // A cancelled or empty pick leaves result null.
            if (data != null && resultCode == RESULT_OK) {
                result = data.data
            }
            // The array callback wins when set, and gets the full intent so several picked items
            // can be returned.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data)
            } else if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(result)
                uploadMessage = null
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Both checks guard direct calls; from onActivityResult they already hold.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) return
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                if (clipData != null) {
                    // One Uri per picked item, for example two images give a two-element array.
                    results = Array(clipData.itemCount)
                    { clipData.getItemAt(it).uri }
                }
                // A non-null dataString replaces any clipData array with a single Uri, so this
                // order decides which result the page sees.
                if (dataString != null) results = arrayOf(Uri.parse(dataString))
            }
        }
        // Even null is delivered on cancel, which completes the page's pending request.
        uploadMessageAboveL?.onReceiveValue(results)
        uploadMessageAboveL = null
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebIM.canGoBack()) {
                // Cache mode is reset to no-cache before going back a page.
                mWebIM.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                mWebIM.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Child views are removed before the WebView is destroyed.
        mWebIM.removeAllViews()
        mWebIM.destroy()
    }

    inner class JavaScriptInterface {
        /**关闭JS弹框**/
        @JavascriptInterface
        fun closeJs() {
            LogUtil.d("IMActivity closeJs")
            // Only finishes; WebView teardown is left to onDestroy.
            finish()
        }

        /**关闭IM弹框**/
        @JavascriptInterface
        fun closeIM() {
            LogUtil.d("IMActivity closeIM")
            // Runs on the bridge's thread, so the view work is posted to the UI thread. Tears the
            // WebView down before finishing, so onDestroy repeats removeAllViews and destroy on it.
            runOnUiThread {
                mWebIM.removeAllViews()
                mWebIM.destroy()
                finish()
            }
        }
    }
}
