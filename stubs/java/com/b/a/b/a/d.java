// Stand-in for the xUtils 2 HTTP upload client (com.lidroid.xutils), which no registry serves;
// the class and member names are the ones the app calls.
package com.b.a.b.a;

import com.b.a.a.b_2;

/** Callbacks of a request, all on the main thread. */
public abstract class d<T> {
    public abstract void onSuccess(com.b.a.b.d<T> responseInfo);

    public abstract void onFailure(b_2 error, String msg);

    /** Progress: bytes sent so far of the total while uploading. */
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
