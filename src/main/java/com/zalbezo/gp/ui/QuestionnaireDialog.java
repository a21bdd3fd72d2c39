/*
 * Shows a questionnaire web page in an immersive dialog for one server, role and user. The
 * constructor reads the game id from AccountConfig and calls show. show sets the window's
 * full-screen flags, configures a WebView with JavaScript, storage and a bridge named "android",
 * and loads a URL whose secret parameter is the Base64 of a JSON object. That object holds the ids
 * and a client secret taken from string resources. The page closes the dialog by calling closeJs;
 * no close callback reaches the caller.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbezo.gp.api.AccountConfig;
import com.zalbezo.gp.utils.Base64;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuestionnaireDialog {
    private Activity activity;
    private String userId;
    private String roleId;
    private String serverId;
    private String gameId;
    private Dialog dialog;
    private WebView webView;

    public QuestionnaireDialog(Activity activity, String serverId, String roleId, String userId) {
        this.activity = activity;
        gameId = AccountConfig.getInstance(activity).gameId;
        this.userId = userId;
        this.roleId = roleId;
        this.serverId = serverId;
        show();
    }

    public void show() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_questionnaire"));
        // The window is made non-focusable while the system UI flags are applied and is made
        // focusable again before show, so the flags are set before the dialog gains focus.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // API 19 and later get IMMERSIVE_STICKY, so bars swiped in by the user hide again; older
        // versions lack that flag and use LOW_PROFILE instead.
        int uiOptions = Build.VERSION.SDK_INT >= 19
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "webview"));
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        // File access, DOM storage and database storage are enabled for the page, and
        // LOAD_NO_CACHE makes every load go to the network rather than the cache.
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // A wide viewport with overview mode makes the page fit the dialog's width when it loads.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new QuestionnaireJsBridge(), "android");
        // Every link the page opens is loaded in this same WebView, and returning true marks the
        // load as handled.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });
        Map<String, String> map = new HashMap<>();
        // Keys here use snake_case, unlike the payment payload, and os is fixed at "1".
        map.put("game_id", gameId);
        map.put("user_id", userId);
        map.put("server_id", serverId);
        map.put("role_id", roleId);
        // The client secret comes from a string resource looked up by name.
        map.put("secret", activity.getString(MResource.getIdByName(activity, "string", "zalbezo_client_secret")));
        map.put("os", "1");
        JSONObject jsonObject = new JSONObject(map);
        // The payload and the URL carry the client secret, so neither is logged
        String otherUrl = "https://h5.sdkhost.example/qtn/?secret=" + Base64.encode(jsonObject.toString().getBytes());
        webView.loadUrl(otherUrl);
    }

    /**
     * Exposed to page scripts as window.android; WebView calls closeJs on its own thread, not the
     * UI thread.
     */
    final class QuestionnaireJsBridge {
        @JavascriptInterface
        public void closeJs() {
            LogUtil.d("closeJs");
            // Only closes the dialog; nothing is reported back to the code that opened it.
            dialog.dismiss();
        }
    }

}
