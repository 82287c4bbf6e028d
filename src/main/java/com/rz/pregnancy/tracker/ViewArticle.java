/*
 * Opens the URL passed in the "article" extra in a full-screen WebView, and Back returns to the
 * article list.
 */
package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.rz.pregnancy.tracker.utils.Utils;

public class ViewArticle extends AppCompatActivity {

    String article = "";
    WebView articleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        article = getIntent().getStringExtra("article");

        articleView = new WebView(this);
        articleView.setWebViewClient(new MyWebViewClient());
        setContentView(articleView);

        articleView.loadUrl(article);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false makes the WebView load followed links itself instead of handing them
            // to another app.
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        Utils.switchActivity(ViewArticle.this, ArticlesList.class);
    }
}
