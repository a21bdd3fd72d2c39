/*
 * Sends the SDK's account, login, binding, payment and settings requests to a backend and passes
 * each reply to a listener or callback. Most methods build either a form map or a JSON object that
 * AESEncode encrypts into one "payload" field, post it with HttpUtil to a URL built from
 * AccountConfig (host or getServerUrl() plus a path), and parse the JSON reply in the async
 * callback. State is shared through SpUtil preferences: the login methods write slg_user_id and
 * the *_is_bound flags that the bind methods read, fetchActiveInfo writes the flags that the
 * is*Enabled getters read, and queryFreePurchase stores the google_order_id that
 * refundFreePurchase needs. fetchBaseUrl picks a reachable base URL from a list of three and can
 * refresh that list once.
 */
package com.zalbezo.gp.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.gp.af.LaunchMonitor;
import com.zalbezo.gp.listener.ActiveCallback;
import com.zalbezo.gp.listener.ErrorCallback;
import com.zalbezo.gp.listener.ImTokenCallback;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnFreePurchaseRefundListener;
import com.zalbezo.gp.listener.OnFreePurchaseListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OrderResultListener;
import com.zalbezo.gp.listener.PurchaseCallback;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.ui.AlertUtil;
import com.zalbezo.gp.ui.BindDialog2;
import com.zalbezo.gp.im.ui.IMActivity;
import com.zalbezo.gp.ui.ProgressWheel;
import com.zalbezo.gp.utils.AESEncode;
import com.zalbezo.gp.utils.DeviceUtils;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.HttpUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.MD5Utils;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton, so every caller shares the one mUrlListFetchEnabled flag.
 */
public class AccountApi {

    /**
     * The single instance built by getInstance(); null until the first call.
     */
    private static AccountApi instance;
    /**
     * Lets fetchBaseUrl ask the server for a new URL list at most once. It starts true and is set
     * false only after a reply with status "1" has been applied. A failed request, an unparsable
     * body or any other status leaves it true, so a later fetchBaseUrl round can ask again.
     */
    private boolean mUrlListFetchEnabled = true;

    static {
        Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    }

    /**
     * Double-checked creation. The outer null test skips the lock on every call after the first.
     * The inner test, run under the class lock, stops two threads that both saw null from each
     * building an instance.
     */
    public static AccountApi getInstance() {
        if (instance == null) {
            synchronized (AccountApi.class) {
                if (instance == null) {
                    instance = new AccountApi();
                }
            }
        }
        return instance;
    }

    /**
     * 创建谷歌订单
     *
     * @param context
     * @param game_id
     * @param server_id
     * @param role_id
     * @param cp_order_id
     * @param userId
     * @param sku
     */
    public void createGoogleOrder(Context context, final String game_id,
                                  final String server_id, final String role_id, final String userId,
                                  final String productName, final String overAllPrice,
                                  String cp_order_id, String sku, String currency,
                                  String ctext, final OrderResultListener listener) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("game_id", game_id);
            params.put("user_id", userId);
            params.put("server_id", server_id);
            params.put("role_id", role_id);
            params.put("cp_order_id", cp_order_id);
            params.put("sku", sku);
            params.put("product_name", productName);
            params.put("amount", overAllPrice);
            params.put("currency", currency);
            params.put("version", ZalbeZoUtil.getVersionName(context));
            // Concatenating with "" turns whatever object SpUtil returns for android_device_id
            // into a String without a cast; the same value is sent as hdid.
            String hdid = "" + SpUtil.get(context, "android_device_id", "");
            params.put("Ctext", ctext);
            params.put("hdid", hdid);
            // The advertising id is read through the application context under the key advertId. A
            // non-String stored value makes the cast throw, and the outer catch handles that.
            params.put("advertiserid", (String) SpUtil.get(context.getApplicationContext(), "advertId", ""));
            params.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
            // The return value of spliceParam is what the server receives as order_info. The
            // signed map already holds Ctext, hdid, advertiserid and appsflyer_id, so these are
            // part of it too.
            String sign = ZalbeZoUtil.spliceParam(params);
            params.put("order_info", sign);
            LogUtil.d("google order map=" + params);
            // The path has no leading slash, so the URL is only well formed when getServerUrl()
            // ends with "/". fetchBaseUrl adds a trailing slash to the URLs it receives.
            HttpUtil.post(AccountConfig.get(context).getServerUrl() + "v2/payment/google_order.php", params, new HttpCallback() {

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.i("谷歌下单接口： " + response);
                    // Any HTTP success counts, whatever the body's status. The listener gets the
                    // raw body unparsed and must check the order result itself.
                    listener.onSuccess(response);
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    // No error detail is passed on; the listener only learns that the request
                    // failed.
                    listener.onFaile();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 遍历寻找可用的域名接口
     *
     * @param context
     * @param callback
     */
    public void fetchBaseUrl(final Context context, final PurchaseCallback callback) {
        // Tries up to three base URLs in turn and reports the first that answers. Any response
        // counts as success, whatever its body. Each candidate is the preference urllistN if
        // stored, otherwise entry N of AccountConfig's URL list. The default is evaluated even
        // when the preference exists, so that list must hold at least three entries by the time
        // each index is read. On the first URL, setCurrentUrl runs before the callback.
        final String url = (String) SpUtil.get(context, "urllist0", AccountConfig.get(context).getUrlList().get(0));
        HttpUtil.get(url, new HttpCallback() {

            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("chenggong");
                AccountConfig.get(context).setCurrentUrl(url);
                callback.onSuccess(url);
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                LogUtil.d("shibai" + e);
                // Second candidate, tried only after the first fails. Here callback.onSuccess runs
                // before setCurrentUrl, so code in onSuccess that reads AccountConfig's current
                // URL still sees the earlier value.
                final String backupUrl1 = (String) SpUtil.get(context, "urllist1", AccountConfig.get(context).getUrlList().get(1));
                HttpUtil.get(backupUrl1, new HttpCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.d("chenggong222");
                        callback.onSuccess(backupUrl1);
                        AccountConfig.get(context).setCurrentUrl(backupUrl1);
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int id) {
                        // Third and last candidate from the current list, with the same
                        // callback-before-setCurrentUrl order as the second.
                        final String backupUrl2 = (String) SpUtil.get(context, "urllist2", AccountConfig.get(context).getUrlList().get(2));
                        HttpUtil.get(backupUrl2, new HttpCallback() {

                            @Override
                            public void onResponse(String response, int id) {
                                callback.onSuccess(backupUrl2);
                                AccountConfig.get(context).setCurrentUrl(backupUrl2);
                            }

                            @Override
                            public void onFailure(Call call, Exception e, int id) {
                                // All three candidates have failed. If a list refresh is still
                                // allowed, a new list is requested and the whole round starts
                                // again. If the refresh is not allowed, or it fails or returns a
                                // status other than "1", the callback is never invoked.
                                if (mUrlListFetchEnabled) {
                                    HttpUtil.post(AccountConfig.get(context).urlListUrl, new HttpCallback() {

                                        @Override
                                        public void onResponse(String response, int id) {
                                            LogUtil.d("BURL" + response);
                                            JSONObject urlListJson;
                                            try {
                                                urlListJson = new JSONObject(response);
                                                // Only status "1" is applied. Any other status
                                                // leaves the stored lists and the flag unchanged,
                                                // and the search ends without a callback.
                                                if (urlListJson.optString("status").equals("1")) {

                                                    String url1 = urlListJson.optString("url1");
                                                    String url2 = urlListJson.optString("url2");
                                                    String url3 = urlListJson.optString("url3");
                                                    // The trailing-slash decision is made from url1
                                                    // alone and then applied to all three. For example,
                                                    // url1 "a" gives slash "/", so url1 becomes "a/" and
                                                    // url2 "b/" becomes "b//". url1 "a/" gives slash "",
                                                    // so url2 "b" stays "b".
                                                    String slash = "/";
                                                    if (url1.endsWith("/")) {
                                                        slash = "";
                                                    }
                                                    LogUtil.d("BURL111" + url1 + slash);
                                                    ArrayList<String> urlList = new ArrayList<>();
                                                    urlList.add(0, url1 + slash);
                                                    urlList.add(1, url2 + slash);
                                                    urlList.add(2, url3 + slash);
                                                    // The new list is written to preferences because
                                                    // these keys take priority over AccountConfig's
                                                    // defaults. Later rounds, and later app runs, try
                                                    // these URLs first.
                                                    SpUtil.put(context, "urllist0", url1 + slash);
                                                    SpUtil.put(context, "urllist1", url2 + slash);
                                                    SpUtil.put(context, "urllist2", url3 + slash);
                                                    AccountConfig.get(context).setUrlList(urlList);
                                                    // Starts a fresh round over the new list with the
                                                    // same callback. Clearing the flag keeps later
                                                    // rounds from requesting the list again.
                                                    fetchBaseUrl(context, callback);
                                                    mUrlListFetchEnabled = false;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // A failed list request is ignored, so the caller's
                                        // callback is never invoked.
                                        @Override
                                        public void onFailure(Call call, Exception e, int id) {

                                        }
                                    });
                                }

                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * Asks the server for an IM token. On status "1" with code "100", it calls callback.onSuccess
     * first and then opens IMActivity with roleId, serverId, sdkUid and token as extras. The URL
     * is host plus imTokenPath, not getServerUrl(), so fetchBaseUrl's choice does not affect this
     * request.
     */
    public void getImToken(final Activity activity, final String serverId, final String roleId, final String userId, final ImTokenCallback callback) {
        String androidId = getAndroidId(activity);
        // Seconds since the epoch, made by integer division. For example, 12345678 ms gives
        // "12345". checkPayLock sends milliseconds instead.
        String rtime = String.valueOf(System.currentTimeMillis() / 1000);
        HashMap<String, String> params = new HashMap<>();
        // The signature input is gameId, androidId, roleId, rtime, serverId and userId in that
        // order, followed by the fixed key text. Reordering the parts changes the MD5 digest sent
        // as sign. trim() removes only leading and trailing whitespace.
        String signString = AccountConfig.get(activity).gameId +
                androidId +
                roleId +
                rtime +
                serverId +
                userId +
                "YOUR_IM_SIGN_KEY";
        params.put("userid", userId);
        params.put("serverid", serverId);
        params.put("roleid", roleId);
        // hdinfo carries the same android id that went into the signature string, so the two must
        // come from one getAndroidId call.
        params.put("hdinfo", androidId);
        params.put("gameid", AccountConfig.get(activity).gameId);
        params.put("rtime", rtime);
        params.put("sign", MD5Utils.md5Sign(signString.trim()));
        HttpUtil.post(AccountConfig.get(activity).host + AccountConfig.get(activity).imTokenPath, params, new HttpCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("getIMTonken: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when status or code is missing, which ends in
                    // callback.onFailure. token uses optString, so a reply without a token still
                    // succeeds and passes "" as the extra.
                    String status = jsonObject.getString("status");
                    String code = jsonObject.getString("code");
                    String token = jsonObject.optString("token");
                    if ("1".equals(status) && "100".equals(code)) {
                        callback.onSuccess();
                        activity.startActivity(new Intent(activity, IMActivity.class).putExtra("roleId", roleId).putExtra("serverId", serverId).putExtra("sdkUid", userId).putExtra("token", token));
                    } else {
                        callback.onFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                callback.onFailure();
            }
        });
    }


    /**
     * 检测是否可以支付
     *
     * @param context
     * @param roleId
     */
    public void checkPayLock(final Context context, String roleId, final String sdkuid) {
        // Asks the server whether payment is locked for this role and user. Nothing is reported
        // back to the caller; the result is only written to preferences. The sign is the MD5 of
        // gameId, hdid, roleId, the millisecond timestamp, sdkuid and gameKey, concatenated in
        // that order.
        Map<String, String> params = new HashMap<>();
        final String hdid = "" + SpUtil.get(context, "android_device_id", "");
        // Milliseconds since the epoch, unlike getImToken's seconds. The same string is both sent
        // as time and placed in the signature.
        final String timestamp = "" + System.currentTimeMillis();
        final String signString = AccountConfig.get(context).gameId + hdid + roleId +
                timestamp + sdkuid + AccountConfig.get(context).gameKey;
        params.put("gameid", AccountConfig.get(context).gameId);
        params.put("userid", sdkuid);
        params.put("roleid", roleId);
        params.put("hdid", hdid);
        params.put("time", timestamp);
        params.put("sign", MD5Utils.md5Sign(signString));
        LogUtil.d("aesString" + params);
        LogUtil.d("MD5Utils" + MD5Utils.md5Sign(signString));

        LogUtil.d("ss" + AccountConfig.get(context).getServerUrl() + AccountConfig.get(context).checkPayPath);
        HttpUtil.post(AccountConfig.get(context).getServerUrl() + AccountConfig.get(context).checkPayPath, params, new HttpCallback() {

            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("checkPay response:" + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // This endpoint uses the capitalised keys Status and Islock. optString returns
                    // "" for a missing key, which matches neither check, so nothing is stored.
                    String status = jo.optString("Status");
                    String islock = jo.optString("Islock");
                    if (status.equals("1")) {
                        if (islock.equals("1")) {
                            // The lock is recorded in two places: the current time under locktime,
                            // and "1" under a key equal to the user id itself. For example, sdkuid
                            // "1234" gives an entry "1234" = "1". A later unlocked reply does not
                            // remove either entry.
                            SpUtil.put(context, "locktime", TimeUtil.getInstance().getCurrentTime());
                            SpUtil.put(context, sdkuid, islock);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure is ignored and leaves earlier lock entries as they are.
            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * 获取安卓的 androidid
     *
     * @param context
     */
    public String getAndroidId(Context context) {
        // Reads ANDROID_ID from Settings.Secure. If that returns null, it tries the same key name
        // in Settings.System. It can still return null when both are absent.
        ContentResolver cr = context.getContentResolver();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = Settings.System.getString(cr, Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * 获取 FB按钮的登陆状态
     *
     * @param context
     * @param listener
     */
    public void fetchActiveInfo(final Context context, final String gameId, final String gameKey, final String serverId, final String roleId, final String uid, final OnActiveListener listener) {
        // Fetches server-side feature switches for this user and role, then saves them to
        // preferences. The post goes to getServerUrl() plus activePath with game, user, server and
        // role ids, os "1", app version, advertising id, android id, AppsFlyer id and the stored
        // fcm_token. The listener hears only about a parsed reply whose Status is "1"; all other
        // outcomes are silent.
        HashMap<String, String> map = new HashMap<>();
        map.put("gameid", gameId); // 游戏id
        map.put("gamekey", gameKey); // 游戏key
        map.put("uid", uid); // 用户id
        map.put("serverid", serverId); // 区服id
        map.put("roleid", roleId); // 角色id
        map.put("os", "1"); // 平台
        String versionname = ZalbeZoUtil.getVersionName(context);

        map.put("version", versionname); // app 版本号
        String token = (String) SpUtil.get(context, "fcm_token", "");
        LogUtil.d("token:" + token);
        String gaid = (String) SpUtil.get(context.getApplicationContext(), "advertId", "");
        String androidId = getAndroidId(context);
        map.put("advertiserid", gaid);
        map.put("android_id", androidId);
        map.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        // dtoken is always present in the form. It holds the stored FCM token, or "" when the
        // token is null or empty.
        if (token != null && !token.equals("")) {
            map.put("dtoken", token);
        } else {
            map.put("dtoken", "");
        }
        LogUtil.i("map" + map);
        LogUtil.d("url" + AccountConfig.get(context).getServerUrl() + AccountConfig.get(context).activePath);
        HttpUtil.post(AccountConfig.get(context).getServerUrl() + AccountConfig.get(context).activePath, map, new HttpCallback() {

            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("getActiveinfo response:" + response);
                // Runs for every HTTP response, before and regardless of parsing: when the
                // preference nutoken is "1", tokenf is set to "1".
                if (SpUtil.get(context, "nutoken", "0").equals("1")) {
                    SpUtil.put(context, "tokenf", "1");
                }
                try {
                    JSONObject jo = new JSONObject(response);
                    // optString gives "" for any missing key. A "" flag is stored as is and counts
                    // as off in the is*Enabled getters, because they accept only "1".
                    String rStatus = jo.optString("Status");
                    String rShare = jo.optString("Share");
                    String rInvite = jo.optString("Invite");
                    String rLike = jo.optString("Like");

                    String cnpaymentflag = jo.optString("cnpaymentflag");
                    String rateflag = jo.optString("rateflag");
                    String paymentflag = jo.optString("paymentflag");
                    String bbs = jo.optString("isShowBBS");
                    String fbflag = jo.optString("fbflag");
                    String freebuyflag = jo.optString("act_free_buy");
                    String recall_flag = jo.optString("recall_flag");
                    String question_flag = jo.optString("question_flag");
                    String af_report_topup = jo.optString("af_report_topup");
                    // Eleven flags are stored, and only when Status is "1". Another Status leaves
                    // the previous values in place and skips the listener.
                    if (rStatus.equals("1")) {
                        SpUtil.put(context, "fbshare", rShare);
                        SpUtil.put(context, "fbinvite", rInvite);
                        SpUtil.put(context, "fblike", rLike);
                        SpUtil.put(context, "cnpaymentflag", cnpaymentflag);
                        SpUtil.put(context, "rateflag", rateflag);
                        SpUtil.put(context, "paymentflag", paymentflag);
                        SpUtil.put(context, "fbflag", fbflag);
                        SpUtil.put(context, "af_report_topup", af_report_topup);
                        SpUtil.put(context, "freebuyflag", freebuyflag);
                        SpUtil.put(context, "recall_flag", recall_flag);
                        SpUtil.put(context, "question_flag", question_flag);
                        if (listener != null) {
                            // The listener receives six booleans in the order fb, payment, share,
                            // rate, recall, question. Each is read back from the preferences just
                            // written, so the getters and this call always agree.
                            listener.onSuccess(isFbEnabled(context).booleanValue(), isPaymentEnabled(context).booleanValue(), isShareEnabled(context).booleanValue(), isRateEnabled(context).booleanValue(), isRecallEnabled(context).booleanValue(), isQuestionEnabled(context).booleanValue());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A network failure is ignored, and the listener is not called.
            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Sends the game id, version name, package name (as currentbuildid) and isios "0" to
     * upgradePath on getServerUrl(). UpgradeCallback stores display flags, may show the upgrade
     * dialog, and reports to the listener.
     */
    public void checkUpgrade(final Context context, final ActiveCallback listener) {
        Map<String, String> params = new HashMap<>();
        params.put("gameid", AccountConfig.get(context).gameId);
        String version = ZalbeZoUtil.getVersionName(context);
        LogUtil.d("versionName:" + version);
        params.put("version", version);
        params.put("currentbuildid", context.getPackageName());
        params.put("isios", "0");
        HttpUtil.post(AccountConfig.get(context).getServerUrl() + AccountConfig.get(context).upgradePath, params, new UpgradeCallback(this, context, listener));
    }

    /**
     * Posts username and email to findPasswordPath. Success needs Status "1" and Code "100",
     * written with capital letters, unlike the login endpoints. On a server refusal onFail gets
     * the Code value. On a parse or network error it gets the exception text, so callers cannot
     * tell a code from an error message by type.
     */
    public void findPassword(final Context context, final String username, final String email, final ErrorCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("email", email);
        HttpUtil.post(AccountConfig.get(context).getServerUrl() + AccountConfig.get(context).findPasswordPath, params, new HttpCallback() {

            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("findMyWord onResponse :" + response);

                try {
                    JSONObject jo = new JSONObject(response);
                    String status = jo.getString("Status");
                    String code = jo.getString("Code");
                    if ("1".equals(status) && "100".equals(code)) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(e.toString());
                }

            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                callback.onFail(e.toString());
            }
        });
    }


    /**
     * Reads paymentflag as stored by fetchActiveInfo. It defaults to "0" before any fetch, so the
     * result is false until the server sends "1". Only an exact "1" gives true, and the boxed
     * result is never null.
     */
    public Boolean isPaymentEnabled(Context context) {
        String paymentFlag = (String) SpUtil.get(context, "paymentflag", "0");
        LogUtil.d("paymentflag＝＝＝＝＝＝＝" + paymentFlag);
        if ("1".equals(paymentFlag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule for fbflag: only a stored "1" gives true, and the default "0" gives false.
     */
    public Boolean isFbEnabled(Context context) {
        String flag = (String) SpUtil.get(context, "fbflag", "0");
        LogUtil.d("fbflag＝＝＝＝＝＝＝" + flag);
        if ("1".equals(flag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when any one of the three stored flags is "1". For example, share "0", invite "1" and
     * like "" give true. All three default to "0".
     */
    public Boolean isShareEnabled(Context context) {
        String share = (String) SpUtil.get(context, "fbshare", "0");
        String invite = (String) SpUtil.get(context, "fbinvite", "0");
        String like = (String) SpUtil.get(context, "fblike", "0");
        if ("1".equals(share) || "1".equals(invite) || "1".equals(like)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same "1"-only rule, applied to rateflag as stored by fetchActiveInfo.
     */
    public Boolean isRateEnabled(Context context) {
        String flag = (String) SpUtil.get(context, "rateflag", "0");
        LogUtil.d("rateflag＝＝＝＝＝＝＝" + flag);
        if ("1".equals(flag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same "1"-only rule, applied to recall_flag.
     */
    public Boolean isRecallEnabled(Context context) {
        String flag = (String) SpUtil.get(context, "recall_flag", "0");
        LogUtil.d("recall_flag＝＝＝＝＝＝＝" + flag);
        if ("1".equals(flag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same "1"-only rule, applied to question_flag.
     */
    public Boolean isQuestionEnabled(Context context) {
        String flag = (String) SpUtil.get(context, "question_flag", "0");
        LogUtil.d("question_flag＝＝＝＝＝＝＝" + flag);
        if ("1".equals(flag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 使用 androidid登录接口
     *
     * @param activity
     * @param listener
     */
    public void loginWithAndroidId(final Activity activity, String action, final OnLoginListener listener) {
        // Logs in with the device identity. game_id, os "1", device_uuid and action are put into
        // JSON, encrypted with AESEncode and posted as the single form field payload to host plus
        // loginPath. device_uuid comes from DeviceUtils.INSTANCE.getAdvertId, not from
        // getAndroidId. Only a JSONException raised while building the request is caught here, and
        // then the listener is not called.
        try {
            JSONObject params = new JSONObject();
            params.put("game_id", AccountConfig.get(activity).gameId);
            params.put("os", "1");
            // Concatenating with "" makes the value a String, so device_uuid is always present in
            // the JSON.
            params.put("device_uuid", "" + DeviceUtils.INSTANCE.getAdvertId(activity));
            params.put("action", action);
            String json = params.toString().trim();
            String aesString = new AESEncode().encrypt(json);
            LogUtil.d("androidId jsonObject:" + json);
            LogUtil.d("login aesString:" + aesString);
            final HashMap<String, String> payloadParams = new HashMap<>();
            payloadParams.put("payload", aesString);
            LogUtil.d("请求的URL:" + AccountConfig.get(activity).host + AccountConfig.get(activity).loginPath);
            HttpUtil.post(AccountConfig.get(activity).host + AccountConfig.get(activity).loginPath, payloadParams, new HttpCallback() {

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("login response:" + response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        // An empty reply object does nothing at all, and the listener is not
                        // called.
                        if (jo.length() != 0) {
                            String status = jo.getString("status");
                            String code = jo.getString("code");
                            // On success, every field below is read with getString before any
                            // preference is written. A missing field throws before anything is
                            // stored and ends in onLoginFailed. An empty data string ends the
                            // handling without calling the listener.
                            if (status.equals("1") && code.equals("100")) {
                                String data = jo.getString("data");
                                if (data != null) {
                                    if (data.length() != 0) {
                                        JSONObject loginData = new JSONObject(data);
                                        String user_id = loginData.getString("user_id");
                                        String is_new_user = loginData.getString("is_new_user");
                                        String twitter_is_bound = loginData.getString("twitter_is_bound");
                                        String line_is_bound = loginData.getString("line_is_bound");
                                        String account_is_bound = loginData.getString("eyou_is_bound");
                                        String email_is_bound = loginData.getString("email_is_bound");
                                        String phone_is_bound = loginData.getString("phone_is_bound");
                                        // The slg_user_id saved here is what bindPlatformAccount,
                                        // loginWithLine and bindLineAccount check before they send
                                        // anything.
                                        SpUtil.put(activity, "is_new_user", is_new_user);
                                        SpUtil.put(activity, "twitter_is_bound", twitter_is_bound);
                                        SpUtil.put(activity, "line_is_bound", line_is_bound);
                                        SpUtil.put(activity, "eyou_is_bound", account_is_bound);
                                        SpUtil.put(activity, "email_is_bound", email_is_bound);
                                        SpUtil.put(activity, "phone_is_bound", phone_is_bound);
                                        SpUtil.put(activity, "slg_user_id", user_id);
                                        SpUtil.put(activity, "slg_login_type", "androidid_login");
                                        // Tracking runs before the listener, with an empty login
                                        // type for this path.
                                        LaunchMonitor.Companion.getInstance(activity).loginTrack(user_id, "");
                                        listener.onLoginSuccessful(user_id);
                                    }
                                }
                            } else {
                                // getString throws when message is absent. The alert is then
                                // skipped, and the catch reports onLoginFailed with the reLogin
                                // prefix instead.
                                String message = jo.getString("message");
                                AlertUtil.showMessage(activity, message);
                                listener.onLoginFailed(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onLoginFailed("reLogin fail:" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    LogUtil.d("reLogin fail:" + e.getMessage());
                    // The network_error text is looked up by resource name through MResource, so
                    // that string resource must exist in the host app.
                    AlertUtil.showMessage(activity, activity.getString(MResource.getIdByName(activity, "string", "network_error")));
                    listener.onLoginFailed("reLogin fail:" + e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用平台账号登录接口
     *
     * @param activity
     * @param userName
     * @param password
     * @param listener
     */
    public void loginWithPlatformAccount(final Activity activity, final String userName, final String password, final OnLoginListener listener) {
        // Logs in with a platform user name and password sent in the encrypted payload to host
        // plus eyouLoginPath. On success it stores the bound flags, login type eyou_login, the
        // user name and password, and slg_user_id. It then tracks the login and calls
        // onLoginSuccessful with the user id. Unlike loginWithAndroidId, it does not read or store
        // is_new_user.
        try {
            JSONObject params = new JSONObject();
            params.put("game_id", AccountConfig.get(activity).gameId);
            params.put("os", "1");
            params.put("device_uuid", "" + DeviceUtils.INSTANCE.getAdvertId(activity));
            params.put("user_name", userName);
            params.put("password", password);
            String json = params.toString().trim();
            String aesString = new AESEncode().encrypt(json);
            LogUtil.d("AcmeLogin Aes:" + aesString);
            final HashMap<String, String> payloadParams = new HashMap<>();
            payloadParams.put("payload", aesString);
            LogUtil.d("请求的URL:" + AccountConfig.get(activity).host + AccountConfig.get(activity).eyouLoginPath);
            HttpUtil.post(AccountConfig.get(activity).host + AccountConfig.get(activity).eyouLoginPath, payloadParams, new HttpCallback() {

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("AcmeLogin response:" + response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.length() != 0) {
                            String status = jo.getString("status");
                            String code = jo.getString("code");
                            // The success test is the same as in the other login paths, with the
                            // two checks in the opposite order. As there, every data field is read
                            // before anything is stored.
                            if (code.equals("100") && status.equals("1")) {
                                String data = jo.getString("data");
                                if (data != null) {
                                    if (data.length() != 0) {
                                        JSONObject loginData = new JSONObject(data);
                                        String user_id = loginData.getString("user_id");
                                        String twitter_is_bound = loginData.getString("twitter_is_bound");
                                        String line_is_bound = loginData.getString("line_is_bound");
                                        String account_is_bound = loginData.getString("eyou_is_bound");
                                        String email_is_bound = loginData.getString("email_is_bound");
                                        String phone_is_bound = loginData.getString("phone_is_bound");
                                        SpUtil.put(activity, "twitter_is_bound", twitter_is_bound);
                                        SpUtil.put(activity, "line_is_bound", line_is_bound);
                                        SpUtil.put(activity, "eyou_is_bound", account_is_bound);
                                        SpUtil.put(activity, "email_is_bound", email_is_bound);
                                        SpUtil.put(activity, "phone_is_bound", phone_is_bound);
                                        SpUtil.put(activity, "slg_login_type", "eyou_login");
                                        SpUtil.put(activity, "slg_eyou_username", userName);
                                        SpUtil.put(activity, "slg_eyou_password", password);
                                        SpUtil.put(activity, "slg_user_id", user_id);
                                        LaunchMonitor.Companion.getInstance(activity).loginTrack(user_id, "eyou_login");
                                        listener.onLoginSuccessful(user_id);
                                    }
                                }
                            } else {
                                // A refusal shows the server's message and passes it to the
                                // listener. A reply without message goes to the catch instead.
                                String message = jo.getString("message");
                                AlertUtil.showMessage(activity, message);
                                listener.onLoginFailed(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onLoginFailed("AcmeLogin fail:" + e.toString());
                    }
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    LogUtil.d("AcmeLogin fail:" + e.toString());
                    AlertUtil.showMessage(activity, activity.getString(MResource.getIdByName(activity, "string", "network_error")));
                    listener.onLoginFailed("AcmeLogin fail:" + e.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定平台账号接口
     *
     * @param activity
     * @param repeatPassword
     */
    public void bindPlatformAccount(final Activity activity, final ProgressWheel progressWheel, String userName, String password, String repeatPassword, String email, final OnBindListener listener) {
        // The checks run in order: all four fields present, email format, passwords equal, and a
        // stored slg_user_id. The first that fails shows its localized message and returns without
        // calling the listener or sending anything.
        if (ZalbeZoUtil.isNullOrEmpty(userName) || ZalbeZoUtil.isNullOrEmpty(password) || ZalbeZoUtil.isNullOrEmpty(repeatPassword) || ZalbeZoUtil.isNullOrEmpty(email)) {
            AlertUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "input_complete_text")));
            return;
        }
        if (!ZalbeZoUtil.isEmail(email)) {
            AlertUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "email_error_text")));
            return;
        }
        if (!password.equals(repeatPassword)) {
            AlertUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "password_different_text")));
            return;
        }
        String uid = (String) SpUtil.get(activity, "slg_user_id", "");
        if (ZalbeZoUtil.isNullOrEmpty(uid)) {
            AlertUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "userid_null_text")));
            return;
        }
        // The spinner is shown only after every check has passed. Both HTTP callbacks hide it
        // again.
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
        try {
            // The stored uid identifies the account being bound. repeatPassword is used only for
            // the equality check above and is not sent.
            JSONObject params = new JSONObject();
            params.put("game_id", AccountConfig.get(activity).gameId);
            params.put("os", "1");
            params.put("user_id", uid);
            params.put("user_name", userName);
            params.put("password", password);
            params.put("email", email);
            String json = params.toString().trim();
            String aesString = new AESEncode().encrypt(json);
            LogUtil.d("bind acme login AesString" + aesString);
            final HashMap<String, String> payloadParams = new HashMap<>();
            payloadParams.put("payload", aesString);
            LogUtil.d("请求的URL:" + AccountConfig.get(activity).host + AccountConfig.get(activity).bindEyouPath);
            HttpUtil.post(AccountConfig.get(activity).host + AccountConfig.get(activity).bindEyouPath, payloadParams, new HttpCallback() {

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("bind acme response:" + response);
                    // The spinner is hidden before parsing, so it goes away for every server
                    // reply, including an unparsable one.
                    if (progressWheel != null) {
                        progressWheel.stopSpinning();
                        progressWheel.setVisibility(View.GONE);
                    }
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.length() != 0) {
                            String status = jo.getString("status");
                            String code = jo.getString("code");
                            if (code.equals("100") && status.equals("1")) {
                                // BindDialog2 keeps its dialog in a static field. It is dismissed
                                // only on success, so after a refusal the user can retry in the
                                // same dialog.
                                if (BindDialog2.dialog != null) {
                                    BindDialog2.dialog.dismiss();
                                }
                                AlertUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "bind_eyou_success_text")));
                                // The bound flag is set locally right away, without waiting for
                                // the next login reply to report it.
                                SpUtil.put(activity, "eyou_is_bound", "1");
                                listener.onSuccess("bind acme account success");
                            } else {
                                String message = jo.getString("message");
                                AlertUtil.showMessage(activity, message);
                                listener.onFaile("bind acme account fail:" + message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFaile("bind acme account fail:" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    LogUtil.d("bind acme login fail:" + e.getMessage());
                    if (progressWheel != null) {
                        progressWheel.stopSpinning();
                        progressWheel.setVisibility(View.GONE);
                    }
                    AlertUtil.showMessage(activity, activity.getString(MResource.getIdByName(activity, "string", "network_error")));
                    listener.onFaile("bind acme account fail:" + e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loginWithLine(final Activity activity, String line_user_id, String access_token, final OnLoginListener listener) {
        // Logs in with a Line user id and access token. It still requires a slg_user_id from an
        // earlier login and alerts and returns when that is missing. The request sends
        // device_uuid, line_user_id and access_token, but not the stored uid. On success it stores
        // login type line_login and the returned user id.
        String uid = (String) SpUtil.get(activity, "slg_user_id", "");
        if (ZalbeZoUtil.isNullOrEmpty(uid)) {
            AlertUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "userid_null_text")));
            return;
        }
        if (ZalbeZoUtil.isNullOrEmpty(line_user_id)) {
            AlertUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "line_userid_null_text")));
            return;
        }
        if (ZalbeZoUtil.isNullOrEmpty(access_token)) {
            AlertUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "line_accesstoken_null_text")));
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("game_id", AccountConfig.get(activity).gameId);
            params.put("os", "1");
            params.put("device_uuid", "" + DeviceUtils.INSTANCE.getAdvertId(activity));
            params.put("line_user_id", line_user_id);
            params.put("access_token", access_token);
            String json = params.toString().trim();
            String aesString = new AESEncode().encrypt(json);
            LogUtil.d("line Login aesString:" + aesString);
            final HashMap<String, String> payloadParams = new HashMap<>();
            payloadParams.put("payload", aesString);
            LogUtil.d("请求的URL:" + AccountConfig.get(activity).host + AccountConfig.get(activity).linePath);
            HttpUtil.post(AccountConfig.get(activity).host + AccountConfig.get(activity).linePath, payloadParams, new HttpCallback() {

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("line login response:" + response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.length() != 0) {
                            String status = jo.getString("status");
                            String code = jo.getString("code");
                            // Same success rule and read-before-write order as the other login
                            // paths; the user id in the reply replaces the stored slg_user_id.
                            if (code.equals("100") && status.equals("1")) {
                                String data = jo.getString("data");
                                if (data != null) {
                                    if (data.length() != 0) {
                                        JSONObject loginData = new JSONObject(data);
                                        String user_id = loginData.getString("user_id");
                                        String twitter_is_bound = loginData.getString("twitter_is_bound");
                                        String line_is_bound = loginData.getString("line_is_bound");
                                        String account_is_bound = loginData.getString("eyou_is_bound");
                                        String email_is_bound = loginData.getString("email_is_bound");
                                        String phone_is_bound = loginData.getString("phone_is_bound");
                                        SpUtil.put(activity, "twitter_is_bound", twitter_is_bound);
                                        SpUtil.put(activity, "line_is_bound", line_is_bound);
                                        SpUtil.put(activity, "eyou_is_bound", account_is_bound);
                                        SpUtil.put(activity, "email_is_bound", email_is_bound);
                                        SpUtil.put(activity, "phone_is_bound", phone_is_bound);
                                        SpUtil.put(activity, "slg_login_type", "line_login");
                                        SpUtil.put(activity, "slg_user_id", user_id);
                                        LaunchMonitor.Companion.getInstance(activity).loginTrack(user_id, "line_login");
                                        listener.onLoginSuccessful(user_id);
                                    }
                                }
                            } else {
                                String message = jo.getString("message");
                                AlertUtil.showMessage(activity, message);
                                listener.onLoginFailed(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onLoginFailed("line login fail:" + e.toString());
                    }
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    LogUtil.d("line login fail:" + e.toString());
                    AlertUtil.showMessage(activity, activity.getString(MResource.getIdByName(activity, "string", "network_error")));
                    listener.onLoginFailed("line login fail:" + e.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void bindLineAccount(final Activity activity, String line_user_id, String access_token, final OnLoginListener listener) {
        // Binds a Line account to the stored user. Unlike loginWithLine, it sends user_id and no
        // device_uuid. It runs the same three checks, each showing its own localized message and
        // returning silently.
        String uid = (String) SpUtil.get(activity, "slg_user_id", "");
        if (ZalbeZoUtil.isNullOrEmpty(uid)) {
            AlertUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "userid_null_text")));
            return;
        }
        if (ZalbeZoUtil.isNullOrEmpty(line_user_id)) {
            AlertUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "line_userid_null_text")));
            return;
        }
        if (ZalbeZoUtil.isNullOrEmpty(access_token)) {
            AlertUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "line_accesstoken_null_text")));
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("game_id", AccountConfig.get(activity).gameId);
            params.put("os", "1");
            params.put("user_id", uid);
            params.put("line_user_id", line_user_id);
            params.put("access_token", access_token);
            String json = params.toString().trim();
            String aesString = new AESEncode().encrypt(json);
            LogUtil.d("line Login aesString:" + aesString);
            final HashMap<String, String> payloadParams = new HashMap<>();
            payloadParams.put("payload", aesString);
            LogUtil.d("请求的URL:" + AccountConfig.get(activity).host + AccountConfig.get(activity).bindLinePath);
            HttpUtil.post(AccountConfig.get(activity).host + AccountConfig.get(activity).bindLinePath, payloadParams, new HttpCallback() {

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("line login response:" + response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.length() != 0) {
                            String status = jo.getString("status");
                            String code = jo.getString("code");
                            // Success only sets line_is_bound to "1" and reports through
                            // onLoginSuccessful with fixed text, not a user id. Callers that treat
                            // the argument as a user id will receive that text.
                            if (code.equals("100") && status.equals("1")) {
                                AlertUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "bind_line_success_text")));
                                SpUtil.put(activity, "line_is_bound", "1");
                                listener.onLoginSuccessful("bind line success");
                            } else {
                                String message = jo.getString("message");
                                AlertUtil.showMessage(activity, message);
                                listener.onLoginFailed("bind line fail:" + message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onLoginFailed("bind line fail:" + e.toString());
                    }
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    LogUtil.d("bind line fail:" + e.toString());
                    AlertUtil.showMessage(activity, activity.getString(MResource.getIdByName(activity, "string", "network_error")));
                    listener.onLoginFailed("bind line fail:" + e.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openSocialLinks(final Activity activity) {
        // The game id is appended straight after snsPath, and no form fields are sent. The Twitter
        // and Wiki values, "" when missing, are passed to followUsOnTwitter in that order.
        // Failures are ignored.
        HttpUtil.post(AccountConfig.get(activity).host + AccountConfig.get(activity).snsPath + AccountConfig.get(activity).gameId, new HttpCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject josfb = new JSONObject(response);
                    String line_url = josfb.optString("Wiki");
                    String twitter_url = josfb.optString("Twitter");
                    String msg = josfb.optString("Msg");
                    LogUtil.d("SnS response:" + response);
                    ZalbeZoUtil.getInstance().followUsOnTwitter(activity, twitter_url, line_url);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }


    public void createAccount(final Activity activity, String userName, String psw, String email, final OnLoginListener listener) {
        // Registers a new platform account and, on success, stores the same bound flags as the
        // login paths, plus login type account_login and the new user id. Unlike the other login
        // methods, it shows no alert. onLoginFailed gets the server message, the exception text,
        // or the localized network_error string, without a prefix.
        try {
            JSONObject params = new JSONObject();
            // The value is put directly, without "" +. org.json's put drops a key whose value is
            // null, so a null advertising id would leave device_uuid out of the payload.
            params.put("device_uuid", DeviceUtils.INSTANCE.getAdvertId(activity));
            params.put("os", "1");
            params.put("game_id", AccountConfig.get(activity).gameId);
            params.put("user_name", userName);
            params.put("password", psw);
            params.put("email", email);
            String json = params.toString().trim();
            String aesString = new AESEncode().encrypt(json);
            LogUtil.d("create account aesString:" + aesString);
            final HashMap<String, String> payloadParams = new HashMap<>();
            payloadParams.put("payload", aesString);
            String url = AccountConfig.get(activity).host + AccountConfig.get(activity).createAccountPath;
            LogUtil.d("请求的URL:" + url);
            HttpUtil.post(url, payloadParams, new HttpCallback() {
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("create account response:" + response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.length() != 0) {
                            String status = jo.getString("status");
                            String code = jo.getString("code");
                            if (code.equals("100") && status.equals("1")) {
                                String data = jo.getString("data");
                                if (data != null) {
                                    if (data.length() != 0) {
                                        JSONObject loginData = new JSONObject(data);
                                        String user_id = loginData.getString("user_id");
                                        String twitter_is_bound = loginData.getString("twitter_is_bound");
                                        String line_is_bound = loginData.getString("line_is_bound");
                                        String account_is_bound = loginData.getString("eyou_is_bound");
                                        String email_is_bound = loginData.getString("email_is_bound");
                                        String phone_is_bound = loginData.getString("phone_is_bound");
                                        SpUtil.put(activity, "twitter_is_bound", twitter_is_bound);
                                        SpUtil.put(activity, "line_is_bound", line_is_bound);
                                        SpUtil.put(activity, "eyou_is_bound", account_is_bound);
                                        SpUtil.put(activity, "email_is_bound", email_is_bound);
                                        SpUtil.put(activity, "phone_is_bound", phone_is_bound);
                                        SpUtil.put(activity, "slg_login_type", "account_login");
                                        SpUtil.put(activity, "slg_user_id", user_id);
                                        LaunchMonitor.Companion.getInstance(activity).loginTrack(user_id, "account_login");
                                        listener.onLoginSuccessful(user_id);
                                    }
                                }
                            } else {
                                String message = jo.getString("message");
                                listener.onLoginFailed(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onLoginFailed(e.toString());
                    }
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    LogUtil.d("create account fail:" + e.toString());
                    listener.onLoginFailed(activity.getString(MResource.getIdByName(activity, "string", "network_error")));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void queryFreePurchase(final Activity activity, PayParam payParam, final OnFreePurchaseListener listener) {
        // Queries the free-purchase state for the role and SKU in payParam. On success the reply's
        // status fields and google_order_id are stored, which refundFreePurchase later requires,
        // and one listener method is chosen. A refusal, a parse failure or a network failure calls
        // error() with the message, the exception text or the network_error string.
        try {
            JSONObject params = new JSONObject();
            params.put("game_id", AccountConfig.get(activity).gameId);
            params.put("user_id", payParam.sdkuid);
            params.put("server_id", payParam.serverId);
            params.put("role_id", payParam.roleid);
            params.put("sku", payParam.googleSku);
            String json = params.toString().trim();
            String aesString = new AESEncode().encrypt(json);
            final HashMap<String, String> payloadParams = new HashMap<>();
            payloadParams.put("payload", aesString);
            String url = AccountConfig.get(activity).host + AccountConfig.get(activity).freePurchaseInfoPath;
            LogUtil.d("getFreePurchaseInfoUrl:" + url);
            HttpUtil.post(url, payloadParams, new HttpCallback() {
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("FreePurchase:" + response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.length() != 0) {
                            String code = jo.getString("code");
                            String status = jo.getString("status");
                            if (code.equals("100") && status.equals("1")) {
                                String data = jo.getString("data");
                                if (data != null) {
                                    if (data.length() != 0) {
                                        JSONObject freePurchaseJO = new JSONObject(data);
                                        String banner_url = freePurchaseJO.getString("banner_url");
                                        String is_purchasable = freePurchaseJO.getString("is_purchasable");
                                        String purchase_status = freePurchaseJO.getString("purchase_status");
                                        String refund_status = freePurchaseJO.getString("refund_status");
                                        String giftpack_status = freePurchaseJO.getString("giftpack_status");
                                        String google_order_id = freePurchaseJO.getString("google_order_id");
                                        // These fields are stored before dispatch, so they are
                                        // kept even when purchase_status matches no branch below.
                                        // refund_status and giftpack_status are stored but do not
                                        // affect which listener method runs.
                                        SpUtil.put(activity, "is_purchasable", is_purchasable);
                                        SpUtil.put(activity, "purchase_status", purchase_status);
                                        SpUtil.put(activity, "giftpack_status", giftpack_status);
                                        SpUtil.put(activity, "refund_status", refund_status);
                                        SpUtil.put(activity, "google_order_id", google_order_id);
                                        if (purchase_status != null) {
                                            // purchase_status "0" with is_purchasable "0" calls
                                            // expired(). "0" with any other is_purchasable value,
                                            // for example "1", calls unpurchased("0", banner_url).
                                            // "1" calls purchased. Any other value calls no
                                            // listener method.
                                            if (purchase_status.equals("0")) { //未购买
                                                if (is_purchasable.equals("0")) { //不可购买
                                                    listener.expired();
                                                } else {
                                                    listener.unpurchased(purchase_status, banner_url);
                                                }
                                            } else if (purchase_status.equals("1")) { //已购买
                                                listener.purchased(purchase_status, banner_url);
                                            }
                                        }
                                    }
                                }
                            } else {
                                String message = jo.getString("message");
                                listener.error(message);
                                LogUtil.d("GetFreePurchaseInfo:" + message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.error(e.toString());
                    }
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    LogUtil.d("GetFreePurchaseInfo Fail:" + e.toString());
                    listener.error(activity.getString(MResource.getIdByName(activity, "string", "network_error")));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refundFreePurchase(final Activity activity, PayParam payParam, String action, final OnFreePurchaseRefundListener listener) {
        try {
            // Requires the google_order_id stored by an earlier queryFreePurchase. Without it,
            // onFail is called at once and no request is sent.
            String google_order_id = (String) SpUtil.get(activity, "google_order_id", "");
            if (ZalbeZoUtil.isNullOrEmpty(google_order_id)) {
                listener.onFail("google_order_id is null");
                return;
            }
            JSONObject params = new JSONObject();
            params.put("game_id", AccountConfig.get(activity).gameId);
            params.put("user_id", payParam.sdkuid);
            params.put("server_id", payParam.serverId);
            params.put("role_id", payParam.roleid);
            params.put("google_order_id", google_order_id);
            // action is forwarded unchecked. Success calls onSuccess with the fixed text
            // "success". A refusal passes the server message, and a network failure the
            // network_error string.
            params.put("action", action);
            String json = params.toString().trim();
            String aesString = new AESEncode().encrypt(json);
            final HashMap<String, String> payloadParams = new HashMap<>();
            payloadParams.put("payload", aesString);
            HttpUtil.post(AccountConfig.get(activity).host + AccountConfig.get(activity).freePurchaseRefundPath, payloadParams, new HttpCallback() {
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("freePurchaseRefund:" + response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.length() != 0) {
                            String code = jo.getString("code");
                            String status = jo.getString("status");
                            if (code.equals("100") && status.equals("1")) {
                                listener.onSuccess("success");
                            } else {
                                String message = jo.getString("message");
                                listener.onFail(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFail(e.toString());
                    }
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    listener.onFail(activity.getString(MResource.getIdByName(activity, "string", "network_error")));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
