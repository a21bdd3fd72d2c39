package com.zalbezo.gp.api;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.nostra13.universalimageloader.utils.L;

/**
 * Reads its context through the owning UpgradeCallback instead of keeping its own reference.
 */
class UpgradeDialogClickListener implements DialogInterface.OnClickListener {
    final UpgradeCallback callback;
    final String url;

    UpgradeDialogClickListener(UpgradeCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (url.startsWith("http://") || url.startsWith("https://")) {// 跳转到网页，更新

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            callback.context.startActivity(intent);

        } else {// 跳转到google 市场，更新
            Uri uri = Uri.parse("market://details?id=" + url);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to com.android.vending makes startActivity throw when that
            // app cannot handle it, which sends control to the web fallback.
            intent.setPackage("com.android.vending");
            try {
                callback.context.startActivity(intent);
            } catch (Exception e) {
                L.w(e.getMessage(), e);
                // The fallback uses the same id on the web store page; this second startActivity
                // is not wrapped in a try.
                String uriString = "https://play.google.com/store/apps/details?id=" + url;
                uri = Uri.parse(uriString);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                callback.context.startActivity(intent);

            }

        }

    }
}
