/*
 * Declares one permission-name string constant, nested in a permission class.
 */
package com.ls2021.notes;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.ls2021.notes.openadsdk.permission.TT_PANGOLIN";
    }
}
