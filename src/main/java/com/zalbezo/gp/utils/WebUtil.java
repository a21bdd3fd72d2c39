/*
 * Hands a URL to whatever app can view it; the new-task flag lets a non-activity Context start
 * that screen.
 */
package com.zalbezo.gp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtil {
    /** Opens the page in the browser. */
    public static void open(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
