package com.selladex.healthcheck.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout that can also refresh without a pull.
 */
public class AutoSwipeRefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener mListener;

    public AutoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
        super.setOnRefreshListener(listener);
    }

    /**
     * Shows the spinner and calls the refresh listener, as a pull does.
     */
    public void autoRefresh() {
        setRefreshing(true);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }
}
