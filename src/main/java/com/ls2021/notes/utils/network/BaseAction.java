/*
 * Performs the app's HTTP requests over HttpURLConnection: each BaseAction owns one HttpManager,
 * and its get and post methods all end in execute. execute reads the login token from the shared
 * preferences on every call, so a token stored after login goes out with the next request without
 * rebuilding anything. Each call blocks its thread until the whole body has been read.
 */
package com.ls2021.notes.utils.network;

import android.content.Context;

import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.network.http.HttpException;
import com.ls2021.notes.utils.network.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The server calls of SealHttpAction: each one sends the stored login token in the "token" header
 * and answers the body as text; a call the server does not answer throws HttpException.
 */
public class BaseAction {

    /**
     * Keeps only the application context, so an action built from a screen does not hold on to
     * that screen.
     */
    protected final HttpManager httpManager;

    public BaseAction(Context context) {
        httpManager = new HttpManager(context);
    }

    public static class HttpManager {
        private final Context context;

        HttpManager(Context context) {
            this.context = context.getApplicationContext();
        }

        public String get(Context context, String url, Header[] headers, RequestParams params) {
            if (params != null) {
                String query = params.getParamString();
                // Joins the query to the url: "x" becomes "x?a=1", "x?p=2" becomes "x?p=2&a=1",
                // and a url already ending in "?" or "&" gets the query appended as is.
                url += (url.endsWith("?") || url.endsWith("&")) ? query : (url.contains("?") ? "&" : "?") + query;
            }
            return execute("GET", url, headers, null, null);
        }

        public String post(String url) {
            return execute("POST", url, null, null, null);
        }

        public String post(Context context, String url, StringEntity entity, String contentType) {
            return execute("POST", url, null, entity, contentType);
        }

        /**
         * Opens a new connection per call and returns the body decoded as UTF-8, whatever charset
         * the server names.
         */
        private String execute(String method, String url, Header[] headers, StringEntity entity, String contentType) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestMethod(method);
                // The token is set before the caller's headers, so a caller header also named
                // "token" replaces it.
                connection.setRequestProperty("token", new SharedPreferencesSettings(context).getPreferenceValue("tokenid", ""));
                if (headers != null) {
                    for (Header header : headers) {
                        connection.setRequestProperty(header.getName(), header.getValue());
                    }
                }
                if ("POST".equals(method)) {
                    // Output must be enabled before getOutputStream; the stream is opened and
                    // closed even without an entity, so such a POST goes out with an empty body.
                    connection.setDoOutput(true);
                    if (contentType != null) {
                        connection.setRequestProperty("Content-Type", contentType);
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        if (entity != null) {
                            entity.writeTo(out);
                        }
                    }
                }
                int code = connection.getResponseCode();
                // Any status from 400 up fails without reading the body; HttpException is
                // unchecked and not an IOException, so it passes the catch below unchanged.
                if (code >= 400) {
                    throw new HttpException("HTTP " + code + " from " + url, null);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    return body.toString("UTF-8");
                }
            } catch (IOException e) {
                // Timeouts, refused connections and read errors all become one unchecked
                // HttpException carrying the url.
                throw new HttpException(url, e);
            } finally {
                if (connection != null) {
                    // Runs on every path: success, HTTP error or IO failure.
                    connection.disconnect();
                }
            }
        }
    }
}
