/*
 * Draws three red rings behind the image that widen from the padded content edge out to the view's
 * edge, fading as they go. startWaveAnimation drives a repeating 0-to-1 fraction, and each update
 * of that fraction invalidates the view. onDraw turns the fraction into each ring's radius and
 * alpha. Rings appear only while the animator runs, and detaching the view cancels it.
 */
package com.selladex.healthcheck.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * An image with rings that grow out from it and fade. The padding is the room the rings grow in.
 */
public class RippleImageView extends ImageView {

    /**
     * Rings are spaced a third of a cycle apart, so at any moment they sit at three evenly spread
     * radii.
     */
    private static final int RINGS = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mFraction;

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // Sets a 2 dp stroke in pixels: at density 3 the stroke is 6 px wide.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Starts the rings over; a running animation is replaced, not doubled.
     */
    public void startWaveAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the updates from invalidating a view that is off the window;
        // the rings come back only through a new startWaveAnimation call.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimator != null && mAnimator.isRunning()) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // For a 200 by 200 view with 40 px padding on every side, inner is 60 and outer is
            // 100, so the rings grow from 60 to 100.
            float inner = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                    getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
            float outer = Math.min(cx, cy);
            for (int i = 0; i < RINGS; i++) {
                // Each ring's phase is offset by i/RINGS and wrapped into [0, 1): at mFraction 0.8
                // the phases are 0.8, 0.133 and 0.467.
                float f = (mFraction + (float) i / RINGS) % 1f;
                // Alpha falls linearly as a ring grows; at f 0.5 it is round(127.5), which is 128.
                mPaint.setColor(Color.argb(Math.round(255 * (1 - f)), 0xE5, 0x39, 0x35));
                canvas.drawCircle(cx, cy, inner + (outer - inner) * f, mPaint);
            }
        }
        // The image is drawn after the rings so it stays on top of them.
        super.onDraw(canvas);
    }
}
