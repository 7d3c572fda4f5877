/*
 * Callback for a request: success gets the url and result, failure just the url.
 */
package com.ls2021.notes.utils.network;

public interface OnDataListener {
    void onSuccess(String url, Object result);

    void onFailure(String url);
}
