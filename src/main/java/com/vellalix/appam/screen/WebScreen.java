/*
 * Shows the page whose URL arrives in the "link" extra inside a WebView with JavaScript turned on.
 * With a connection it shows a progress bar, loads the page, and hides the bar when a page
 * finishes. Without one it shows the network snackbar and loads nothing. Links clicked in the page
 * open in the same WebView.
 */
package com.vellalix.appam.screen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppUtils;

import com.vellalix.appam.R;
import com.vellalix.appam.connectivity.NetworkUtils;

/**
 * Activity to open web link
 */
public class WebScreen extends AppCompatActivity {

    private String link;

    private WebView webView;

    private ProgressBar loader;

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage() {
        // The connection is checked only when onCreate calls this method.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            loader.setVisibility(View.VISIBLE);

            webView.setWebViewClient(new PageLoadClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(link);

        } else {
            AppUtils.showNetworkSnackbar(findViewById(R.id.activity_web_screen), this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_screen);

        webView = findViewById(R.id.webView);
        loader = findViewById(R.id.loader);

        link = getIntent().getStringExtra("link");
        loadPage();

    }

    private class PageLoadClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for each finished page, including pages reached by clicking links.
            loader.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells WebView the URL was handled, so it is loaded by this call in
            // the same view.
            view.loadUrl(url);
            return true;
        }
    }
}
