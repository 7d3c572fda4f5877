/*
 * Shows a payment page in a WebView built in code, sending the same Referer header on the first
 * load and on every http link the page follows. Any other link scheme goes to the system as a view
 * intent so the pay app can open, and a toast names the missing app when nothing takes it. Going
 * back finishes the screen and then asks the static listener to query the payment status.
 */
package com.ls2021.notes.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Collections;
import java.util.Map;

/**
 * The pay page of an order: loads the "url" extra with the "referer" header; links to the pay
 * app (Alipay or WeChat, the "type" extra) open that app. Going back from the page asks the
 * listener set by the VIP screen to query the order.
 */
public class PayWebActivity extends AppCompatActivity {

    public interface OnItemClickListener {
        void payStatusQuery();
    }

    /**
     * Static, so it is shared by every instance and stays set until replaced; null means going
     * back runs no query.
     */
    private static OnItemClickListener listener;

    public static void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        final Map<String, String> headers = Collections.singletonMap("Referer", getIntent().getStringExtra("referer"));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    view.loadUrl(url, headers);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // Only the exact "type" value "AliPay" picks the first app name; any other or
                    // missing value picks the second.
                    Toast.makeText(PayWebActivity.this, "未安装" + ("AliPay".equals(getIntent().getStringExtra("type"))
                            ? "支付宝" : "微信"), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"), headers);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (listener != null) {
            listener.payStatusQuery();
        }
    }
}
