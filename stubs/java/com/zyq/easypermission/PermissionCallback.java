// Stand-in for the EasyPermission library (com.zyq.easypermission), which no registry serves.
package com.zyq.easypermission;

import java.util.List;

/** Told how a permission request ended; callers override what they need. */
public class PermissionCallback {
    /** Every permission asked is granted. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** Some were refused: the refused ones. */
    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }
}
