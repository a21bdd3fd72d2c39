/*
 * Runs the two free-purchase requests through FreePurchaseModelImpl. The info answer is stored
 * under the preference keys the dialogs read (purchaseStatus, refundStatus, giftPackStatus,
 * googleOrderId) and then decides the callback: not bought and not purchasable is expired, not
 * bought opens the purchase, bought opens the refund and gift pack choice.
 */
package com.zalbezo.gp.freepurchase.controller

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.FreePurchaseResultData
import com.zalbezo.gp.freepurchase.callback.OnRequestFreePurchaseActionListener
import com.zalbezo.gp.freepurchase.callback.OnRequestFreePurchaseInfoListener
import com.zalbezo.gp.freepurchase.model.FreePurchaseModelImpl
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils

/**
 * Keeps no state apart from the model; each call starts its own coroutine and reports on the main
 * thread.
 */
class FreePurchaseController {
    /**
     * Created on the first request and reused for both request kinds.
     */
    val mModelImpl: FreePurchaseModelImpl by lazy { FreePurchaseModelImpl() }

    fun getFreePurchaseInfo(
        activity: Activity,
        serverId: String,
        roleId: String,
        userId: String,
        sku: String,
        listener: OnRequestFreePurchaseInfoListener
    ) {
        launchCoroutine(activity, {
            val result = mModelImpl.getFreePurchaseInfo(activity, serverId, roleId, userId, sku)
            onMainThread {
                LogUtil.d("getFreePurchaseInfo onResult:$result")
                parseInfo(activity, result, listener)
            }
        }, {
            // A failed request gives the localized network error text, not the exception.
            listener.onError(activity.getString(R.string.network_error_text))
        }, true)
    }

    private fun parseInfo(activity: Activity, result: FreePurchaseResultData, listener: OnRequestFreePurchaseInfoListener) {
        // Both status "1" and code "100" are required; status "1" with code "200" goes to onError
        // with the server's message.
        if (result.status != "1" || result.code != "100") {
            listener.onError(result.message.toString())
            return
        }
        val data = result.data
        // The values are stored before any callback runs, so a listener that reads these keys sees
        // this answer's values.
        SpUtils.putSpValue(activity, "purchaseStatus", data.purchase_status)
        SpUtils.putSpValue(activity, "refundStatus", data.refund_status)
        SpUtils.putSpValue(activity, "giftPackStatus", data.giftpack_status)
        SpUtils.putSpValue(activity, "googleOrderId", data.google_order_id)
        // Order matters: purchase "0" with purchasable "0" is expired; purchase "0" with
        // purchasable "1" is onPurchase; "1" is onPurchased whatever purchasable says; "2" is an
        // error.
        when {
            data.purchase_status == "0" && data.is_purchasable == "0" -> listener.onExpired()
            data.purchase_status == "0" -> listener.onPurchase(data.purchase_status, data.banner_url)
            data.purchase_status == "1" -> listener.onPurchased(data.purchase_status, data.banner_url)
            else -> listener.onError(result.message.toString())
        }
    }

    /** [action] is "1" for a refund and "2" for the gift pack; it comes back with the result. */
    fun getFreePurchaseAction(
        activity: Activity,
        serverId: String,
        roleId: String,
        userId: String,
        googleOrderId: String,
        action: String,
        listener: OnRequestFreePurchaseActionListener
    ) {
        // Both the result path and the failure path dismiss the loading view before they report.
        listener.showLoading()
        launchCoroutine(activity, {
            val result = mModelImpl.getFreePurchaseAction(activity, serverId, roleId, userId, googleOrderId, action)
            onMainThread {
                LogUtil.d("getFreePurchaseAction onResult:$result")
                listener.dismissLoading()
                if (result.status == "1" && result.code == "100") {
                    listener.onSuccess(action)
                } else {
                    listener.onError(action, result.message.toString())
                }
            }
        }, { e: Exception ->
            listener.dismissLoading()
            // Unlike the info request, a failure here passes the exception's text.
            listener.onError(action, e.toString())
        }, false)
    }
}
