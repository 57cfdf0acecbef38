/*
 * Reserves a gap of mThickness pixels below each item (VERTICAL) or to its right (any other
 * orientation) in getItemOffsets, then paints that same gap light gray in onDraw, so the two
 * methods must agree on side and size.
 */
package com.selladex.assemble.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line between the rows (orientation VERTICAL) or the columns (HORIZONTAL) of a list.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mOrientation;
    private final int mThickness;

    public RecycleViewDivider(Context context, int orientation) {
        mOrientation = orientation;
        // One density-scaled pixel, never below 1: density 0.75 rounds to 1 and density 2.625 to
        // 3.
        mThickness = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mThickness);
        } else {
            outRect.set(0, 0, mThickness, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Every attached child gets a line, the last one included, drawn from its current bounds.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mThickness, mPaint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mThickness, child.getBottom(), mPaint);
            }
        }
    }
}
