/*
 * Fetches a role's free-purchase status and turns the answer into a dialog. getFreePurchaseInfo
 * stores the PayParam and passes the role's ids and Google SKU to FreePurchaseController, with
 * this object as the listener. The controller then answers through onPurchase, onPurchased,
 * onExpired or onError. The two banner callbacks read the stored PayParam, so getFreePurchaseInfo
 * must run before any callback arrives.
 */
package com.zalbezo.gp.freepurchase

import android.app.Activity
import android.graphics.Color
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.freepurchase.callback.OnRequestFreePurchaseInfoListener
import com.zalbezo.gp.freepurchase.controller.FreePurchaseController
import com.zalbezo.gp.freepurchase.ui.FreePurchaseActionDialog
import com.zalbezo.gp.freepurchase.ui.FreePurchaseInfoDialog
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.widget.CommonDialog

class EyouFreePurchase private constructor(val activity: Activity) : OnRequestFreePurchaseInfoListener {

    private var mController = FreePurchaseController()
    /**
     * Set only in getFreePurchaseInfo; a callback that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPayParam: PayParam
    fun getFreePurchaseInfo(payParam: PayParam) {
        mPayParam = payParam
        // The result comes back asynchronously through the override methods below, not as a return
        // value.
        mController?.getFreePurchaseInfo(
            activity,
            payParam.serverId,
            payParam.roleid,
            payParam.sdkuid,
            payParam.googleSku,
            this
        )

    }


    override fun onPurchase(status: String, bannerUrl: String) {
        // Building the dialog is enough to display it, because FreePurchaseInfoDialog calls show
        // inside its own constructor; status is not used.
        FreePurchaseInfoDialog(activity, bannerUrl, mPayParam)
    }


    override fun onPurchased(status: String, bannerUrl: String) {
        // Only the banner URL and the stored PayParam are passed on; status is ignored here as
        // well.
        FreePurchaseActionDialog(activity, bannerUrl, mPayParam)

    }

    override fun onExpired() {
        // Shows a fixed expiry message with one confirm button that only dismisses the dialog.
        CommonDialog.Builder(activity).setMessage(activity.getString(R.string.activity_expired))
            .setMessageColor(Color.BLACK)
            .setPositiveButton(R.string.purchase_confirm_text,
                { dialog, which ->
                    dialog.dismiss()
                })
            .create()
            .show()
    }


    /**
     * The error text is shown exactly as received, in the same one-button dialog as onExpired.
     */
    override fun onError(error: String) {
        CommonDialog.Builder(activity).setMessage(error)
            .setMessageColor(Color.BLACK)
            .setPositiveButton(R.string.purchase_confirm_text,
                { dialog, which ->
                    dialog.dismiss()
                })
            .create()
            .show()
    }


    /**
     * The constructor is private, so instances are obtained through this companion from an
     * Activity.
     */
    companion object : SingletonHolder<EyouFreePurchase, Activity>(::EyouFreePurchase)
}
