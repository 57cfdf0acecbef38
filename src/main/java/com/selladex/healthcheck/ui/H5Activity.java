/*
 * Shows a web page in a ProgressWebView, with the URL and toolbar title passed as Intent extras by
 * start. onCreate shortens the title, turns away URLs with one particular prefix and otherwise
 * loads the page. onBackPressed walks the page history before it leaves the activity.
 */
package com.selladex.healthcheck.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selladex.assemble.utils.ToastUtil;
import com.selladex.assemble.webview.ProgressWebView;
import com.selladex.healthcheck.R;
import com.selladex.healthcheck.ui.base.BaseActivity;

public class H5Activity extends BaseActivity {

    private static final String EXTRA_URL = "extra_url";

    private static final String EXTRA_TITLE = "extra_title";

    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        webView = findViewById(R.id.webview);
        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);

        // Titles longer than ten characters are cut to their first ten; for example, a
        // 14-character title shows only characters 0 to 9.
        if (!TextUtils.isEmpty(title) && title.length() > 10) {
            title = title.substring(0, 10);
        }
        showToolbar(title);
        if (!TextUtils.isEmpty(url) && url.startsWith("https://api")) {
            finish();
            ToastUtil.showCenter("h5页面异常");
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history first and only closes the activity once there
        // is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }
}
