// Stand-in for the xUtils 2 HTTP upload client (com.lidroid.xutils), which no registry serves;
// the class and member names are the ones the app calls.
package com.b.a;

import android.os.Handler;
import android.os.Looper;

import com.b.a.a.b_2;
import com.b.a.b.b.a_2.a_3;
import com.b.a.b.c;
import com.b.a.b.d;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** HTTP client: sends the params' files as a multipart/form-data request on a background thread. */
public class a_2 {
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing here, while xUtils's send returns a handler that can cancel the request, so
     * this upload cannot be stopped once started.
     */
    public <T> void a(final a_3 method, final String url, final c params, final com.b.a.b.a.d<T> callback) {
        new Thread(() -> send(method, url, params, callback), "upload").start();
    }

    @SuppressWarnings("unchecked")
    private <T> void send(a_3 method, String url, c params, final com.b.a.b.a.d<T> callback) {
        HttpURLConnection conn = null;
        try {
            String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
            List<byte[]> heads = new ArrayList<>();
            byte[] tail = ("--" + boundary + "--\r\n").getBytes("UTF-8");
            long total = 0, length = tail.length;
            for (Map.Entry<String, File> part : params.files.entrySet()) {
                byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                        + "\"; filename=\"" + part.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
                heads.add(head);
                total += part.getValue().length();
                length += head.length + part.getValue().length() + 2;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(length);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            long sent = 0;
            byte[] buf = new byte[8192];
            int i = 0;
            for (File file : params.files.values()) {
                out.write(heads.get(i++));
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        sent += n;
                        final long t = total, s = sent;
                        main.post(() -> callback.onLoading(t, s, true));
                    }
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(tail);
            out.flush();
            final int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
                in.close();
            }
            final String text = body.toString("UTF-8");
            if (status < 300) {
                main.post(() -> callback.onSuccess(new d<>((T) text)));
            } else {
                final String msg = "HTTP " + status + " " + conn.getResponseMessage();
                main.post(() -> callback.onFailure(new b_2(msg, null), msg));
            }
        } catch (final Exception e) {
            final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            main.post(() -> callback.onFailure(new b_2(msg, e), msg));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
