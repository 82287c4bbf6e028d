/*
 * Shows the terms or the privacy policy in a WebView. The host of the incoming URI, "terms" or
 * "privacy" as linked from SignUp, decides which raw HTML resource is read and loaded.
 */
package com.rz.pregnancy.tracker;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.rz.pregnancy.tracker.utils.Utils;

/**
 * Show Terms and Privacy Policy of the application.
 */
public class TermsConditions extends AppCompatActivity {

    WebView webView;
    String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        String action;
        // The local Uri named data shadows the field, so the file text is stored through
        // this.data.
        Uri data = getIntent().getData();
        if(data != null) {
            action = data.getHost();
        } else {
            // With no URI, action is empty so neither branch below matches and no file is read.
            action = "";
        }
        webView = findViewById(R.id.webView);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());

        // The host match ignores case, so "Terms" and "terms" both select the terms file.
        if(action.equalsIgnoreCase("terms")) {
            this.data = Utils.readFile(R.raw.terms_conditions, this);
        } else if(action.equalsIgnoreCase("privacy")){
            this.data = Utils.readFile(R.raw.privacy_policy, this);
        }
        webView.loadData(this.data, "text/html", "UTF-8");
    }
}
