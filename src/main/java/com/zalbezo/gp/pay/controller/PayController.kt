/*
 * Runs the two server calls of a Google purchase: first fetching an order id, then reporting the
 * receipt for that order. Each method hands its arguments to a lazily created PayModelImpl inside
 * launchCoroutine with showLoading set. It then switches to onMainThread to log the result and
 * notify the listener. A response counts as success only when status is "1" and code is "100";
 * anything else, or a failed request, goes to the error callback. The controller holds no state
 * besides the shared model, and the callback request needs the order id produced by the first.
 */
package com.zalbezo.gp.pay.controller

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread
import com.zalbezo.gp.pay.callback.OnRequestGoogleCallbackListener
import com.zalbezo.gp.pay.callback.OnRequestGoogleOrderListener
import com.zalbezo.gp.pay.model.PayModelImpl
import com.zalbezo.gp.utils.LogUtil

class PayController {

    /**
     * Created on first use and reused by both requests.
     */
    val mModelImpl: PayModelImpl by lazy {
        PayModelImpl()
    }

    /**
     * Google支付获取订单号
     * */
    fun getGoogleOrder(
        activity: Activity,
        sdkUid: String,
        serverId: String,
        roleId: String,
        cpOrderId: String,
        sku: String,
        product: String,
        amount: String,
        coin: String,
        cText: String,
        skuType: String,
        onRequestGoogleOrderListener: OnRequestGoogleOrderListener
    ) {
        launchCoroutine(activity, block = {
            val result = mModelImpl.getGoogleOrder(activity, sdkUid, serverId, roleId, cpOrderId, sku, product, amount, coin, cText, skuType)
            onMainThread {
                LogUtil.d("getGoogleOrder onResult:$result")
                // Both fields are compared as strings, so status "1" with code "200" takes the
                // error path.
                if (result.status == "1" && result.code == "100") {
                    // The templates render each response field as text, while skuType is echoed
                    // from the caller rather than read from the response.
                    onRequestGoogleOrderListener.onGetOrderIdSuccess("${result.data.eyOrderId}", "${result.data.sku}", "${result.data.amount}", skuType)
                } else {
                    onRequestGoogleOrderListener.onGetOrderIdError("${result.message}")
                }
            }
        }, {
            onRequestGoogleOrderListener.onGetOrderIdError(activity.getString(R.string.network_error_text))
        }, showLoading = true)
    }


    /**
     * Google支付回调
     * */
    fun getGoogleCallBack(
        activity: Activity,
        orderId: String,
        packageName: String,
        receiptToken: String,
        payAccountRegion: String,
        payAccount: String,
        onRequestGoogleCallbackListener: OnRequestGoogleCallbackListener
    ) {
        launchCoroutine(activity, block = {
            val result = mModelImpl.getGoogleCallBack(activity, orderId, packageName, receiptToken, payAccountRegion, payAccount)
            onMainThread {
                LogUtil.d("getGoogleCallBack onResult:$result")
                if (result.status == "1" && result.code == "100") {
                    onRequestGoogleCallbackListener.onGetGoogleCallbackSuccess(receiptToken, payAccount)
                } else {
                    // Passes the response code rather than the message, so the listener sees a
                    // value such as "200".
                    onRequestGoogleCallbackListener.onGetGoogleCallbackError(receiptToken, "${result.code}")
                }
            }
        }, {
            onRequestGoogleCallbackListener.onGetGoogleCallbackError(receiptToken, activity.getString(R.string.network_error_text))
        }, showLoading = true)
    }
}
