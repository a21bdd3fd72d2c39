/* Stand-in for the runtime-permission library's result callback (permissions.request.core): which
 * permissions were granted (and whether all were), or denied (and whether for good). */
package permissions.request.core;

import java.util.List;

public interface PermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
