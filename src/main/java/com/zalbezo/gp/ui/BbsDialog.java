/*
 * Opens a dialog holding a WebView that loads a remote forum page for the current player. The
 * constructor stores the player, role, server and display values and calls showDialog at once.
 * showDialog builds the window, configures the WebView, and packs those values, the game id and a
 * client secret into JSON. It encrypts the JSON with AESEncode and sends the URL-encoded result as
 * the secret query parameter. The page reaches back through JsBridge, exposed to scripts as
 * android, to close the dialog or write values into SpUtil storage. Links the page navigates to
 * open in an external app through openUrl.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 论坛(BBS)弹窗
 */
public class BbsDialog {

    /* 声明控件以及变量 */
    private Dialog      dialog;
    /**
     * Supplies resources, the orientation check, toasts, external intents and the SpUtil storage
     * context.
     */
    private Activity    activity;
    private WebView     webView;
    private WebSettings webSettings;    // WebView设置

    /**
     * These values are read only when showDialog copies them into the encrypted request.
     */
    private String uid;
    private String roleId;
    private String serverId;
    private String gameId;
    private String displayForce;
    private String text;


    /**
     * 等同于ini初始化，构造函数
     *
     * @param activity
     * @param serverId
     * @param roleId
     * @param uid
     * @param displayForce
     * @param text
     */
    public BbsDialog(Activity activity, String serverId, String roleId, String uid, String displayForce, String text) {
        this.activity = activity;
        // The game id comes from the shared account configuration, not from the caller.
        gameId        = AccountConfig.getInstance(activity).gameId;
        this.uid      = uid;
        this.roleId   = roleId;
        this.serverId = serverId;
        this.displayForce = displayForce;
        this.text     = text;
        // Showing the dialog is a side effect of construction, so creating the object is enough to
        // open it.
        showDialog();
    }

    /**
     * 显示论坛弹窗
     */
    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity,
                "style", "dialogAnim");  // 添加动画
        // 默认隐藏输入法
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Window features must be requested before setContentView adds content, which is why this
        // step comes before the layout choice below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is chosen once, from the orientation at the time the dialog opens.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_new_bbs"));
        }else {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_new_bbs_portrait"));
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the first event of a back press is handled; repeats from a held key fall
                // through. On key-up, back first steps through the page history, and closes the
                // dialog once no history is left.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP && webView != null && webView.canGoBack()) {
                        webView.goBack();
                        // Returning true consumes the key, so the dialog stays open after a
                        // history step. Every other path returns false and leaves the event to the
                        // dialog's default handling.
                        return true;
                    } else {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            LogUtil.d("postCountPayTask");
                            dismiss();
                        }
                    }
                }
                return false;
            }
        });

        dialog.show();

        webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "webview"));

        //对于low version 不再加载网络图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        //对于lollipop 以及以上的设备 允许同时加载http ,https ,data
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, compatibility mode lets an https page load some http
            // subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.requestFocusFromTouch();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Page scripts reach JsBridge as window.android. This works because JavaScript is enabled
        // on the line above.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setBackgroundColor(Color.TRANSPARENT);        //透明色

        // 隐藏网页内缩放控制按钮
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Shows a generic loading-error toast for each reported failure, then lets the
                // default handling run.
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns images back on after they were held back on older versions. On newer
                // versions the setting is already on, so nothing changes.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("OverrideUrl:" + url);
                // Every navigation the page asks for goes to an external app. Returning true stops
                // the WebView from loading it, so the WebView keeps the page loaded below.
                openUrl(url);
                return true;     //网页点击行为完全由我们自己处理
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // HashMap keeps no key order, so the order of fields in the resulting JSON is unspecified.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("gameid", gameId);
        data.put("serverid", serverId);
        data.put("uid", uid);
        data.put("roleid", roleId);
        data.put("ctype", "1");
        data.put("Ctext", text);
        data.put("OS", "1");
        data.put("display_force", displayForce);

        //添加client_secret
        data.put("client_secret", activity.getResources().getString(MResource.getIdByName(activity, "string", "zalbezo_client_secret")));

        //底色参数
        data.put("theme", "gold");

        JSONObject json = new JSONObject(data);

        // The whole JSON string is encrypted and then URL-encoded, so reserved characters in the
        // ciphertext cannot split the query string. The single-argument encode uses the platform's
        // default charset.
        String                  secret   = new AESEncode().encrypt(json.toString());
        LogUtil.d("aes:" + secret);

        String bbsurl = "https://bbs.example/bbs_v2/?secret=" + URLEncoder.encode(secret);
        LogUtil.d(bbsurl);
        // The word android is appended to the WebView's default user agent with no separator.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "android"); // 设备
        webView.loadUrl(bbsurl);
    }

    /**
     * Each method runs when page script calls it through the android object. Such calls arrive on
     * a WebView thread, not the main thread.
     */
    final class JsBridge {
        @JavascriptInterface
        public void closeJs() {
            try {
                dismiss();
                LogUtil.d("BbsDialog Close");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void getStorage(String key, String function) {
            LogUtil.d("getStorage key:" + key);
            LogUtil.d("getStorage function:" + function);
        }

        @JavascriptInterface
        public void setStorage(String key, String value) {
            LogUtil.d("setStorage key:" + key);
            LogUtil.d("setStorage values:" + value);
            // If the key or the value is null or empty, the method returns early, so nothing is
            // stored and dayClosetime keeps its old value.
            if (ZalbeZoUtil.isNullOrEmpty(key) || ZalbeZoUtil.isNullOrEmpty(value)) {
                return;
            }
            SpUtil.putString(activity, key, value);
            // A value of "1" stores the next local midnight in dayClosetime, and any other value
            // resets it to 0. Setting the hour to 24 makes the lenient calendar roll into the next
            // day. Milliseconds are not cleared, so a call at 15:20:45.123 gives the next day's
            // 00:00:00.123.
            if (value.equals("1")) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 24);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long timeInMillis = calendar.getTimeInMillis();//获取的是毫秒数
                SpUtil.putLong(activity, "dayClosetime", timeInMillis);
            } else {
                SpUtil.putLong(activity, "dayClosetime", 0L);
            }
        }

        @JavascriptInterface
        public void androidDayClose() {
            // Stores the same next-midnight timestamp as the "1" case of setStorage, without
            // writing any key from the page.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 24);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long timeInMillis = calendar.getTimeInMillis();//获取的是毫秒数
            SpUtil.putLong(activity, "dayClosetime", timeInMillis);
            LogUtil.d("BbsDialog androidDayClose");
        }
    }

    /**
     * 关闭
     */
    public void dismiss() {

        // showDialog sets dialog early, so this check matters only if dismiss runs before that
        // point.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 用外部应用打开链接
     */
    private void openUrl(String url) {

        try {
            Uri       uri    = Uri.parse(url);
            Intent    intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK starts the viewer in a task separate from the game activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // A URL that fails to parse, or that no installed app can open, ends here and is
            // dropped without telling the user. fillInStackTrace only records the trace.
            e.fillInStackTrace();
        }
    }
}
