/* Stand-in for the AndPermission library (com.yanzhenjie.permission.AndPermission): the calls that
 * tell a permission denied for good and open the app's settings page. */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

public final class AndPermission {
    private final Activity activity;

    private AndPermission(Activity activity) { this.activity = activity; }

    /** True when one of the permissions is denied and Android will no longer ask for it. */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> permissions) {
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }

    public static AndPermission with(Activity activity) { return new AndPermission(activity); }

    public AndPermission runtime() { return this; }

    public AndPermission setting() { return this; }

    /** Opens the app's page in the system settings; the result comes back with [requestCode]. */
    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
    }
}
