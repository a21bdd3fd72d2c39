/*
 * Serves as the single static entry point a host game calls for SDK features: starting social
 * login, billing, tracking and upgrade services, login and account dialogs, event and gift
 * dialogs, image sharing, and purchases. Nearly every method logs a tag, then either hands off to
 * a manager singleton or builds a dialog from the caller's Activity and its server, role and
 * SDK-user identifiers. State shared between calls lives in SpUtils preferences: "isEyouLogin"
 * picks the login path, while "isShowPurchaseAttention" and "isGoogleBilling" steer payments. The
 * lifecycle methods at the end pass the host Activity's callbacks on to the same managers that
 * init starts.
 */
package com.zalbezo.gp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.adjust.AdjustMonitor
import com.zalbezo.gp.af.LaunchMonitor
import com.zalbezo.gp.bbs.ui.BbsDialog
import com.zalbezo.gp.bind.ui.BindAccountDialog
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.facebook.FacebookManager
import com.zalbezo.gp.fbactivity.ui.FBGiftDialog
import com.zalbezo.gp.freepurchase.EyouFreePurchase
import com.zalbezo.gp.google.GoogleServiceManager
import com.zalbezo.gp.im.EyouIM
import com.zalbezo.gp.line.LineManager
import com.zalbezo.gp.listener.OnActiveInfoListener
import com.zalbezo.gp.listener.OnBindListener
import com.zalbezo.gp.listener.OnGooglePayListener
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.listener.OnPayDialogListener
import com.zalbezo.gp.listener.OnPermissionListener
import com.zalbezo.gp.login.AutoLogin
import com.zalbezo.gp.login.ui.changeaccount.ChangeAccountDialog
import com.zalbezo.gp.login.ui.privacy.PrivacyTermsDialog
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.pay.EyouGmPayV7
import com.zalbezo.gp.pay.ui.PurchaseAttentionDialog
import com.zalbezo.gp.permission.PermissionManager
import com.zalbezo.gp.preactivity.ui.PreGiftDialog
import com.zalbezo.gp.pullnew.ui.PullNewDialog
import com.zalbezo.gp.questionaire.ui.QuestionNaireDialog
import com.zalbezo.gp.recall.ui.RecallGiftDialog
import com.zalbezo.gp.sdkhelper.ui.SDKHelperDialog
import com.zalbezo.gp.service.EyouService
import com.zalbezo.gp.showrate.ui.ShowRateDialog
import com.zalbezo.gp.sns.EyouOpenSNS
import com.zalbezo.gp.splash.ui.SplashView
import com.zalbezo.gp.upgrade.EyouUpGrade
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.MarketTools
import com.zalbezo.gp.utils.SpUtils
import java.io.File
import java.io.FileNotFoundException

/**
 * The object keeps no Activity or Context field; every method takes the Activity as a parameter
 * and passes it straight on.
 */
@SuppressLint("StaticFieldLeak")
object EyouApi {

    /**
     *
     * init login, billing, tracking and upgrade services
     */
    fun init(activity: Activity) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Init")
        FacebookManager.initFacebook(activity)
        FacebookManager.hashKey(activity)
        // The Google service ID, the LINE channel ID and the currency code all come from the host
        // app's string resources. Changing them means editing resources, not this method.
        GoogleServiceManager.init(activity, activity.getString(R.string.zalbezo_id))
        EyouGmPayV7.getInstance(activity).init()
        LineManager.init(activity, activity.getString(R.string.channel_id))
        LaunchMonitor.getInstance(activity).init(activity.getString(R.string.currency_code))
        AdjustMonitor.getInstance(activity).getAdjustId(activity)
        EyouUpGrade.getInstance(activity).getUpGrade()
    }

    fun login(activity: Activity, onLoginListener: OnLoginListener) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Login")
        // The flag is read with a default of "0" and compared as a string. Only an exact "1" takes
        // the auto-login path, so a first run or cleared preferences always opens the
        // privacy-terms dialog, which receives the same listener.
        if (SpUtils.getSpValue(activity, "isEyouLogin", "0").toString() == "1") {
            AutoLogin.getInstance(activity).getLogin(onLoginListener)
        } else {
            PrivacyTermsDialog(activity, onLoginListener)
        }
    }


    @SuppressLint("RtlHardcoded")
    fun bindAccount(activity: Activity, userId: String, onBindListener: OnBindListener) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Bind Account")
        BindAccountDialog(activity, userId, onBindListener)
    }


    @SuppressLint("RtlHardcoded")
    fun questionNaire(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK QuestionNaire")
        QuestionNaireDialog(activity, serverId, roleId, sdkUid)
    }


    fun setAutoLoginStauts(activity: Activity, autoLogin: Boolean) {
        // Ends both the Google and the Facebook sign-in sessions held by their managers.
        GoogleServiceManager.signOut(activity)
        FacebookManager.facebookLogout()
    }


    @SuppressLint("RtlHardcoded")
    fun changeAccountLogin(activity: Activity, onLoginListener: OnLoginListener) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Change Account")
        ChangeAccountDialog(activity, onLoginListener)
    }


    @SuppressLint("RtlHardcoded")
    fun openRate(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Show Rate")
        ShowRateDialog(activity, serverId, roleId, sdkUid)
    }


    fun showPreActivity(activity: Activity, serverId: String, roleId: String, sdkUid: String,cText: String) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK PreActivity")
        PreGiftDialog(activity,serverId,roleId,sdkUid,cText)
    }


    fun openSNS(activity: Activity) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Show Sns")
        EyouOpenSNS.getInstance(activity).openSNS()
    }


    fun initEyouServiceInfo(activity: Activity, serverId: String, roleId: String, sdkUid: String, onActiveInfoListener: OnActiveInfoListener) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK InitServiceInfo")
        EyouService.getInstance(activity).getActiveInfo(serverId, roleId, sdkUid, onActiveInfoListener)
    }


    fun requestPermission(activity: Activity, permissions: Array<String>, onPermissionListener: OnPermissionListener) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Show Permission")
        PermissionManager.requestPermission(activity, permissions, onPermissionListener)
    }


    fun goGooglePlay(activity: Activity, packageName: String) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Eva")
        // Opens the store page for the given package through MarketTools, aimed at the Google Play
        // Store app by its package name.
        MarketTools.startMarket(activity, packageName, "com.android.vending")
    }


    fun track(activity: Activity, serverId: String, roleId: String, sdkUid: String, level: String, event: String) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Track")
        // The same event goes to both trackers. LaunchMonitor gets the full server, role, user and
        // level context, while AdjustMonitor gets only the event name.
        LaunchMonitor.getInstance(activity).track(serverId, roleId, sdkUid, level, event)
        AdjustMonitor.getInstance(activity).trackV2(event)
    }


    fun openBbs(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Show Bbs")
        BbsDialog(activity, serverId, roleId, sdkUid)
    }


    fun showKRGift(activity: Activity, serverId: String, roleId: String, sdkUid: String, cText: String) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK RecallActivity")
        RecallGiftDialog(activity, serverId, roleId, sdkUid,cText)
    }


    fun openCustomerService(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Open CUSTOMER")
        EyouIM.getInstance(activity).getCustomerToken(serverId, roleId, sdkUid)
    }


    fun showJpPullNewGift(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Pull New Activity")
        PullNewDialog(activity, serverId, roleId, sdkUid)
    }


    fun openSDKHelper(activity: Activity) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK OpenHelper")
        SDKHelperDialog(activity)
    }


    fun startForGift(activity: Activity, serverId: String, roleId: String, sdkUid: String, cText: String) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK FBActivity")
        FBGiftDialog(activity, serverId, roleId, sdkUid,cText)
    }


    fun shareImage(context: Context, picFile: String) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Share Image")
        val uri: Uri?
        val shareFile = File(picFile)
        // A missing file ends the call with a toast, and no activity is started.
        if (!shareFile.exists()) {
            context.toastShort("file not exists")
            return
        }
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        try {
            val applicationInfo = context.applicationInfo
            if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = Uri.parse(MediaStore.Images.Media.insertImage(context.contentResolver,
                    shareFile.absolutePath, "pangu", null))
            } else {
                uri = Uri.fromFile(shareFile)
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return
        }
        // The context may not be an Activity. Starting an activity from a non-Activity context
        // without NEW_TASK throws, so the flag is set on every share.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }


    fun freePurchase(activity: Activity, payParam: PayParam) {
        // The same checkParam gate guards all three purchase entry points. A failing check shows a
        // toast and returns before any tracking or billing call.
        if (!payParam.checkParam()) {
            activity.toastShort("payParam is null")
            return
        }
        EyouFreePurchase.getInstance(activity).getFreePurchaseInfo(payParam)
    }


    fun eyouSubPay(activity: Activity, payParam: PayParam) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Google Subs")
        if (!payParam.checkParam()) {
            activity.toastShort("payParam is null")
            return
        }
        // The pre-purchase track records the configured currency and the amount before the dialog
        // choice is made. It therefore fires even if the user later backs out of the attention
        // dialog.
        LaunchMonitor.getInstance(activity).payPreTrack(activity.getString(R.string.currency_code), payParam.amount)
        val isShowPopup = SpUtils.getSpValue(activity, "isShowPurchaseAttention", "0")
        // isGoogleBilling is reset to "0" on every subscription attempt, before either branch
        // runs.
        SpUtils.putSpValue(activity, "isGoogleBilling", "0")
        LogUtil.d("IS_GOOGLE_BILLING:0")
        // While the stored value is still the default "0", PurchaseAttentionDialog is shown in
        // "subsPay" mode and the billing call is left to it. Any other stored value goes straight
        // to googleSubPay with a listener whose onclose does nothing.
        if (isShowPopup == "0") {
            PurchaseAttentionDialog(activity, payParam, "subsPay")
        } else {
            EyouGmPayV7.getInstance(activity).googleSubPay(payParam, object : OnPayDialogListener {
                override fun onclose() {

                }
            })
        }
    }


    fun eyouPay(activity: Activity, payParam: PayParam) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK Google Pay")
        if (!payParam.checkParam()) {
            activity.toastShort("payParam is null")
            return
        }

        // Uses the same order as eyouSubPay: validate, track the currency and amount, read the
        // attention flag, then reset isGoogleBilling. Only the dialog mode ("pay") and the billing
        // call (googlePay) differ.
        LaunchMonitor.getInstance(activity).payPreTrack(activity.getString(R.string.currency_code), payParam.amount)
        val isShowPopup = SpUtils.getSpValue(activity, "isShowPurchaseAttention", "0")
        SpUtils.putSpValue(activity, "isGoogleBilling", "0")
        LogUtil.d("IS_GOOGLE_BILLING:0")
        // For example, with "isShowPurchaseAttention" never written, the read returns "0", so the
        // attention dialog opens. Once the stored value is anything else, the purchase starts at
        // once.
        if (isShowPopup == "0") {
            PurchaseAttentionDialog(activity, payParam, "pay")
        } else {
            EyouGmPayV7.getInstance(activity).googlePay(payParam, object : OnPayDialogListener {
                override fun onclose() {
                }
            })
        }

    }


    fun setOnGooglePayListener(activity: Activity, onGooglePayListener: OnGooglePayListener) {
        // The listener is stored on the same EyouGmPayV7 instance that eyouPay and eyouSubPay call
        // into.
        EyouGmPayV7.getInstance(activity).setOnGooglePayListener(onGooglePayListener)
    }


    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK onActivityResult")
        // Every result goes to the Facebook, LINE and Google managers in turn, with the raw codes
        // and no filtering here. Matching a requestCode to its own flow is therefore left to each
        // manager.
        FacebookManager.onActivityResult(requestCode, resultCode, data)
        LineManager.onActivityResult(activity, requestCode, resultCode, data)
        GoogleServiceManager.onActivityResult(requestCode, resultCode, data)
    }

    fun onResume(activity: Activity) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK onResume")
        // Dismisses SplashView whenever the host Activity resumes.
        SplashView.dismiss(activity)
    }


    fun onDestroy(activity: Activity) {
        LogUtil.d("GOLD_WHITE_6.3.0.0_SDK onDestroy")
        // Passes the host's destroy on to the shared EyouGmPayV7 instance, the only manager told
        // about it here.
        EyouGmPayV7.getInstance(activity).onDestroy()
    }


}
