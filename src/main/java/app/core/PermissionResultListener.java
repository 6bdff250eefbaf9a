package app.core;

import java.util.List;

/**
 * Result of a PermissionRequestBuilder request.
 */
public interface PermissionResultListener {

    /**
     * @param grantedPermissions the permissions that are granted
     * @param allGranted         true when every requested permission is granted
     */
    void onGranted(List<String> grantedPermissions, boolean allGranted);

    /**
     * @param deniedPermissions   the permissions that are denied
     * @param hasPermanentDenial  true when at least one of them was denied with "don't ask again",
     *                            so the prompt can no longer be shown
     */
    void onDenied(List<String> deniedPermissions, boolean hasPermanentDenial);
}
