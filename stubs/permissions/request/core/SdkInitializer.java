/* Stand-in for the runtime-permission library (permissions.request.core.SdkInitializer): asks Android
 * for the permissions through a fragment without a view and sorts the answer into granted and denied. */
package permissions.request.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SdkInitializer {
    public static final String FRAGMENT_TAG = "permissions.request.core";
    private static final int REQUEST_CODE = 0x3e1;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private SdkInitializer(Activity activity) { this.activity = activity; }

    public static SdkInitializer with(Activity activity) { return new SdkInitializer(activity); }

    public SdkInitializer permission(String[] names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.all = permissions;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Opens the app's page in the system settings, where the user can grant the permissions. */
    public static void openPermissionSettings(Activity activity, List<String> permissions) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static final class RequestFragment extends Fragment {
        PermissionCallback callback;
        List<String> all;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE) return;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> answered = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) answered.add(names[i]);
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : all) {
                boolean ok = answered.contains(p) || getActivity().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
                (ok ? granted : denied).add(p);
            }
            if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) {
                boolean never = true;
                for (String p : denied) never &= !getActivity().shouldShowRequestPermissionRationale(p);
                callback.onDenied(denied, never);
            }
        }
    }
}
