/*
 * Checks that several LoadingView instances on one screen each end in the drawing their own stop
 * call chose, and that a success reported before the spin's first draw still ends in the tick.
 * Each view is started, drawn once onto a bitmap canvas so its spin begins, and then stopped. The
 * main looper is then advanced two seconds so the ending animations can play out, and drawStatues
 * is compared with the view's own constants.
 */
package com.selladex.assemble.customviews.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void eachStopEndsInItsOwnDrawing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView[] views = new LoadingView[3];
        for (int i = 0; i < views.length; i++) {
            views[i] = new LoadingView(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(views[i]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Without an exact square size, the view takes bm_loading_ico_size.
        assertEquals(Math.round(48 * activity.getResources().getDisplayMetrics().density), views[0].getMeasuredWidth());

        for (LoadingView view : views) {
            view.start();
            // The spin starts at the next draw.
            view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
            assertTrue(view.isLoading());
        }
        views[0].stopTick();
        views[1].stopWrong();
        views[2].stopNormal();
        // idleFor moves the looper clock forward two seconds, running every delayed step of the
        // three ending animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(views[0].DrawStatuesRightSec, views[0].drawStatues);
        assertEquals(views[1].DrawStatuesWrong2, views[1].drawStatues);
        assertEquals(views[2].DrawStatuesInnerCircle, views[2].drawStatues);
        for (LoadingView view : views) {
            assertFalse(view.isLoading());
        }

        // A success told before the spin's first draw still ends in the tick.
        LoadingView fast = new LoadingView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(fast);
        // Here stopTick comes before any draw, so the stop is told before the spin has begun.
        fast.start();
        fast.stopTick();
        fast.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(fast.isLoading());
        assertEquals(fast.DrawStatuesRightSec, fast.drawStatues);
    }
}
