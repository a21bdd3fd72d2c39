/*
 * Starts the SDK when the Activity is created and passes its resume, activity-result and destroy
 * events on to it. startJob turns a job name into one EyouApi call, built from the sample SERVER
 * and ROLE and the current userId. userId is shared state: it starts as a sample id and is
 * replaced when a login succeeds, so any job run after a login uses the player's id. Each listener
 * reports through callback, which prints one "[callback]" line.
 */
package com.zalbezo.example

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import com.zalbezo.gp.EyouApi
import com.zalbezo.gp.config.ActiveInfoConfig
import com.zalbezo.gp.listener.OnActiveInfoListener
import com.zalbezo.gp.listener.OnBindListener
import com.zalbezo.gp.listener.OnGooglePayListener
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.listener.OnPermissionListener
import com.zalbezo.gp.model.PayParam
import java.io.File

/**
 * A host game: it starts the SDK with its Activity, forwards its life cycle, and starts one SDK
 * job by name with sample values, printing every callback the SDK sends back.
 */
class HostGameActivity : Activity() {
    /**
     * Read when each call is made, by bindAccount, payParam and the service jobs, so its value at
     * that moment is what the SDK receives.
     */
    var userId = "10001"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EyouApi.init(this)
        // Pay results reach payListener through this registration; the setOnGooglePayListener job
        // registers the same object again.
        EyouApi.setOnGooglePayListener(this, payListener)
    }

    override fun onResume() {
        super.onResume()
        EyouApi.onResume(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A screen can return no Intent; an empty one is passed instead, so the SDK always
        // receives an Intent.
        EyouApi.onActivityResult(this, requestCode, resultCode, data ?: Intent())
    }

    override fun onDestroy() {
        // The SDK is told before the Activity's own teardown in super.onDestroy runs.
        EyouApi.onDestroy(this)
        super.onDestroy()
    }

    /**
     * Shared by the login and changeAccountLogin jobs, so either one can update userId.
     */
    val loginListener = object : OnLoginListener {
        override fun onLoginSuccessful(userId: String) {
            // The qualified this is needed because the parameter has the same name; a plain userId
            // here would assign the parameter to itself.
            this@HostGameActivity.userId = userId
            callback("onLoginSuccessful($userId)")
        }

        override fun onLoginFailed(msg: String) = callback("onLoginFailed($msg)")
    }

    private val bindListener = object : OnBindListener {
        override fun onSuccess(msg: String) = callback("onBind onSuccess($msg)")
        override fun onFaile(msg: String) = callback("onBind onFaile($msg)")
    }

    private val payListener = object : OnGooglePayListener {
        override fun onSuccess() = callback("onGooglePay onSuccess()")
        override fun onFaile() = callback("onGooglePay onFaile()")
    }

    private val permissionListener = object : OnPermissionListener {
        override fun onSuccess() = callback("onPermission onSuccess()")
        override fun onFail() = callback("onPermission onFail()")
    }

    private val activeInfoListener = object : OnActiveInfoListener {
        override fun onSuccess(config: ActiveInfoConfig) = callback("onActiveInfo onSuccess($config)")
    }

    /**
     * Every SDK callback becomes one stdout line, printed beside the runner's own "[screen]" and
     * "[toast]" lines.
     */
    private fun callback(text: String) = println("[callback] $text")

    /**
     * Only the sku differs between the three pay jobs. cpOrderId is "cp-" plus the millisecond
     * clock, so two payments started in different milliseconds get different ids.
     */
    private fun payParam(sku: String) = PayParam().apply {
        serverId = SERVER
        roleid = ROLE
        sdkuid = userId
        googleSku = sku
        amount = "120"
        product = "60 gems"
        cpOrderId = "cp-" + System.currentTimeMillis()
        ctext = ""
    }

    /** Saves what the game shows as a picture, as a game does before it shares one. */
    private fun saveScreenshot(): File {
        val view = window.decorView
        // The bitmap is the size of the decor view; if the view has not been laid out, its width
        // or height is 0 and createBitmap throws.
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        // The file has a fixed name in cacheDir, so each screenshot overwrites the last one; use
        // closes the stream even if compress fails.
        return File(cacheDir, "screenshot.png").apply { outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** Starts one SDK job, as the game's own screens would. */
    fun startJob(job: String) {
        // Every name in JOBS has a branch here. "push" has none and is handled by the runner. The
        // lifecycle jobs call the SDK directly, without running the Activity's own callbacks.
        when (job) {
            "init" -> EyouApi.init(this)
            "login" -> EyouApi.login(this, loginListener)
            "changeAccountLogin" -> EyouApi.changeAccountLogin(this, loginListener)
            "bindAccount" -> EyouApi.bindAccount(this, userId, bindListener)
            "eyouPay" -> EyouApi.eyouPay(this, payParam("gem_60"))
            "eyouSubPay" -> EyouApi.eyouSubPay(this, payParam("monthly_pass"))
            "setOnGooglePayListener" -> EyouApi.setOnGooglePayListener(this, payListener)
            "freePurchase" -> EyouApi.freePurchase(this, payParam("free_pass"))
            "initEyouServiceInfo" -> EyouApi.initEyouServiceInfo(this, SERVER, ROLE, userId, activeInfoListener)
            "openCustomerService" -> EyouApi.openCustomerService(this, SERVER, ROLE, userId)
            "openSNS" -> EyouApi.openSNS(this)
            "openBbs" -> EyouApi.openBbs(this, SERVER, ROLE, userId)
            "openRate" -> EyouApi.openRate(this, SERVER, ROLE, userId)
            "questionNaire" -> EyouApi.questionNaire(this, SERVER, ROLE, userId)
            "showPreActivity" -> EyouApi.showPreActivity(this, SERVER, ROLE, userId, "")
            "showKRGift" -> EyouApi.showKRGift(this, SERVER, ROLE, userId, "")
            "showJpPullNewGift" -> EyouApi.showJpPullNewGift(this, SERVER, ROLE, userId)
            "openSDKHelper" -> EyouApi.openSDKHelper(this)
            "startForGift" -> EyouApi.startForGift(this, SERVER, ROLE, userId, "")
            "requestPermission" -> EyouApi.requestPermission(this, arrayOf(Manifest.permission.CAMERA), permissionListener)
            "goGooglePlay" -> EyouApi.goGooglePlay(this, packageName)
            "track" -> EyouApi.track(this, SERVER, ROLE, userId, "10", "adjust_sdk_login_completed")
            "shareImage" -> EyouApi.shareImage(this, saveScreenshot().path)
            "setAutoLoginStauts" -> EyouApi.setAutoLoginStauts(this, false)
            "onActivityResult" -> EyouApi.onActivityResult(this, 0, RESULT_CANCELED, Intent())
            "onResume" -> EyouApi.onResume(this)
            "onDestroy" -> EyouApi.onDestroy(this)
            else -> throw IllegalArgumentException("unknown job $job; one of: $JOBS")
        }
    }

    /**
     * JOBS lists the same 27 names as startJob's branches, in the same order, and is used only in
     * the unknown-job error, so a new job needs an entry in both places.
     */
    companion object {
        const val SERVER = "s1"
        const val ROLE = "r1"
        val JOBS = listOf("init", "login", "changeAccountLogin", "bindAccount", "eyouPay", "eyouSubPay",
            "setOnGooglePayListener", "freePurchase", "initEyouServiceInfo", "openCustomerService", "openSNS",
            "openBbs", "openRate", "questionNaire", "showPreActivity", "showKRGift", "showJpPullNewGift",
            "openSDKHelper", "startForGift", "requestPermission", "goGooglePlay", "track", "shareImage",
            "setAutoLoginStauts", "onActivityResult", "onResume", "onDestroy")
    }
}
