/*
 * Inflates its layout, turns on JavaScript in the WebView and loads the "url" extra. The plain
 * WebViewClient keeps links the page opens inside this WebView instead of handing them to another
 * app.
 */
package com.s.plugin.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.en.datealive.gp.R;

/**
 * Shows the page of its "url" extra.
 */
public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_web);
        WebView webView = findViewById(R.id.s_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
