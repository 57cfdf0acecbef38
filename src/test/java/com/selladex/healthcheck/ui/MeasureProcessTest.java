/*
 * Runs each measuring screen end to end: it opens the screen from MainActivity, pushes synthetic
 * camera frames whose colour follows a known waveform, lets the screen finish, and then builds the
 * CheckResultActivity it started to read the shown values. The helpers open, feed and measure are
 * meant to be called in that order. feed depends on the camera that camera reads from the screen's
 * private field, and on the camera permission granted before each test. After each frame built by
 * frame, the simulated clock moves 33 ms, so the time t passed to the waveforms matches the clock
 * the screen sees.
 */
package com.selladex.healthcheck.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.selladex.healthcheck.R;
import com.selladex.healthcheck.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.DoubleUnaryOperator;

/**
 * Frames made here, 30 a second, reach each measuring screen's camera callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureProcessTest {

    /**
     * 33 ms per frame gives about 30 frames a second; feed derives each frame's time from it.
     */
    private static final int FRAME_MS = 33;
    /** A pulse of 72 a minute in the red (and blue) of the fingertip. */
    private static final DoubleUnaryOperator PULSE = t -> -Math.sin(2 * Math.PI * 1.2 * t);

    @Before
    public void grantCamera() {
        // Granted before each test, so clicking an entry in open starts the measuring screen
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** An NV21 frame of one colour: the given red and blue at a mid grey level. */
    private static byte[] frame(Camera.Size size, double red, double blue) {
        // NV21 holds a full-size luma plane followed by interleaved V,U bytes at a quarter
        // resolution, hence 1.5 bytes per pixel.
        int pixels = size.width * size.height;
        byte[] nv21 = new byte[pixels * 3 / 2];
        // With luma at 128, the standard BT.601 conversion gives R = 1.164*(128-16) +
        // 1.596*(V-128) ≈ 130.4 + 1.596*(V-128), and the same with 2.018*(U-128) for blue; the
        // loop solves these for V and U.
        java.util.Arrays.fill(nv21, 0, pixels, (byte) 128);
        for (int i = pixels; i < nv21.length; i += 2) {
            // For example, red 200 gives V = 128 + 69.6/1.596 ≈ 171.6, stored as 172; blue 150
            // gives U = 128 + 19.6/2.018 ≈ 137.7, stored as 138.
            nv21[i] = (byte) Math.round(128 + (red - 130.4) / 1.596);
            nv21[i + 1] = (byte) Math.round(128 + (blue - 130.4) / 2.018);
        }
        return nv21;
    }

    private static Camera camera(MeasureProcessActivity activity) throws Exception {
        // Read by reflection because the field is private, so renaming mCamera breaks every test
        // here.
        Field field = MeasureProcessActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    /** Opens the screen from the health-check tab's entry. */
    private static ActivityController<MeasureProcessActivity> open(int entry) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        Intent intent = Screens.next(main);
        // asSubclass throws if the entry opened anything other than a MeasureProcessActivity
        // subclass.
        Class<? extends MeasureProcessActivity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(MeasureProcessActivity.class);
        // buildActivity is typed on the concrete subclass, so the controller is cast back to the
        // base type that the helpers work with.
        @SuppressWarnings("unchecked")
        ActivityController<MeasureProcessActivity> controller =
                (ActivityController<MeasureProcessActivity>) Robolectric.buildActivity(screen, intent).setup();
        return controller;
    }

    /** Feeds frames until the screen finishes; returns the number of frames. */
    private static int feed(MeasureProcessActivity activity, DoubleUnaryOperator red, DoubleUnaryOperator blue) throws Exception {
        Camera camera = camera(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int frames = 0;
        // The loop has no frame limit: it stops only when the screen calls finish, and the
        // returned count is the number of frames that took.
        for (; !activity.isFinishing(); frames++) {
            // Time is taken from the frame index, so frame n is at n*33 ms, matching the clock
            // advanced after each frame.
            double t = frames * FRAME_MS / 1000.0;
            shadowOf(camera).invokePreviewCallback(frame(size, red.applyAsDouble(t), blue.applyAsDouble(t)));
            ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
        }
        return frames;
    }

    /** Measures with the screen of the entry, leaves it, and opens the result it started. */
    private static CheckResultActivity measure(int entry, DoubleUnaryOperator red, DoubleUnaryOperator blue) throws Exception {
        ActivityController<MeasureProcessActivity> controller = open(entry);
        MeasureProcessActivity activity = controller.get();
        Camera camera = camera(activity);
        // The flash must be in torch mode, as the fingertip is measured under it.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        feed(activity, red, blue);
        // Tearing the screen down must release the camera, which is checked next.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        // The intent the measuring screen started is rebuilt here as the result screen.
        Intent result = Screens.next(activity);
        assertEquals(CheckResultActivity.class.getName(), result.getComponent().getClassName());
        return Robolectric.buildActivity(CheckResultActivity.class, result).setup().get();
    }

    private static String text(CheckResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void heartRate() throws Exception {
        // PULSE runs at 1.2 Hz, that is 1.2*60 = 72 beats a minute, around a red level of 200 with
        // blue held flat at 150.
        CheckResultActivity result = measure(R.id.ll_heart_rate, t -> 200 + 10 * PULSE.applyAsDouble(t), t -> 150);
        assertEquals(CheckResultActivity.TITLE_HEART_RATE, text(result, R.id.tv_result_title));
        assertEquals("72", text(result, R.id.left_result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_result_left).getVisibility());
        // A single value uses only the left panel, whereas blood pressure below also shows the
        // right one.
        assertEquals(View.GONE, result.findViewById(R.id.ll_result_right).getVisibility());
    }

    @Test
    public void respirationCountsTheBreathsUnderThePulse() throws Exception {
        // 15 breaths a minute, with the pulse on top of them.
        CheckResultActivity result = measure(R.id.ll_respiration,
                t -> 200 - 10 * Math.sin(2 * Math.PI * t / 4) + 4 * PULSE.applyAsDouble(t), t -> 150);
        assertEquals(CheckResultActivity.TITLE_RESPIRATION, text(result, R.id.tv_result_title));
        assertEquals("15", text(result, R.id.left_result));
    }

    @Test
    public void bloodOxygen() throws Exception {
        CheckResultActivity result = measure(R.id.ll_O2,
                t -> 200 + 10 * PULSE.applyAsDouble(t), t -> 150 + 8 * PULSE.applyAsDouble(t));
        // 100 - 5 * ((7.07 / 200) / (5.66 / 150)), rounded
        assertEquals(CheckResultActivity.TITLE_O2, text(result, R.id.tv_result_title));
        // The ratio works out to about 0.0354/0.0377 ≈ 0.94, so 100 - 4.7 ≈ 95.3, shown as 95.
        assertEquals("95", text(result, R.id.left_result));
    }

    @Test
    public void bloodPressureShowsHighAndLow() throws Exception {
        // Uses the same waveform as the heart-rate test, expecting the two values checked below.
        CheckResultActivity result = measure(R.id.ll_blood_pressure, t -> 200 + 10 * PULSE.applyAsDouble(t), t -> 150);
        assertEquals(CheckResultActivity.TITLE_BLOOD_PRESSURE, text(result, R.id.tv_result_title));
        assertEquals("高压", text(result, R.id.left_result_hint));
        assertEquals("119", text(result, R.id.left_result));
        assertEquals("低压", text(result, R.id.right_result_hint));
        assertEquals("73", text(result, R.id.right_result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_result_right).getVisibility());
        result.findViewById(R.id.result_btn).performClick();
        // The result button is expected to close the result screen.
        assertTrue(result.isFinishing());
    }

    @Test
    public void aFrameWithoutFingertipStartsOver() throws Exception {
        MeasureProcessActivity activity = open(R.id.ll_heart_rate).get();
        Camera camera = camera(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        TextView hint = activity.findViewById(R.id.tv_hint);
        // 300 frames move the clock by 300*33 = 9900 ms while the fingertip stays in place.
        for (int i = 0; i < 300; i++) {
            shadowOf(camera).invokePreviewCallback(frame(size, 200, 150));
            ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
        }
        assertEquals("测量中，请保持手指不动，还剩11秒", hint.getText().toString());
        // A frame at red 40 and blue 40 is expected to count as no fingertip: the hint changes,
        // but the screen keeps running.
        shadowOf(camera).invokePreviewCallback(frame(size, 40, 40));
        assertEquals("请用指尖盖住后置摄像头和闪光灯", hint.getText().toString());
        assertFalse(activity.isFinishing());
        // The window starts again at the next frame: 20 s of frames, and the one that fills it.
        assertEquals((int) Math.ceil(20000.0 / FRAME_MS) + 1, feed(activity, t -> 200, t -> 150));
    }
}
