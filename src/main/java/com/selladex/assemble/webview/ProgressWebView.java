/*
 * Adds a horizontal progress bar as a child pinned to the top-left corner, then lets the chrome
 * client drive it from the page's load progress.
 */
package com.selladex.assemble.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView that runs JavaScript, opens links inside itself and shows the load's progress in a
 * thin bar along its top.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar mProgressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = Math.round(3 * getResources().getDisplayMetrics().density);
        // Three dp high, rounded to pixels, at x 0 and y 0 of the view.
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes clicked links load in this view rather than in another app.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Hidden once a load reports 100, and shown again when a new load reports less.
                mProgressBar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
            }
        });
    }
}
