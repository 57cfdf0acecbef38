/*
 * Builds one child view per page and colours the dot at the given position white and the rest
 * gray; each call gives every dot a new oval drawable as its background.
 */
package com.selladex.assemble.customviews.viewpager.bannerviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page, that marks the current page.
 */
public class PageDotView extends LinearLayout {

    /**
     * The number of dots; set it to the number of pages before the first updatePosition.
     */
    public int dotSize;

    public PageDotView(Context context) {
        this(context, null);
    }

    public PageDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void updatePosition(int position) {
        // Children are rebuilt only when their count differs from dotSize, so a changed dotSize
        // takes effect on the next updatePosition.
        if (getChildCount() != dotSize) {
            removeAllViews();
            // Dots are 8 dp square with half a dot of margin on each side, so at density 2 they
            // are 16 px dots 16 px apart.
            int size = Math.round(8 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < dotSize; i++) {
                LayoutParams params = new LayoutParams(size, size);
                params.setMargins(size / 2, 0, size / 2, 0);
                addView(new View(getContext()), params);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A position outside 0 to dotSize - 1 leaves every dot gray.
            dot.setColor(i == position ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackground(dot);
            getChildAt(i).setSelected(i == position);
        }
    }
}
