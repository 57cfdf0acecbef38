/*
 * Base screen that gives each subclass a permission helper and shortcuts for the shared toolbar,
 * full-screen mode and window brightness. The helper is built in onCreate, and every permission
 * result the activity receives is handed to it, so requests made through it, including those from
 * hosted fragments, get their answers back. The toolbar methods expect the layout to contain the
 * toolBar, tv_toolbar_title and tv_toolbar_right views.
 */
package com.selladex.healthcheck.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selladex.assemble.adapter.PermissionAdapter;
import com.selladex.healthcheck.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Public so hosted fragments can reach it by casting the host; null until onCreate has run.
     */
    public PermissionAdapter mPermissionAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionAdapter = new PermissionAdapter(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPermissionAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Shows the back icon, whose default click finishes this activity; the right-hand text stays
     * hidden.
     */
    protected void showToolbar(String title) {
        new ToolBarBuilder().setToolbar(findViewById(R.id.toolBar))
                .setTitle(title)
                .hideBackIcon(false)
                .build(this);
    }

    protected void showToolbar(String title, boolean hideBackIcon) {
        new ToolBarBuilder().setToolbar(findViewById(R.id.toolBar))
                .setTitle(title)
                .hideBackIcon(hideBackIcon)
                .build(this);
    }

    /**
     * Like the overloads above, but also shows the right-hand text with the given click listener.
     */
    protected void showToolbar(String title, boolean hideBackIcon, String rightStr,View.OnClickListener listener) {
        new ToolBarBuilder().setToolbar(findViewById(R.id.toolBar))
                .setTitle(title)
                .hideBackIcon(hideBackIcon)
                .hideRight(false)
                .setRightStr(rightStr)
                .setRightClickListener(listener)
                .build(this);
    }


    protected void fullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Per WindowManager.LayoutParams, 0 to 1 sets the brightness and a negative value returns to
     * the user's setting; the change takes effect once the attributes are set back on the window.
     */
    protected void setScreenBrightness(float v) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = v;
        window.setAttributes(layoutParams);
    }
}
