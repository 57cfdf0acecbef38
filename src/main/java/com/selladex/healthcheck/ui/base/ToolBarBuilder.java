/*
 * Collects toolbar settings through chained setters and applies them all in build, which installs
 * the toolbar as the activity's action bar. The title goes into a separate tv_toolbar_title view
 * and the right-hand action into tv_toolbar_right, both looked up in the activity passed to build.
 * Options left unset keep their defaults: the back icon is shown, a back click finishes the
 * activity, and the right-hand view is hidden.
 */
package com.selladex.healthcheck.ui.base;

import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selladex.healthcheck.R;

public class ToolBarBuilder {
    private Toolbar toolbar;
    private String title;
    private int navigationIconId;
    private View.OnClickListener navigationClickListener;
    private View.OnClickListener rightClickListener;
    private String rightStr;
    /**
     * -1 means no right-hand icon, and it is the constructor's default.
     */
    private int rightIcon;
    /**
     * Defaults to true, so the right-hand view is hidden unless hideRight(false) is called.
     */
    private boolean hideRight = true;
    private Toolbar.OnMenuItemClickListener menuItemClickListener;
    private boolean hideBackIcon = false;

    public ToolBarBuilder() {
        this.rightIcon = -1;
        this.navigationIconId = R.drawable.iv_back;
    }

    public ToolBarBuilder setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public ToolBarBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolBarBuilder setNavigationIconId(int navigationIconId) {
        this.navigationIconId = navigationIconId;
        return this;
    }

    public ToolBarBuilder setNavigationClickListener(View.OnClickListener navigationClickListener) {
        this.navigationClickListener = navigationClickListener;
        return this;
    }

    public ToolBarBuilder setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public ToolBarBuilder setRightStr(String rightStr) {
        this.rightStr = rightStr;
        return this;
    }

    public ToolBarBuilder setRightIcon(int rightIcon) {
        this.rightIcon = rightIcon;
        return this;
    }

    public ToolBarBuilder hideRight(boolean hideRight) {
        this.hideRight = hideRight;
        return this;
    }

    public ToolBarBuilder setMenuItemClickListener(Toolbar.OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
        return this;
    }

    public ToolBarBuilder hideBackIcon(boolean hideBackIcon) {
        this.hideBackIcon = hideBackIcon;
        return this;
    }

    public Toolbar build(final AppCompatActivity activity) {
        // With no toolbar, for example when findViewById found none, nothing is changed and null
        // is returned.
        if (null != this.toolbar) {
            if(!hideBackIcon) {
                this.toolbar.setNavigationIcon(this.navigationIconId);
            }
            // The toolbar's own title is blanked so that only the custom title view shows text.
            this.toolbar.setTitle("");
            ((TextView) activity.findViewById(R.id.tv_toolbar_title)).setText(this.title);
            // The default is written back into the field, so it stays bound to this activity if
            // the same builder is built again.
            if (null == this.navigationClickListener) {
                this.navigationClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                };
            }

            TextView tvRight = activity.findViewById(R.id.tv_toolbar_right);
            if (!hideRight) {
                // Empty or null text leaves the view's layout text in place.
                if (!TextUtils.isEmpty(rightStr)) {
                    tvRight.setText(rightStr);
                }
                if (-1 != rightIcon) {
                    Drawable drawable = activity.getResources()
                            .getDrawable(rightIcon);
                    // setCompoundDrawables draws with the drawable's bounds, so they are set to
                    // its intrinsic size first; the icon sits to the right of any text.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvRight.setCompoundDrawables(null, null, drawable, null);

                }
                if (this.rightClickListener != null) {
                    tvRight.setOnClickListener(this.rightClickListener);
                }
            } else {
                tvRight.setVisibility(View.GONE);
            }
            activity.setSupportActionBar(this.toolbar);
            // Set after setSupportActionBar, which attaches its own navigation handling to the
            // toolbar, so this listener is the one that stays.
            this.toolbar.setNavigationOnClickListener(this.navigationClickListener);
            if (null != this.menuItemClickListener) {
                this.toolbar.setOnMenuItemClickListener(this.menuItemClickListener);
            }
            return this.toolbar;
        }
        return this.toolbar;
    }

}
