/*
 * Runs a Google Play Billing purchase for a game client. It connects a BillingClient, asks the
 * game server to create an order, and launches the Play purchase flow for the sku the server
 * returns. It then sends each resulting purchase to the server for verification and consumes it.
 * One shared instance holds the billing client, the current activity and the current purchase's
 * parameters, so init must run before startInAppPurchase or startSubsPurchase. Control passes from
 * a start method to queryPurchases, and from there either straight to verifyPurchase or through
 * requestOrder, OrderVerifyCallback, SkuDetailsCallback and LaunchFlowRunnable. The Play purchase
 * update and the server's verify reply then lead to handleVerifyResponse, whose consume result
 * reaches the listeners.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zalbezo.gp.api.AccountApi;
import com.zalbezo.gp.api.AccountConfig;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnPayFinishListener;
import com.zalbezo.gp.listener.OrderResultListener;
import com.zalbezo.gp.ui.AlertUtil;
import com.zalbezo.gp.utils.AppsFlyerTracker;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.HttpUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton whose fields are overwritten by each purchase start, so it tracks one
 * purchase at a time.
 */
public class GooglePayManager {

    /**
     * Set anew by each start method and called after every success or failure report, including
     * the early exits for bad parameters.
     */
    private OnPayFinishListener completionListener;
    /**
     * Set once through setPayListener and kept across purchases; it receives the success or
     * failure outcome.
     */
    private OnGooglePayListener payListener;
    private static GooglePayManager instance;
    /**
     * Created in init; every other method dereferences it, so calling them before init throws a
     * NullPointerException.
     */
    BillingClient billingClient;

    /**
     * Order parameters copied from the last start call; requestOrder reads them later from the
     * asynchronous path.
     */
    private String coinName;
    private Activity activity;
    private String productName;
    private String sdkUid;
    private String amount;
    private String cpOrderId;
    private String roleId;
    private String serverId;
    private String sku;
    private String gameId;
    private String extraText;
    /**
     * First product detail returned by the sku query, stored here for LaunchFlowRunnable to build
     * the flow parameters.
     */
    SkuDetails skuDetails;
    /**
     * Currency of that product detail, also saved to preferences under "currency_code" and packed
     * into the profile id.
     */
    String currencyCode = "";


    /**
     * Double-checked lazy creation: the outer check skips locking once the instance exists, and
     * the inner check stops two racing threads from both creating it.
     */
    public static GooglePayManager getInstance() {
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the billing client with pending purchases enabled and purchasesUpdatedListener
     * attached, then starts the connection. The setup callbacks only log, so readiness is later
     * checked with isReady in the start methods.
     */
    public void init(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener).build();
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtil.d("onBillingSetupFinished");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                    LogUtil.d("onBillingServiceDisconnected");

                }
            });
        }
    }


    /**
     * Checks what the user already owns of the given type before ordering. Each owned purchase is
     * sent to verification. A new server order is requested only when the owned list is empty, and
     * a null result or null list stops here without notifying anyone.
     */
    public void queryPurchases(final Activity activity, final String sku, final String type) {
        LogUtil.d("querypurchases");
        if (billingClient != null) {
            if (!billingClient.isReady()) {
                LogUtil.d("queryPurchases:billingClient未准备好");
            }
            // Synchronous query of the local Play cache; it still runs when the client is not
            // ready, and the not-ready case is only logged.
            Purchase.PurchasesResult result = billingClient.queryPurchases(type);
            if (result == null) {
                LogUtil.d("result为NULL");
            } else {
                if (result.getPurchasesList() != null) {
                    // Any owned purchase, matching the sku or not, takes this branch, so no new
                    // order is created in that call.
                    if (result.getPurchasesList().size() > 0) {
                        for (Purchase purchase : result.getPurchasesList()) {
                            if (purchase.getSku().equals(sku)) {
                                // For a subscription that matches the sku, shows a dialog first:
                                // an active status with the formatted purchase date while it
                                // auto-renews, or a stopped status when renewal is off.
                                if (type.equals(BillingClient.SkuType.SUBS)) {
                                    String purchaseDate = TimeUtil.getInstance().formatTime(purchase.getPurchaseTime());
                                    String childname = "利用状態：有効";
                                    String childerId = "この度は\t" + purchaseDate + "\tで限定パスをご購入いただきありがとうございます。自動継続購入を停止する際にはGoogle Playで指示に沿って操作してください。";
                                    if (!purchase.isAutoRenewing()) {
                                        childerId = "自動継続購入は停止しました。限定パスを再購入する際にはGoogle Playで再度操作してください。";
                                        childname = "利用状態：停止";
                                    }
                                    AlertUtil.showTitledMessage(this.activity, childname, childerId);
                                }
                                // Both the matching and the other purchases go to verification, so
                                // pending ones are credited and consumed.
                                verifyPurchase(purchase);
                            } else {
                                verifyPurchase(purchase);
                            }

                        }
                    } else {
                        requestOrder(activity, sku, type);
                    }
                }
            }
        }

    }

    /**
     * Asks the server to create an order from the stored fields plus the product id. The reply
     * goes to OrderVerifyCallback, which remembers the product type for the later sku query.
     */
    public void requestOrder(final Activity activity, final String productId, final String productType) {
        AccountApi.getInstance().createGoogleOrder(activity, gameId, serverId, roleId, sdkUid, productName, amount, cpOrderId, productId, coinName, extraText, new OrderVerifyCallback(productType, activity));
    }



    public void setPayListener(OnGooglePayListener listener) {
        this.payListener = listener;
    }

    /**
     * Handles the server's order-creation reply. It succeeds only when status is "1" and code is
     * "100". It then reads ey_order_id, sku and amount from the nested data JSON and queries Play
     * for that sku's details.
     */
    private class OrderVerifyCallback implements OrderResultListener {
        final String type;
        final Activity activity;

        OrderVerifyCallback(String type, Activity activity) {
            this.type = type;
            this.activity = activity;
        }

        @Override
        public void onSuccess(String message) {
            try {
                JSONObject orderJson = new JSONObject(message);
                String status = orderJson.optString("status");
                String code = orderJson.optString("code");
                String msg = orderJson.optString("message");
                // Every other status or code reports failure and shows the server's message;
                // concatenating "" turns a missing message into a string.
                if (status.equals("1") && code.equals("100")) {
                    String dataString = orderJson.optString("data");
                    JSONObject dataJson = new JSONObject(dataString);
                    String eyOrderId = dataJson.optString("ey_order_id");
                    String sku = dataJson.optString("sku");
                    String amount = dataJson.optString("amount");

                    // The sku query uses the sku the server returned, not the one passed to the
                    // start method.
                    List<String> skuList = new ArrayList<>();
                    skuList.add(sku);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(type);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsCallback(eyOrderId, amount));

                } else {
                    notifyFailure();
                    AlertUtil.showMessage(activity, msg + "");
                }
            } catch (JSONException e) {
                // A malformed reply only prints the stack trace; no listener is told.
                e.printStackTrace();
            }
        }


        /**
         * A failed order request reports failure to the listeners.
         */
        @Override
        public void onFaile() {
            notifyFailure();
        }

        /**
         * Carries the server order id and amount from the order reply to the purchase launch.
         */
        private class SkuDetailsCallback implements SkuDetailsResponseListener {
            final String orderId;
            final String amount;

            SkuDetailsCallback(String orderId, String amount) {
                this.orderId = orderId;
                this.amount = amount;
            }

            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                LogUtil.d("querypurchases 准备开始查询商品详情");
                // A non-OK result or a null list returns without notifying any listener.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList == null) {
                        return;
                    }
                    if (skuDetailsList.size() > 0) {
                        // Only the first product detail is used; its currency and details are kept
                        // in the outer fields for the launch.
                        currencyCode = skuDetailsList.get(0).getPriceCurrencyCode();
                        SpUtil.put(activity, "currency_code", currencyCode);
                        skuDetails = skuDetailsList.get(0);
                        // The flow is launched on the UI thread because launchBillingFlow must run
                        // on the main thread.
                        activity.runOnUiThread(new LaunchFlowRunnable(this));
                    } else {
                        notifyFailure();
                        // An empty list means Play knows no such product, so failure is reported
                        // and the user is asked to contact support.
                        AlertUtil.showMessage(activity, "未找到对应商品，请联系客服");

                    }
                }
            }
            /**
             * Builds the purchase flow from the outer skuDetails and currencyCode and this
             * callback's orderId and amount. For example, currency USD and amount 9.99 give
             * profile id "USD$9.99", which verifyPurchase later splits.
             */
            private class LaunchFlowRunnable implements Runnable {
                final SkuDetailsCallback skuDetailsCallback;

                LaunchFlowRunnable(SkuDetailsCallback skuDetailsCallback) {
                    this.skuDetailsCallback = skuDetailsCallback;
                }

                @Override
                public void run() {
                    LogUtil.d("repadload2 " + orderId);
                    // 订单号放入账户ID，币种和金额以$拼接放入资料ID，供校验时读取
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .setObfuscatedAccountId(orderId)
                            .setObfuscatedProfileId(currencyCode + "$" + amount)
                            .build();
                    // The returned result is only logged; the purchase outcome arrives later in
                    // purchasesUpdatedListener.
                    BillingResult billingResult = GooglePayManager.this.billingClient.launchBillingFlow(GooglePayManager.OrderVerifyCallback.this.activity, flowParams);
                    LogUtil.d("billingResult1" + billingResult.getResponseCode());
                    LogUtil.d("billingResult1" + billingResult.getDebugMessage());
                    LogUtil.d("currency_code" + currencyCode);
                }
            }
        }
    }

    /**
     * Starts a one-time product purchase. It stores all parameters for the later order request,
     * checks them, and then goes on only when the client is ready and supports product details.
     * Otherwise it returns without calling either listener.
     */
    public void startInAppPurchase(Activity activity, String serverId, String roleId, String sdkUid,
                                   String productName, String amount, String cpOrderId, String sku, String extraText, OnPayFinishListener listener) {

        this.activity = activity;
        // A null extraText becomes empty so the order request never gets null for it.
        if (extraText == null) extraText = "";
        completionListener = listener;
        // gameId and coinName come from the app configuration, not from the caller.
        gameId = AccountConfig.getInstance(activity).gameId;
        coinName = AccountConfig.getInstance(activity).coinName;
        this.productName = productName;
        this.roleId = roleId;
        this.sdkUid = sdkUid;
        this.amount = amount;
        this.cpOrderId = cpOrderId;
        this.serverId = serverId;
        this.extraText = extraText;
        this.sku = sku;
        LogUtil.d("sku" + sku);
        LogUtil.d("Gameid: " + gameId + "roleId:" + this.roleId + " sdkUid:" + sdkUid + " serverId:" + serverId + " coOrderId:" + cpOrderId + " amount:" + amount + " product:" + productName + "coin" + coinName + "Ctext" + extraText);
        // A sku of "0" is rejected the same as an empty or null sku.
        if (TextUtils.isEmpty(sku) || sku.equals("0")) {
            if (completionListener != null) {
                completionListener.onFinish();
            }
            AlertUtil.showMessage(activity, "sku不能为0或则NULL");
            return;
        }
        // roleId, sdkUid, serverId, cpOrderId and amount are all required; productName and
        // extraText may be empty.
        if (TextUtils.isEmpty(this.roleId) || TextUtils.isEmpty(this.sdkUid) || TextUtils.isEmpty(serverId) ||
                TextUtils.isEmpty(cpOrderId) || TextUtils.isEmpty(amount)) {
            if (completionListener != null) {
                completionListener.onFinish();
            }
            AlertUtil.showMessage(activity, "请检查参数类型是否正确");
            return;
        }

        if (billingClient.isReady()) {
            LogUtil.d("billingClient 准备好开始支付");
            // This checks the PRODUCT_DETAILS feature, while the purchase itself uses the
            // sku-based INAPP type.
            BillingResult featureResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
            if (featureResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                queryPurchases(activity, sku, BillingClient.SkuType.INAPP);
            }
        }
    }

    /**
     * Same steps as startInAppPurchase, except it checks subscription support and queries SUBS
     * purchases, which adds the status dialog in queryPurchases.
     */
    public void startSubsPurchase(Activity activity, String serverId, String roleId, String sdkUid,
                                  String productName, String amount, String cpOrderId, String sku, String extraText, OnPayFinishListener listener) {

        this.activity = activity;
        if (extraText == null) extraText = "";
        completionListener = listener;
        gameId = AccountConfig.getInstance(activity).gameId;
        coinName = AccountConfig.getInstance(activity).coinName;
        this.productName = productName;
        this.roleId = roleId;
        this.sdkUid = sdkUid;
        this.amount = amount;
        this.cpOrderId = cpOrderId;
        this.serverId = serverId;
        this.extraText = extraText;
        this.sku = sku;
        LogUtil.d("sku" + sku);
        LogUtil.d("Gameid: " + gameId + "roleId:" + this.roleId + " sdkUid:" + sdkUid + " serverId:" + serverId + " coOrderId:" + cpOrderId + " amount:" + amount + " product:" + productName + "coin" + coinName + "Ctext" + extraText);
        if (TextUtils.isEmpty(sku) || sku.equals("0")) {
            if (completionListener != null) {
                completionListener.onFinish();
            }
            AlertUtil.showMessage(activity, "sku不能为0或则NULL");
            return;
        }
        if (TextUtils.isEmpty(this.roleId) || TextUtils.isEmpty(this.sdkUid) || TextUtils.isEmpty(serverId) ||
                TextUtils.isEmpty(cpOrderId) || TextUtils.isEmpty(amount)) {
            if (completionListener != null) {
                completionListener.onFinish();
            }
            AlertUtil.showMessage(activity, "请检查参数类型是否正确");
            return;
        }

        if (billingClient.isReady()) {
            LogUtil.d("billingClient 准备好开始支付");
            // Devices without subscription support stop here silently.
            BillingResult featureResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (featureResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                queryPurchases(activity, sku, BillingClient.SkuType.SUBS);
            }
        }
    }

    /**
     * Receives the outcome of the launched flow. On OK, each returned purchase is acknowledged if
     * needed and then verified with the server. A cancel or any other error reports failure.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                LogUtil.d("正常购买成功");
                for (Purchase purchase : purchases) {
                    LogUtil.d("正常购买成功" + purchase.isAcknowledged());
                    // An unacknowledged purchase would be refunded by Play, so it is acknowledged
                    // at once; the acknowledge result is only logged.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                LogUtil.d("billingResult" + billingResult.getResponseCode());
                            }
                        });
                    }
                    // Verification runs without waiting for the acknowledge callback.
                    verifyPurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                LogUtil.d("用户取消");
                notifyFailure();
            } else {
                LogUtil.d("其他");
                notifyFailure();
            }
        }
    };

    /**
     * Final step of a credited purchase: a successful consume reports success, any other result
     * reports failure.
     */
    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {

        @Override
        public void onConsumeResponse(BillingResult billingResult, String s) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogUtil.d("消费成功");
                notifySuccess();
            } else {
                LogUtil.d("返回");
                notifyFailure();
            }
        }
    };


    /**
     * Sends the purchase token, package name, currency and server order id to the verify endpoint.
     * It recovers the order id and currency from the identifiers set in LaunchFlowRunnable. The
     * reply goes to handleVerifyResponse.
     */
    private void verifyPurchase(final Purchase purchase) {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        String eyOrderId = accountIdentifiers.getObfuscatedAccountId();
        String profileId = accountIdentifiers.getObfuscatedProfileId();
        // The $ is escaped because split takes a regex; "USD$9.99" gives ["USD", "9.99"], and
        // index 0 is the currency.
        String[] payData = profileId.split("\\$");
        Map<String, String> param = new HashMap<>();
        param.put("package_name", purchase.getPackageName());
        param.put("receipt_token", purchase.getPurchaseToken());
        // The currency code is turned into the region value the server expects by the helper.
        param.put("pay_account_region", ZalbeZoUtil.getCurrencyCode(payData[0]));
        param.put("ey_order_id", eyOrderId);
        // The four fields are joined into one order_info value, the only form field posted.
        String orderInfo = ZalbeZoUtil.spliceParam(param);
        Map<String, String> params = new HashMap<>();
        params.put("order_info", orderInfo);
        String requestUrl = AccountConfig.getInstance(activity).getBaseUrl() + AccountConfig.getInstance(activity).verifyPayPath;
        HttpUtil.post(requestUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleVerifyResponse(response, purchase);

            }

            @Override
            public void onFailure(Call call, Exception exception, int id) {
                // A network failure reports failure and asks the user to retry; the purchase is
                // left unconsumed, so a later queryPurchases finds it again.
                notifyFailure();
                LogUtil.d("SECOND_REQUEST " + "Call" + call + "Exception " + exception.toString() + "arg2 " + id);
                LogUtil.d("支付成功，提交服务器失败,尝试重新请求");
                AlertUtil.showMessageRes(GooglePayManager.this.activity, MResource.getIdByName(GooglePayManager.this.activity, "string", "network_error_request_again"));
            }

        });

    }

    /**
     * Interprets the server's verify reply. Status "1" means the order was credited: it shows
     * success, reports the amount to AppsFlyer and consumes the purchase. Any other status reports
     * failure. Codes 409 and 466 also consume the purchase, so the listeners get this failure and
     * then the consume result.
     */
    private void handleVerifyResponse(String response, Purchase purchase) {
        // An empty or blank reply is treated as a failed request.
        if (response == null || "".equals(response.trim())) {
            AlertUtil.showMessageRes(activity, MResource.getIdByName(activity, "string", "request_order_error"));
            notifyFailure();
            return;
        }
        LogUtil.d("服务器返回数据 : " + response);
        try {
            JSONObject jsonData = new JSONObject(response);
            String status = jsonData.optString("status");
            String message = jsonData.optString("message");
            String code = jsonData.optString("code");
            String afTrack = jsonData.optString("AfTrack");
            if (status.equals("1")) {
                AlertUtil.showMessageRes(activity, MResource.getIdByName(activity, "string", "successful_recharge"));
                AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();

                String profileId = accountIdentifiers.getObfuscatedProfileId();

                // Index 1 is the amount packed at launch; for "USD$9.99" it is "9.99".
                String[] payData = profileId.split("\\$");
                LogUtil.d("payData.length" + payData.length);
                // The client-side AppsFlyer report runs only when the stored "af_report_topup"
                // flag is "1"; it defaults to "0".
                String af_topupValue = (String) SpUtil.get(activity, "af_report_topup", "0");
                if (af_topupValue.equals("1")) {
                    LogUtil.d("开启客户端AF打点");
                    AppsFlyerTracker.getInstance().reportClientTopUp(activity, payData[1]);
                }
                AppsFlyerTracker.getInstance().reportTopUp(activity, payData[1]);
                LogUtil.d("开始消费");
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // Consuming lets the same product be bought again; consumeListener then reports
                // success or failure.
                billingClient.consumeAsync(consumeParams, consumeListener);
            } else {
                notifyFailure();
                // Per the logs, 409 means the server already credited this order and 466 a
                // blacklist rejection; both consume the purchase so it no longer stays owned.
                if (code.equals("409")) {
                    LogUtil.d("服务端已加过元宝");
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.consumeAsync(consumeParams, consumeListener);

                } else if (code.equals("466")) {
                    LogUtil.d("黑名单支付失败");
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.consumeAsync(consumeParams, consumeListener);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the pay listener's failure callback first, then the completion callback; either may be
     * null.
     */
    final void notifyFailure() {
        if (payListener != null) {
            payListener.onFaile();
        }
        if (completionListener != null) {
            completionListener.onFinish();
        }
    }

    /**
     * Success counterpart of notifyFailure, called only from consumeListener after a successful
     * consume.
     */
    private void notifySuccess() {
        if (payListener != null) {
            payListener.onSuccess();
        }
        if (completionListener != null) {
            completionListener.onFinish();
        }
    }

    /**
     * Ends the connection only while ready; a later purchase needs init again to reconnect.
     */
    public void disconnect() {
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }
}
