/*
 * Runs the app's launcher activity under Robolectric and prints what its screen shows. start takes
 * the launch intent from the package manager and builds that activity through its full setup. It
 * then sleeps and drains the main looper for about three seconds so background replies can post
 * their views. collect gathers the shown, non-empty TextViews, which are sorted by screen position
 * and printed under the activity's simple name.
 */
package com.selladex.healthcheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, for the README's start command (not one of the tests): launches the
 * manifest's LAUNCHER activity as a device would, waits for the content server's answers and
 * prints the visible texts of the screen, top to bottom.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws a ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Thirty rounds of 100 ms give about three seconds of real time for network replies, each
        // followed by a drain of the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<TextView> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // The sort is by screen y and then by x, so texts read top to bottom and left to right
        // within a line.
        texts.sort((a, b) -> a.getLocationOnScreen()[1] != b.getLocationOnScreen()[1]
                ? a.getLocationOnScreen()[1] - b.getLocationOnScreen()[1]
                : a.getLocationOnScreen()[0] - b.getLocationOnScreen()[0]);
        System.out.println("== " + launcher.getSimpleName() + " ==");
        for (TextView text : texts) {
            System.out.println(text.getText());
        }
    }

    private static void collect(View view, List<TextView> texts) {
        // A view that is not shown, or has no visible area on screen, is skipped together with all
        // its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // TextViews with no text are left out, but their children are still visited if the view is
        // a ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
