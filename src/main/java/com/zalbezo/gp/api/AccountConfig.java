package com.zalbezo.gp.api;

import android.content.Context;

import com.zalbezo.eyousdklib.R;
import com.zalbezo.gp.network.ApiConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's account settings for the older API: the game's ids from the string resources, and the
 * game server's address (ApiConfig.baseUrl, the SDK's one setting) with the path of each request.
 */
public class AccountConfig {
    private static AccountConfig instance;

    public String gameId;
    public String gameKey;
    public String appId;
    public String appKey;
    public String coinName;
    public String host;
    public String urlListUrl;
    public final String loginPath = "v2/user/login_device";
    public final String eyouLoginPath = "v2/user/login_account";
    public final String linePath = "v2/user/login_line";
    public final String createAccountPath = "v2/user/create_account";
    public final String bindEyouPath = "v2/user/bind_account";
    public final String bindLinePath = "v2/user/bind_line";
    public final String findPasswordPath = "v2/user/forget_password";
    public final String imTokenPath = "v2/im/get_token";
    public final String activePath = "v2/game/active_info";
    public final String upgradePath = "v2/game/upgrade";
    public final String snsPath = "v2/game/sns?gameid=";
    public final String checkPayPath = "v2/payment/check_pay";
    public final String verifyPayPath = "v2/payment/google_verify";
    public final String freePurchaseInfoPath = "v2/free_purchase/info";
    public final String freePurchaseRefundPath = "v2/free_purchase/action";
    private final Context context;
    private List<String> urlList;
    private String currentUrl;

    private AccountConfig(Context context) {
        this.context = context;
        load();
    }

    /** The settings, read again when the server's address setting has changed. */
    public static synchronized AccountConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AccountConfig(context.getApplicationContext());
        } else if (!ApiConfig.INSTANCE.getBaseUrl().equals(instance.host)) {
            instance.load();
        }
        return instance;
    }

    public static AccountConfig get(Context context) {
        return getInstance(context);
    }

    /** Reads the settings again: the game's ids and the server's address. */
    public void load() {
        gameId = context.getString(R.string.zalbezo_id);
        gameKey = context.getString(R.string.zalbezo_client_secret);
        appId = gameId;
        appKey = gameKey;
        coinName = context.getString(R.string.currency_code);
        host = ApiConfig.INSTANCE.getBaseUrl();
        urlListUrl = host + "v2/url_list";
        urlList = new ArrayList<>(Arrays.asList(host, host, host));
        currentUrl = null;
    }

    /** The server URL that answered the probe, or the configured one. */
    public String getServerUrl() {
        return currentUrl != null ? currentUrl : host;
    }

    public String getBaseUrl() {
        return host;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(ArrayList<String> urlList) {
        this.urlList = urlList;
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }
}
