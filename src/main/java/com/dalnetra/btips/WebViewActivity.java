/*
 * Makes a WebView in code the whole screen, titles it with the launching intent's "title" extra
 * and loads its "url" extra.
 */
package com.dalnetra.btips;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the "title" extra and loads the "url" extra in a WebView.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        // With a WebViewClient set, followed links open inside this view rather than in another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
