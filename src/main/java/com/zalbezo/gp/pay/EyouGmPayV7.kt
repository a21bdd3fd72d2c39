/*
 * Runs Google Play purchases for one-time products and subscriptions and reports each finished
 * purchase to a server through PayController. A pay call copies the order values into shared
 * fields, checks them, and looks for an existing purchase of the same sku. If there is none,
 * PayController fetches a server order id, which comes back through onGetOrderIdSuccess and starts
 * the billing flow. Play returns the purchase to purchasesUpdatedListener, payCallBack sends it to
 * the server, and the server's answer decides whether the token is consumed and whether the
 * listeners hear success or failure. init must run before any pay call, and only one payment can
 * be in flight at a time because every step reads the same fields.
 */
package com.zalbezo.gp.pay

import android.app.Activity
import android.graphics.Color
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.af.LaunchMonitor
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.listener.OnGooglePayListener
import com.zalbezo.gp.listener.OnPayDialogListener
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.pay.callback.OnRequestGoogleCallbackListener
import com.zalbezo.gp.pay.callback.OnRequestGoogleOrderListener
import com.zalbezo.gp.pay.controller.PayController
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.TimeUtils
import com.zalbezo.gp.widget.CommonDialog
import java.util.ArrayList

/**
 * Acts as both listener types handed to PayController, so the order-id and purchase-check answers
 * come back into this object, which still holds the fields of the payment under way.
 */
class EyouGmPayV7(private val activity: Activity) : OnRequestGoogleOrderListener,
    OnRequestGoogleCallbackListener {

    /**
     * Created only in init. Every pay, consume and onDestroy path touches it, so calling them
     * before init throws UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Makes the two server requests: getGoogleOrder for a new order id and getGoogleCallBack to
     * report a purchase token.
     */
    private var mController: PayController = PayController()
    /**
     * These payment fields are overwritten by each googlePay or googleSubPay call and read later
     * in async callbacks. A second call made before the first finishes therefore makes the first
     * flow use the new sku and amount.
     */
    private var coin = ""
    private var product = ""
    private var sku = ""
    private var roleId = ""
    private var sdkUid =""
    private var amount = ""
    private var cpOrderId = ""
    private var serverId = ""
    private var gameId = ""
    private var cText = ""
    private var priceCurrencyCode = ""
    /**
     * Must be set through setOnGooglePayListener before any result arrives. onPayFail and
     * onPaySuccess read it first; if it is unset, the access throws and is caught, so the dialog
     * listener is not closed either.
     */
    lateinit var mOnGooglePayListener: OnGooglePayListener
    /**
     * Set at the start of every pay call and closed on every check failure and on every final
     * result.
     */
    lateinit var mOnPayDialogListener: OnPayDialogListener



    open fun setOnGooglePayListener(onGooglePayListener: OnGooglePayListener) {
        mOnGooglePayListener = onGooglePayListener
    }

    /**
     * Builds the client with pending purchases enabled and purchasesUpdatedListener as the
     * receiver of billing flow results, then starts the connection. The setup and disconnect
     * callbacks only log and nothing retries. Pay calls learn the state only from isReady, so a
     * call made before setup finishes shows the not-ready toast instead of paying.
     */
    fun init() {
        LogUtil.d("GooglePay init")
        //BillingClient实例
        billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build()
        if (!billingClient.isReady) {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    LogUtil.d("onBillingSetupFinished:" + billingResult.responseCode)
                }

                override fun onBillingServiceDisconnected() {
                    LogUtil.d("onBillingServiceDisconnected")
                }
            })
        }
    }

    /**
     * Subscription counterpart of googlePay, with the same field copying and checks but looking at
     * existing subscriptions. If one for this sku exists, it shows a status dialog chosen by
     * isAutoRenewing and reports that purchase again instead of buying. Otherwise it asks
     * PayController for an order id with ProductType.SUBS, which later routes onGetOrderIdSuccess
     * to launchGoogleSubs.
     */
    fun googleSubPay(payParam: PayParam, onPayDialogListener: OnPayDialogListener) {
        mOnPayDialogListener = onPayDialogListener
        gameId = activity.getString(R.string.zalbezo_id)
        coin = activity.getString(R.string.currency_code)
        product = payParam.product
        roleId = payParam.roleid
        sdkUid = payParam.sdkuid
        amount = payParam.amount
        cpOrderId = payParam.cpOrderId
        serverId = payParam.serverId
        cText = payParam.ctext
        sku = payParam.googleSku

        LogUtil.d("GooglePay sku: $sku")
        LogUtil.d("GooglePay gameId: $gameId" + "roleId:$roleId" + " sdkUid:$sdkUid"+" serverId:$serverId")
        LogUtil.d("GooglePay cpOrderId:$cpOrderId" + " amount:$amount" + " product:$product"+ "coin:$coin"+ "cText:$cText")

        // A sku of exactly "0" is treated like a missing one. The dialog listener is closed and
        // nothing is sent to Play or the server.
        if (StringUtils.isNullOrEmpty(sku) || sku == "0") {
            mOnPayDialogListener.onclose()
            activity.toastShort("sku不能为0或则NULL")
            return
        }
        // ctext is not required. Any of these five being empty ends the call before any billing or
        // server work.
        if (StringUtils.isNullOrEmpty(roleId)
            || StringUtils.isNullOrEmpty(sdkUid)
            || StringUtils.isNullOrEmpty(serverId)
            || StringUtils.isNullOrEmpty(cpOrderId)
            || StringUtils.isNullOrEmpty(amount)
        ) {
            mOnPayDialogListener.onclose()
            activity.toastShort("请检查参数类型是否正确")
            return
        }
        // Only OK from this check lets the query run. Any other code, and a client
        // that is not ready, both end in the same toast with that code appended, and neither path
        // notifies the listeners.
        val billingResult: BillingResult = billingClient.isFeatureSupported("bbb")
        if (billingClient.isReady) {
            val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
            LogUtil.d("GoogleSubPay Begin～")
            LogUtil.d("BillingClient 准备好开始支付")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The query is asynchronous, so everything below runs in its callback after
                // googleSubPay has already returned.
                billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchasesList ->
                    if (purchasesList.size > 0) {
                        LogUtil.d("queryPurchasesAsync消耗商品数量:" + purchasesList.size)
                        for (purchase in purchasesList) {
                            LogUtil.d("purchase.skus:" + purchase.products)
                            LogUtil.d(purchase.products[0])
                            // Only the first product id of each purchase is compared with sku.
                            if (purchase.products[0] == sku) {
                                // purchaseTime is in epoch milliseconds; it is passed as text to
                                // TimeUtils.timedate to get the date shown in the dialog.
                                val purchaseTime = purchase.purchaseTime.toString()
                                val purchaseDate = TimeUtils.timedate(purchaseTime).toString()
                                var message: String
                                var title: String
                                // A renewing subscription gets the active-status title and a
                                // message containing the purchase date; otherwise the
                                // stopped-status title and text are used.
                                if (purchase.isAutoRenewing) {
                                    message = "この度は\t"+purchaseDate+"\tで限定パスをご購入いただきありがとうございます。自動継続購入を停止する際にはGoogle Playで指示に沿って操作してください。"
                                    title = "利用状態：有効"
                                } else {
                                    message = "自動継続購入は停止しました。限定パスを再購入する際にはGoogle Playで再度操作してください。"
                                    title = "利用状態：停止"
                                }
                                CommonDialog.Builder(activity).setTitle(title)
                                    .setMessage(message)
                                    .setMessageColor(Color.BLACK)
                                    .setPositiveButton(
                                        R.string.email_confirm_text) { dialog, _ ->
                                        dialog.dismiss()
                                    }.create().show()
                                // The matching subscription is reported to the server again
                                // through payCallBack. The return then leaves the query callback,
                                // so no new order is requested.
                                payCallBack(purchase)
                                return@queryPurchasesAsync
                            }
                        }
                        // Reached when purchases exist but none matches sku; both branches request
                        // the same new order.
                        LogUtil.d("有未消耗的订单，进行新的订单支付")
                        mController.getGoogleOrder(activity,
                            sdkUid,
                            serverId,
                            roleId,
                            cpOrderId,
                            sku,
                            product,
                            amount,
                            coin,
                            cText,
                            BillingClient.ProductType.SUBS,
                            this)
                    } else {
                        LogUtil.d("没有未消耗的订单，进行新的订单支付")
                        mController.getGoogleOrder(activity,
                            sdkUid,
                            serverId,
                            roleId,
                            cpOrderId,
                            sku,
                            product,
                            amount,
                            coin,
                            cText,
                            BillingClient.ProductType.SUBS,
                            this)
                    }

                }
            } else {
                LogUtil.d("BillingClient 还没有准备好支付")
                activity.toastShort(activity.getString(R.string.google_pay_error_text) + billingResult.responseCode)
            }
        } else {
            LogUtil.d("BillingClient 还没有准备好支付")
            activity.toastShort(activity.getString(R.string.google_pay_error_text) + billingResult.responseCode)
        }
    }

    /**
     * Starts a one-time product purchase. After the checks it lists the user's existing in-app
     * purchases. One with the same sku is sent through payCallBack so the server can credit it and
     * its token can be consumed. Without a match it asks PayController for an order id with
     * ProductType.INAPP, and onGetOrderIdSuccess then calls launchGooglePay.
     */
    open fun googlePay(payParam: PayParam, onPayDialogListener: OnPayDialogListener) {
        if (payParam.ctext == null){
            cText = ""
        }
        mOnPayDialogListener = onPayDialogListener
        gameId = activity.getString(R.string.zalbezo_id)
        coin = activity.getString(R.string.currency_code)
        product = payParam.product
        roleId = payParam.roleid
        sdkUid = payParam.sdkuid
        amount = payParam.amount
        cpOrderId = payParam.cpOrderId
        serverId = payParam.serverId
        // A null ctext becomes an empty string, so cText is never null when it is sent with the
        // order.
        cText = payParam.ctext ?: ""
        sku = payParam.googleSku
        LogUtil.d("GooglePay sku: $sku")
        LogUtil.d("GooglePay gameId: $gameId" + "roleId:$roleId" + " sdkUid:$sdkUid"+" serverId:$serverId")
        LogUtil.d("GooglePay cpOrderId:$cpOrderId" + " amount:$amount" + " product:$product"+ "coin:$coin"+ "cText:$cText")

        if (StringUtils.isNullOrEmpty(sku) || sku == "0") {
            mOnPayDialogListener.onclose()
            LogUtil.d("sku不能为0或空")
            activity.toastShort(activity.getString(R.string.google_sku_error_text))
            return
        }

        if (StringUtils.isNullOrEmpty(roleId)
            || StringUtils.isNullOrEmpty(sdkUid)
            || StringUtils.isNullOrEmpty(serverId)
            || StringUtils.isNullOrEmpty(cpOrderId)
            || StringUtils.isNullOrEmpty(amount)
        ) {
            mOnPayDialogListener.onclose()
            LogUtil.d("请检查参数类型是否正确")
            activity.toastShort(activity.getString(R.string.pay_param_error_text))
            return
        }

        val billingResult: BillingResult = billingClient.isFeatureSupported("bbb")
        if (billingClient.isReady) {
            LogUtil.d("GooglePay Begin～")
            val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            LogUtil.d("BillingClient 准备好开始支付")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Example: a product whose earlier server report failed with a code other than 409
                // or 466 was never consumed. It shows up in this list on the next attempt and is
                // reported again.
                billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchasesList ->
                    //查询之前未消耗的订单
                    if (purchasesList.size > 0) {
                        LogUtil.d("queryPurchasesAsync消耗商品数量:" + purchasesList.size)
                        for (purchase in purchasesList) {
                            LogUtil.d("purchase.skus:" + purchase.products)
                            LogUtil.d(purchase.products[0])
                            //当前产品有未消耗的订单则进行消耗
                            if (purchase.products[0] == sku) {
                                LogUtil.d("有未消耗的订单，进行消耗")
                                // The leftover purchase goes to the server; on success, or on
                                // codes 409 and 466, its token is consumed. The return skips the
                                // new order, so this call ends without opening a billing flow.
                                payCallBack(purchase)
                                return@queryPurchasesAsync
                            }
                        }
                        LogUtil.d("有未消耗的订单，进行新的订单支付")
                        mController.getGoogleOrder(activity,
                            sdkUid,
                            serverId,
                            roleId,
                            cpOrderId,
                            sku,
                            product,
                            amount,
                            coin,
                            cText,
                            BillingClient.ProductType.INAPP,
                            this)
                    } else {
                        LogUtil.d("没有未消耗的订单，进行新的订单支付")
                        mController.getGoogleOrder(activity,
                            sdkUid,
                            serverId,
                            roleId,
                            cpOrderId,
                            sku,
                            product,
                            amount,
                            coin,
                            cText,
                            BillingClient.ProductType.INAPP,
                            this)
                    }

                }
            } else {
                LogUtil.d("BillingClient 还没有准备好支付")
                activity.toastShort(activity.getString(R.string.google_pay_error_text) + billingResult.responseCode)
            }
        } else {
            LogUtil.d("BillingClient 还没有准备好支付")
            activity.toastShort(activity.getString(R.string.google_pay_error_text) + billingResult.responseCode)
        }
    }

    /**
     * PayController calls this with the server order id, and skuType picks the launcher. The sku
     * and amount parameters are not used here because the launchers read the fields. The try only
     * covers what is thrown synchronously; failures inside the later query callbacks fall outside
     * it.
     */
    override fun onGetOrderIdSuccess(orderId: String, sku: String, amount: String, skuType: String) {
        try {
            if (skuType == BillingClient.ProductType.SUBS) {
                launchGoogleSubs(orderId, BillingClient.ProductType.SUBS)
            } else {
                launchGooglePay(orderId, BillingClient.ProductType.INAPP)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 发起订阅支付
     */
    private fun launchGoogleSubs(orderId: String, skuType: String) {
        LogUtil.d("launchGoogleSubs")
        val billingResult: BillingResult =
            billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        // Only when the device reports subscription support does it query the SkuDetails for sku.
        // Any other code calls onPayFail and shows the toast with that code.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                LogUtil.d("BillingClient.BillingResponseCode.OK")
                // A one-element list, so details are fetched for the current sku only.
                val skuList: ArrayList<String> = ArrayList()
                skuList.add(sku)
                val params = SkuDetailsParams.newBuilder()
                params.setSkusList(skuList).setType(skuType)
                billingClient.querySkuDetailsAsync(
                    params.build()
                ) { billingResult, skuDetailsList ->
                    LogUtil.d("querySkuDetailsAsync准备开始查询商品详情")
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null && skuDetailsList.size > 0) {
                            // The first details entry supplies the currency code and is also the
                            // product given to the billing flow. The code is additionally stored
                            // in shared preferences.
                            priceCurrencyCode = skuDetailsList[0].priceCurrencyCode
                            LogUtil.d("priceCurrencyCode:" + priceCurrencyCode)
                            SpUtils.putSpValue(activity, "google_price_currency_code", priceCurrencyCode)
                            // The query callback may run off the main thread, so launchBillingFlow
                            // is posted to the UI thread of the stored activity.
                            activity.runOnUiThread(Runnable {
                                LogUtil.d("orderId $orderId")
                                val flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList[0])
                                    .setObfuscatedAccountId(orderId)
                                    .setObfuscatedProfileId("$priceCurrencyCode$$amount")
                                    .build()
                                val response =
                                    billingClient.launchBillingFlow(activity, flowParams)
                                // The launch result is only logged; the purchase outcome arrives
                                // in purchasesUpdatedListener.
                                LogUtil.d("billingResult responseCode:" + response.responseCode)
                                LogUtil.d("billingResult debugMessage:" + response.debugMessage)
                                LogUtil.d("billingResult priceCurrencyCode:$priceCurrencyCode")
                            })
                        } else {
                            // A null or empty list means Play returned no product for this sku and
                            // type, and the payment ends as a failure.
                            onPayFail()
                            LogUtil.d("未找到对应商品，请联系客服")
                            activity.toastShort(activity.getString(R.string.google_sku_not_found_text))
                        }
                    } else {
                        onPayFail()
                        LogUtil.d("启动支付失败")
                        activity.toastShort(
                            "BillingFlowError:"
                                    + activity.getString(R.string.google_pay_error_text) + billingResult.responseCode
                        )
                    }
                }
            }

            else -> {
                onPayFail()
                LogUtil.d("启动支付失败")
                activity.toastShort(
                    "BillingFlowError:"
                            + activity.getString(R.string.google_pay_error_text) + billingResult.responseCode
                )
            }
        }
    }

    /**
     * 发起支付
     */
    private fun launchGooglePay(orderId: String, skuType: String) {
        LogUtil.d("launchGoogleSubs")
        // The response code of this check picks the route. OK uses the ProductDetails query,
        // FEATURE_NOT_SUPPORTED falls back to the SkuDetails query, and any other code ends in
        // onPayFail.
        val billingResult: BillingResult =
            billingClient.isFeatureSupported("fff")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                LogUtil.d("BillingClient.BillingResponseCode.OK")
                LogUtil.d("skuType:$skuType")
                // A single product entry for sku with the type passed in, which
                // onGetOrderIdSuccess always gives as INAPP.
                val queryProductDetailsParamsList = ArrayList<QueryProductDetailsParams.Product>()
                queryProductDetailsParamsList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(skuType)
                        .build())
                val queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                        .setProductList(queryProductDetailsParamsList)
                        .build()

                billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, skuDetailsList ->
                    LogUtil.d("querySkuDetailsAsync准备开始查询商品详情")
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList.size > 0) {
                            // oneTimePurchaseOfferDetails is read with !!, so the product must
                            // have a one-time offer. A product without one throws here, inside the
                            // async callback.
                            priceCurrencyCode = skuDetailsList[0].oneTimePurchaseOfferDetails!!.priceCurrencyCode
                            LogUtil.d("priceCurrencyCode:$priceCurrencyCode")
                            SpUtils.putSpValue(activity, "google_price_currency_code", priceCurrencyCode)
                            activity.runOnUiThread(Runnable {
                                LogUtil.d("orderId $orderId")
                                val productDetailsParamsList =
                                    listOf(
                                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // 设置商品详情
                                            .setProductDetails(skuDetailsList[0])
                                            .build()
                                    )
                                // Uses the same account and profile ids as the other routes, so
                                // payCallBack parses purchases from any route alike.
                                val flowParams = BillingFlowParams.newBuilder()
                                    // 设置ProductDetailsParam
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(orderId)
                                    .setObfuscatedProfileId("$priceCurrencyCode$$amount")
                                    .build()
                                val response =
                                    billingClient.launchBillingFlow(activity, flowParams)
                                LogUtil.d("billingResult responseCode:" + response.responseCode)
                                LogUtil.d("billingResult debugMessage:" + response.debugMessage)
                                LogUtil.d("billingResult priceCurrencyCode:$priceCurrencyCode")
                            })
                        } else {
                            onPayFail()
                            LogUtil.d("未找到对应商品，请联系客服")
                            activity.toastShort(activity.getString(R.string.google_sku_not_found_text))
                        }
                    } else {
                        onPayFail()
                        LogUtil.d("启动支付失败")
                        activity.toastShort(
                            "BillingFlowError:"
                                    + activity.getString(R.string.google_pay_error_text) + billingResult.responseCode
                        )
                    }
                }
            }

            // Follows the same steps as launchGoogleSubs, using the type passed in rather than
            // SUBS.
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                LogUtil.d("BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED")
                //发起旧版Sku支付
                val skuList: ArrayList<String> = ArrayList()
                skuList.add(sku)
                val params = SkuDetailsParams.newBuilder()
                params.setSkusList(skuList).setType(skuType)
                billingClient.querySkuDetailsAsync(
                    params.build()
                ) { billingResult, skuDetailsList ->
                    LogUtil.d("querySkuDetailsAsync准备开始查询商品详情")
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null && skuDetailsList.size > 0) {
                            priceCurrencyCode = skuDetailsList[0].priceCurrencyCode
                            LogUtil.d("priceCurrencyCode:" + priceCurrencyCode)
                            SpUtils.putSpValue(activity, "google_price_currency_code", priceCurrencyCode)
                            activity.runOnUiThread(Runnable {
                                LogUtil.d("orderId $orderId")
                                val flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList[0])
                                    .setObfuscatedAccountId(orderId)
                                    .setObfuscatedProfileId("$priceCurrencyCode$$amount")
                                    .build()
                                val response =
                                    billingClient.launchBillingFlow(activity, flowParams)
                                LogUtil.d("billingResult responseCode:" + response.responseCode)
                                LogUtil.d("billingResult debugMessage:" + response.debugMessage)
                                LogUtil.d("billingResult priceCurrencyCode:$priceCurrencyCode")
                            })
                        } else {
                            onPayFail()
                            LogUtil.d("未找到对应商品，请联系客服")
                            activity.toastShort(activity.getString(R.string.google_sku_not_found_text))
                        }
                    } else {
                        onPayFail()
                        LogUtil.d("启动支付失败")
                        activity.toastShort(
                            "BillingFlowError:"
                                    + activity.getString(R.string.google_pay_error_text) + billingResult.responseCode
                        )
                    }
                }
            }

            else -> {
                onPayFail()
                LogUtil.d("启动支付失败")
                activity.toastShort(
                    "BillingFlowError:"
                            + activity.getString(R.string.google_pay_error_text) + billingResult.responseCode
                )
            }
        }
    }

    /**
     * The server could not create an order. The listeners hear failure, then the server's message
     * is shown as the toast.
     */
    override fun onGetOrderIdError(error: String) {
        onPayFail()
        activity.toastShort(error)
    }

    /**
     * The server accepted the purchase. payAccount is passed to LaunchMonitor.payAfTrack and the
     * token is consumed. Only consumeFinishedListener then decides between onPaySuccess and
     * onPayFail.
     */
    override fun onGetGoogleCallbackSuccess(receiptToken: String, payAccount: String) {
        LaunchMonitor.getInstance(activity).payAfTrack(payAccount)
        activity.toastShort(activity.getString(R.string.successful_recharge))
        LogUtil.d("开始消费")
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(receiptToken)
            .build()
        billingClient.consumeAsync(consumeParams, consumeFinishedListener)
    }

    /**
     * The listeners hear failure first for every code. For 409 and 466 the token is still
     * consumed, so consumeFinishedListener later reports to the listeners a second time.
     */
    override fun onGetGoogleCallbackError(receiptToken: String, code: String) {
        onPayFail()
        if (code == "409") {
            //服务端已加元宝
            LogUtil.d("服务端已加过元宝")
            activity.toastShort(activity.getString(R.string.recharge_failure) + ":409")
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(receiptToken)
                .build()
            billingClient.consumeAsync(consumeParams, consumeFinishedListener)
        } else if (code == "466") {
            //黑名单支付失败
            LogUtil.d("黑名单支付失败")
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(receiptToken)
                .build()
            activity.toastShort(activity.getString(R.string.recharge_failure) + ":466")
            billingClient.consumeAsync(consumeParams, consumeFinishedListener)
        } else {
            // Any other code leaves the purchase unconsumed, so googlePay finds it on the next
            // attempt for the same sku and reports it again.
            activity.toastShort(activity.getString(R.string.recharge_failure) + ":$code")
        }
    }

    /**
     * Calls the pay listener before the dialog listener. An exception from the first, including an
     * unset lateinit, is caught and skips the second.
     */
    private fun onPayFail() {
        try {
            mOnGooglePayListener.onFaile()
            mOnPayDialogListener.onclose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same call order and the same catching as onPayFail.
     */
    private fun onPaySuccess() {
        try {
            mOnGooglePayListener.onSuccess()
            mOnPayDialogListener.onclose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by every consume call; OK is the only outcome treated as success.
     */
    private var consumeFinishedListener =
        ConsumeResponseListener { billingResult: BillingResult, _: String? ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                LogUtil.d("消费成功")
                onPaySuccess()
            } else {
                LogUtil.d("返回")
                onPayFail()
            }
        }

    /**
     * Receives every billing flow result. OK with a list means bought, USER_CANCELED means the
     * user cancelled, and anything else fails.
     */
    private var purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult: BillingResult, purchases: MutableList<Purchase>? ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                LogUtil.d("正常购买成功")
                for (purchase in purchases) {
                    LogUtil.d("正常购买成功" + purchase.isAcknowledged)
                    // Acknowledgement runs asynchronously and its result is only logged.
                    // payCallBack is called right away without waiting for it.
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        //确认购买
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                            LogUtil.d("billingResult" + it.responseCode)
                        }
                    }
                    // Each purchase in the list is reported, so a list of two purchases makes two
                    // server calls, each ending in its own success or failure callback.
                    payCallBack(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                LogUtil.d("用户取消")
                onPayFail()
            } else {
                LogUtil.d("其他")
                onPayFail()
            }
        }

    /**
     * Turns a purchase back into its server order. It reads the order id and the currency-amount
     * pair that the launch methods stored, then asks PayController to verify the token. The answer
     * comes back to onGetGoogleCallbackSuccess or onGetGoogleCallbackError. It is also used for
     * leftover purchases found by googlePay and googleSubPay.
     */
    open fun payCallBack(purchase: Purchase) {
        LogUtil.d("Google Pay CallBack purchase:$purchase")
        val orderId: String = purchase.accountIdentifiers!!.obfuscatedAccountId.toString()
        val payAccountList =
            purchase.accountIdentifiers!!.obfuscatedProfileId!!.split("$")
        val packageName = purchase.packageName
        val purchaseToken = purchase.purchaseToken
        // The first part is passed through StringUtils.getCurrencyCode before it is sent as the
        // region.
        val payAccountRegion = StringUtils.getCurrencyCode(payAccountList[0])
        val payAccount = payAccountList[1]
        LogUtil.d("Google Pay CallBack Result")
        LogUtil.d("Google Pay CallBack receiptToken:$purchaseToken")
        LogUtil.d("Google Pay CallBack orderId:$orderId")
        LogUtil.d("Google Pay CallBack payAccountRegion:$payAccountRegion")
        LogUtil.d("Google Pay CallBack payAccount:$payAccount")
        mController.getGoogleCallBack(
            activity,
            orderId,
            packageName,
            purchaseToken,
            payAccountRegion,
            payAccount,
            this)
    }

    /**
     * Ends the connection only if it is up. billingClient must have been created by init, or this
     * throws.
     */
    fun onDestroy() {
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    /**
     * Companion built on SingletonHolder with the constructor that takes an Activity.
     */
    companion object : SingletonHolder<EyouGmPayV7,Activity>(::EyouGmPayV7)
}
