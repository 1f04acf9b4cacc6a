/*
 * Loads a single URL from the launching intent into a WebView, and intent flags decide which close
 * and navigation controls show. The page client shows a progress bar while a page loads. When a
 * page finishes, it enables the back and forward buttons from the WebView's history. That same
 * history drives the footer buttons and the system back key.
 */
package com.telbeza.lonestar.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.binding.WebActivityBinding;

/**
 * Shows one web page (extra "web_view_url"). "is_close_enable" shows the close button at the top,
 * "is_bottom_toolbar_enable" the footer with back, forward, reload and close.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Kept as a field because onBackPressed still needs the WebView after onCreate.
     */
    private WebActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WebActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String url = getIntent().getStringExtra("web_view_url");
        boolean isCloseEnabled = getIntent().getBooleanExtra("is_close_enable", false);
        boolean isBottomToolbarEnabled = getIntent().getBooleanExtra("is_bottom_toolbar_enable", false);

        binding.btnClose.setVisibility(isCloseEnabled ? View.VISIBLE : View.GONE);
        binding.webviewFooterToolbar.setVisibility(isBottomToolbarEnabled ? View.VISIBLE : View.GONE);
        // The shared layout's "do not show" option never appears on this screen.
        binding.tvDoNotShow.setVisibility(View.GONE);

        WebView webView = binding.webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages saved on the device (such as the licence agreement) are opened as file:// URLs.
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                binding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.progressBar.setVisibility(View.GONE);
                // Button states are refreshed only when a load completes, so they reflect the
                // history after each page, not during loading.
                binding.navigationBack.setEnabled(view.canGoBack());
                binding.navigationForward.setEnabled(view.canGoForward());
            }
        });

        binding.btnClose.setOnClickListener(view -> finish());
        binding.toolbarBtnClose.setOnClickListener(view -> finish());
        // Guarded by the same history checks, so a tap with no page to go to does nothing.
        binding.navigationBack.setOnClickListener(view -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
        binding.navigationForward.setOnClickListener(view -> {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        });
        binding.reload.setOnClickListener(view -> webView.reload());

        // Without a URL extra the WebView stays blank, though the close and navigation controls
        // are still wired.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, then closes the screen.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
