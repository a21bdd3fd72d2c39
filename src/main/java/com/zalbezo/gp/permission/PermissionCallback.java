package com.zalbezo.gp.permission;

import java.util.List;

/**
 * The older version's permission answer: all granted, or the permissions still denied.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
