/*
 * start packs the address and the show-title flag into the intent. onCreate configures the
 * WebView, optionally binds page titles to the TitleLayout, and loads either the address or the
 * raw text. Both the title bar's back button and the system back go through onBackPressed, which
 * walks the WebView history before closing.
 */
package com.galbevo.scaffold.page.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.galbevo.scaffold.LayoutIds;
import com.galbevo.scaffold.ViewIds;
import com.galbevo.scaffold.page.BaseActivity;
import com.galbevo.scaffold.view.TitleLayout;

/**
 * Shows a web page under a title bar. Links open inside; back goes back in the page history first.
 * A "url" that is not a URL is shown as plain text.
 */
public class WebAc extends BaseActivity {
    private WebView webView;

    public static void start(Context context, String url) {
        start(context, url, false);
    }

    /**
     * @param showTitle true puts the page's own title into the title bar
     */
    public static void start(Context context, String url, boolean showTitle) {
        Intent intent = new Intent(context, WebAc.class)
                .putExtra("url", url)
                .putExtra("show_title", showTitle);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application context,
            // requires a new task; otherwise the platform throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.web_ac);
        TitleLayout titleLayout = findViewById(ViewIds.web_back);
        webView = findViewById(ViewIds.web_content);
        titleLayout.setBackClickListener(v -> onBackPressed());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes followed links load in this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        if (getIntent().getBooleanExtra("show_title", false)) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    titleLayout.setCaption(title);
                }
            });
        }

        String url = getIntent().getStringExtra("url");
        // isValidUrl is false for null and for text without a recognised scheme. Such input is
        // rendered as text/plain with no base URL, and null becomes an empty page.
        if (URLUtil.isValidUrl(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, url == null ? "" : url, "text/plain", "utf-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources as the screen goes away.
        webView.destroy();
        super.onDestroy();
    }
}
