/*
 * start puts the address in the "url" extra, and onCreate loads it into a WebView built in code,
 * with JavaScript on.
 */
package com.fm.hy960.app.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the web page of the extra "url" (ads, agreements, h5 content). */
public class AdWebActivity extends AppCompatActivity {
    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, AdWebActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, link clicks would leave for an outside browser; with one, pages
        // open inside this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
