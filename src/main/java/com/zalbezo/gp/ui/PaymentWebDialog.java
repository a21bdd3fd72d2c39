/*
 * Opens a payment web page inside a dialog for one server, role and user. The constructor stores
 * the ids, reads the game id from AccountConfig and calls show2. show2 builds the dialog, sets up
 * a WebView with JavaScript and a bridge named "android", and loads a URL whose secret parameter
 * is the AES-encrypted, URL-encoded JSON of those ids. The page can close the dialog through
 * closeJs, and Back first walks the WebView history before dismissing. open constructs an instance
 * and keeps no reference to it.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalbezo.gp.api.AccountConfig;
import com.zalbezo.gp.utils.AESEncode;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentWebDialog {
    private Activity activity;
    private Dialog dialog;
    private WebView webView;
    private WebSettings settings;
    private String userId;
    private String roleId;
    private String serverId;
    private String gameId;
    private String extraInfo;

    public PaymentWebDialog(Activity activity, String serverId, String roleId, String userId, String extraInfo) {
        this.activity = activity;
        // The game id is read once here, so an open dialog keeps the value it started with.
        gameId = AccountConfig.getInstance(activity).gameId;
        this.userId = userId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.extraInfo = extraInfo;
        show2();
    }

    public void show2() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_mygift"));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    // Back steps through page history first; returning true consumes the event so
                    // the dialog does nothing else with it.
                    if (webView != null && webView.canGoBack()) { // 表示按返回键 时的操作
                        webView.goBack(); // 后退
                        return true; // 已处理
                    } else {
                        // With no history left, only the key-up event dismisses, so the down and
                        // up events of one press do not both act.
                        int action = event.getAction();
                        if (action == KeyEvent.ACTION_UP) {
                            LogUtil.d("postCountPayTask");
                            dismiss();
                        }
                    }
                }
                return false;
            }
        });
        dialog.show();
        // The lookup relies on setContentView having set the layout.
        webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "web_molpay"));
        // On API 19 and later images load with the page; on older versions image loading starts
        // off and onPageFinished turns it on, so text can appear first.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.requestFocusFromTouch();
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page scripts reach PaymentJsBridge as window.android; only its methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(new PaymentJsBridge(), "android");
        settings.setBuiltInZoomControls(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Re-enables image loading once the first page finishes, which matters only on the
                // older-API path above.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Every link the page opens is loaded in this same WebView, and returning true tells
            // WebView the load has been handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameId);
        map.put("serverid", serverId);
        map.put("uid", userId);
        map.put("roleid", roleId);
        // ctype, Ctext and OS are fixed values sent with every request.
        map.put("ctype", "1");
        map.put("Ctext", "");
        map.put("OS", "1");
        // The JSON comes from a HashMap, so its key order is not fixed.
        JSONObject jsonObject = new JSONObject(map);
        LogUtil.d("secret:" + jsonObject.toString());
        LogUtil.d("secret:" + encrypt(jsonObject.toString().trim()));
        // If encryption fails, encrypt returns "" and the URL carries an empty secret.
        String otherUrl = "https://pay.sdkhost.example/home/index/index?secret=" + URLEncoder.encode(encrypt(jsonObject.toString()).trim());
        LogUtil.d(otherUrl);
        // A fixed desktop-browser user agent replaces the WebView default before the page loads.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36");
        webView.loadUrl(otherUrl);
    }

    public static void open(Activity activity, String serverId, String roleId, String userId, String extraInfo) {
        new PaymentWebDialog(activity, serverId, roleId, userId, extraInfo);
    }

    public void dismiss() {
        // The null check covers calls made before show2 has created the dialog.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Returns the trimmed ciphertext, or "" if AESEncode throws. The failure is only printed,
     * never passed to the caller.
     */
    private String encrypt(String text) {
        try {
            AESEncode cryptoUtil = new AESEncode();
            return cryptoUtil.encrypt(text).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * WebView calls JavaScript interface methods on its own thread rather than the UI thread.
     */
    final class PaymentJsBridge {
        @JavascriptInterface
        public void closeJs() {
            dismiss();
        }
    }

}
