/*
 * Drives the vision and astigmatism tests from MainActivity's entries through to their results,
 * the way a user would. Each test clicks the entry on MainActivity, builds the activity that click
 * recorded as started, and follows the cover-eye prompts. The vision test answers by swiping the
 * test layout along the E's direction or against it, and reads the shown level from the drawable
 * resource the E was created from. Time moves only by idling the main looper's clock, which plays
 * the three-second countdown and each answer's follow-up.
 */
package com.selladex.healthcheck.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selladex.healthcheck.R;
import com.selladex.healthcheck.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EyeTestsTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Swipes the test layout the way the E points (or the other way), through its touch handling. */
    private static void swipe(View layout, ImageView e, boolean right) {
        // Rotation 0 gives a rightward swipe (+x) and 90 a downward one, since screen y grows
        // downward. A wrong answer adds 180 degrees, which swipes the opposite way.
        double angle = Math.toRadians(e.getRotation() + (right ? 0 : 180));
        float dx = (float) (200 * Math.cos(angle));
        float dy = (float) (200 * Math.sin(angle));
        long now = SystemClock.uptimeMillis();
        // Each swipe runs 200 px from (300, 300), with the up event 100 ms after the down.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
        // Half a second on the looper clock lets the answer's follow-up and the next E take effect
        // before the next swipe.
        idle(500);
    }

    private static int level(ImageView e) {
        // Robolectric's shadow records which resource the drawable was created from, so this value
        // is directly one of the R.drawable.e_ ids.
        return shadowOf(e.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void visionTestScoresBothEyes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_vision_test).performClick();
        VisionTestActivity activity = Robolectric.buildActivity(VisionTestActivity.class, Screens.next(main)).setup().get();
        View layout = activity.findViewById(R.id.test_content);
        ImageView e = activity.findViewById(R.id.e_level);

        activity.findViewById(R.id.start).performClick();
        assertEquals(activity.getString(R.string.cover_your_left_eye), text(activity, R.id.cover_title));
        activity.findViewById(R.id.cover_go).performClick();
        // The countdown starts at 3; idling 3.5 s runs it past zero and reveals the test layout.
        assertEquals("3", text(activity, R.id.countdown_tv));
        idle(3500);
        assertEquals(View.VISIBLE, layout.getVisibility());

        // Left eye: three right answers, then three misses in a row end it at the fourth level.
        assertEquals(R.drawable.e_0_02, level(e));
        for (int i = 0; i < 3; i++) {
            swipe(layout, e, true);
        }
        assertEquals(R.drawable.e_0_035, level(e));
        // A miss followed by a right answer does not end the eye's test, and the level still moves
        // up from e_0_035 to e_0_04.
        swipe(layout, e, false);
        swipe(layout, e, true);
        assertEquals(R.drawable.e_0_04, level(e));
        for (int i = 0; i < 3; i++) {
            swipe(layout, e, false);
        }
        // Three misses in a row end the left eye's test and bring up the prompt to cover the right
        // eye.
        assertEquals(activity.getString(R.string.cover_your_right_eye), text(activity, R.id.cover_title));

        // Right eye: every level read.
        activity.findViewById(R.id.cover_go).performClick();
        idle(3500);
        assertEquals(R.drawable.e_0_02, level(e));
        // Sixteen right answers in a row carry the right eye through every level and on to the
        // result screen.
        for (int i = 0; i < 16; i++) {
            swipe(layout, e, true);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_content).getVisibility());
        // The left eye, stopped at e_0_04, scores 3.9, and the right eye, which read every level,
        // scores 5.0; this pair maps to the third evaluation text.
        assertEquals("3.9", text(activity, R.id.left_result));
        assertEquals("5.0", text(activity, R.id.right_result));
        assertEquals(activity.getString(R.string.vision_test_result_evaluation_3), text(activity, R.id.result_evaluation));
        activity.findViewById(R.id.result_btn).performClick();
        // The result button finishes the activity rather than starting a new screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void astigmatismTestAsksForEachEye() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_astigmatism_test).performClick();
        AstigmatismTestActivity activity = Robolectric.buildActivity(AstigmatismTestActivity.class, Screens.next(main)).setup().get();
        // The third step indicator is hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.indicator_3).getVisibility());

        activity.findViewById(R.id.start).performClick();
        assertEquals(activity.getString(R.string.cover_your_left_eye), text(activity, R.id.cover_title));
        // btn_yes for the left eye gives the normal result, and btn_no for the right gives
        // possible astigmatism, as the asserts below check.
        activity.findViewById(R.id.btn_yes).performClick();
        assertEquals(activity.getString(R.string.cover_your_right_eye), text(activity, R.id.cover_title));
        activity.findViewById(R.id.btn_no).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_content).getVisibility());
        assertEquals("左眼：正常", text(activity, R.id.left_result));
        assertEquals("右眼：可能有散光", text(activity, R.id.right_result));
        activity.findViewById(R.id.result_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
