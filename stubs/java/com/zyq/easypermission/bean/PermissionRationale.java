// Stand-in for the EasyPermission library (com.zyq.easypermission), which no registry serves.
package com.zyq.easypermission.bean;

/** Title and message of the dialog that explains a permission request. */
public class PermissionRationale {
    private final String title;
    private final String message;

    public PermissionRationale(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
