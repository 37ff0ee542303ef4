/*
 * Shows a web page under a title bar, taking both the title and the address from the starting
 * intent; only the back button does anything.
 */
package com.brabevel.fastscan.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brabevel.fastscan.R;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TitleBarView titleBar = findViewById(R.id.id_title_bar);
        // A missing "title" extra yields null here, since getStringExtra returns null for absent
        // keys.
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {
            }

            @Override
            public void onTitleClick(View v) {
            }
        });
        WebView webView = findViewById(R.id.id_webview);
        // The page loads inside this activity's WebView; no WebViewClient or settings are set
        // here.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
