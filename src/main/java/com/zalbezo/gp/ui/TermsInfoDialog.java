/*
 * Shows a fixed policy page in a web dialog and calls the caller's CloseListener when the user
 * leaves it. The user can leave by pressing Back, or the page can call closeJs through the
 * "android" bridge. A null listener only logs and shows nothing, so both exits can call it without
 * a check. show3 picks a landscape or portrait layout from the current orientation, sets up the
 * WebView and loads the page. Links inside the page do not navigate. TermsDialog uses the close
 * callback to show its own dialog again.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;

public class TermsInfoDialog implements View.OnClickListener {
    private CloseListener closeListener;
    private Activity activity;
    private Dialog dialog;

    public TermsInfoDialog(Activity activity, CloseListener closeListener) {
        this.closeListener = closeListener;
        // Skipping show3 here keeps both exits from calling onClose on a null listener; activity
        // also stays unset.
        if (closeListener == null) {
            LogUtil.d("onPriavcyTermInfoListenerFail");
        } else {
            this.activity = activity;
            show3();
        }
    }

    /**
     * Both are assigned in show3 and used by its callbacks.
     */
    private WebView webView;
    private WebSettings settings;

    public void show3() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Orientation is read once when the dialog is built, and the layout is chosen from it
        // then.
        if (activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_term_agreement_info_layout"));
        } else {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_term_agreement_info_layout_portrait"));
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    TermsInfoDialog.this.dialog.dismiss();
                    // Runs after dismissing so the next dialog appears once this one is gone; only
                    // non-repeated Back events get here.
                    closeListener.onClose();
                }
                return false;
            }
        });
        dialog.show();
        webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "web_term"));
        // On API 19 and later images load with the page; on older versions onPageFinished turns
        // image loading on after the first page.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.requestFocusFromTouch();
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page scripts reach TermsInfoJsBridge as window.android through its @JavascriptInterface
        // method.
        webView.addJavascriptInterface(new TermsInfoJsBridge(), "android");
        settings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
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
                // Returning true without loading cancels every navigation the page starts, so the
                // view stays on the policy page; the loadUrl call below is not routed through this
                // method.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

            }
        });
        String otherUrl = "https://docs.publisher.example/doc/policy/?theme=gold";
        LogUtil.d(otherUrl);
        webView.loadUrl(otherUrl);
    }

    public interface CloseListener {
        void onClose();
    }

    final class TermsInfoJsBridge {
        @JavascriptInterface
        public void closeJs() {
            // Bridge calls arrive on a WebView thread, so dismissing and running the callback,
            // which shows another dialog, are posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    closeListener.onClose();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }
}
