// Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which no registry here serves.
// The outcome of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** @param permissions the granted ones; @param allGranted whether every requested one was granted */
    void onGranted(List<String> permissions, boolean allGranted);

    /** @param permissions the denied ones; @param doNotAskAgain whether one of them can no longer be asked for */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
