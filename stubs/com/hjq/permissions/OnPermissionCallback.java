/** Stand-in for the XXPermissions library (com.hjq.permissions), not served by any registry: the outcome of a request. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Called with the granted permissions when at least one is granted; allGranted tells whether all were. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Called with the denied permissions; doNotAskAgain is true when the system will no longer ask. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
