/*
 * Shows a web page inside the app: the address arrives as the "web_link" intent extra and is
 * loaded into a WebView whose plain WebViewClient keeps followed links inside this view instead of
 * passing them to a browser.
 */
package com.rz.pregnancy.tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AppLink extends Activity {

    WebView webOperaLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_link);

        Intent intent = getIntent();
        String URL = intent.getStringExtra("web_link");

        webOperaLink = findViewById(R.id.webOperaLink);
        webOperaLink.setWebViewClient(new WebViewClient());
        webOperaLink.loadUrl(URL);
    }
}
