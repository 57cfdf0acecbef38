/*
 * Opens the default camera with the torch on in onResume and releases it in onPause, starting the
 * preview once both the camera and the surface are ready, whichever comes first. Each preview
 * frame is reduced to its average red and blue, and a frame below MIN_FINGER_RED clears the
 * samples, so the window starts over. When WINDOW_MS has passed since the first kept frame, the
 * callback is removed, onMeasured gets the series and the activity finishes. The static helpers
 * are the math the subclasses use.
 */
package com.selladex.healthcheck.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.selladex.assemble.utils.LogUtil;
import com.selladex.healthcheck.R;
import com.selladex.healthcheck.ui.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures through the back camera: with a fingertip over the lens and the torch, each preview
 * frame (NV21) is coloured by the blood under the skin. Every frame gives its average red and
 * blue; once WINDOW_MS of frames with a fingertip are in, the subclass computes its result.
 */
public abstract class MeasureProcessActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * The measuring window, in milliseconds of SystemClock.
     */
    static final long WINDOW_MS = 20000;
    /**
     * A frame whose average red is below this has no fingertip on the lens.
     */
    static final double MIN_FINGER_RED = 150;

    /**
     * One {red, blue} pair per kept frame, in arrival order.
     */
    private final List<double[]> mSamples = new ArrayList<>();
    private long mStartTime;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private SurfaceHolder mHolder;
    private boolean mSurfaceReady;
    private TextView mHint;

    protected abstract String getMeasureTitle();

    /**
     * Called once the window is full, with each frame's average red and blue.
     */
    protected abstract void onMeasured(double[] reds, double[] blues, double seconds);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_process);
        showToolbar(getMeasureTitle());
        mHint = findViewById(R.id.tv_hint);
        mHolder = ((SurfaceView) findViewById(R.id.surface_preview)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Samples from an earlier visit are dropped, so a paused measurement starts over.
        restart();
        mCamera = Camera.open();
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(parameters);
        // Frames are read with this size, so it must match the preview's real dimensions.
        mPreviewSize = parameters.getPreviewSize();
        mCamera.setPreviewCallback(this);
        if (mSurfaceReady) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // The callback is removed before release, so no frame arrives for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtil.e(e.toString());
        }
    }

    private void restart() {
        mSamples.clear();
        mHint.setText("请用指尖盖住后置摄像头和闪光灯");
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        double[] redBlue = averageRedBlue(data, mPreviewSize.width, mPreviewSize.height);
        if (redBlue[0] < MIN_FINGER_RED) {
            restart();
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (mSamples.isEmpty()) {
            mStartTime = now;
        }
        mSamples.add(redBlue);
        long elapsed = now - mStartTime;
        if (elapsed < WINDOW_MS) {
            // Seconds left round up: with 1500 ms left, (1500 + 999) / 1000 shows 2.
            mHint.setText("测量中，请保持手指不动，还剩" + (WINDOW_MS - elapsed + 999) / 1000 + "秒");
            return;
        }
        // Removing the callback first stops further frames, so onMeasured is called once; finish
        // then releases the camera through onPause.
        camera.setPreviewCallback(null);
        double[] reds = new double[mSamples.size()];
        double[] blues = new double[mSamples.size()];
        for (int i = 0; i < reds.length; i++) {
            reds[i] = mSamples.get(i)[0];
            blues[i] = mSamples.get(i)[1];
        }
        // elapsed is at least WINDOW_MS here, so seconds is never below 20.
        onMeasured(reds, blues, elapsed / 1000.0);
        finish();
    }

    /**
     * The frame's average red and blue (0 to 255), converted from NV21.
     */
    static double[] averageRedBlue(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        long red = 0;
        long blue = 0;
        for (int j = 0; j < height; j++) {
            // NV21 stores width*height luma bytes, then one row of interleaved V,U bytes for every
            // two luma rows: j 3 reads chroma row 1.
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = 1192 * Math.max(0, (0xff & nv21[j * width + i]) - 16);
                // (i & ~1) picks the pair shared by columns i and i+1; V comes first, U second.
                int v = (0xff & nv21[uvRow + (i & ~1)]) - 128;
                int u = (0xff & nv21[uvRow + (i & ~1) + 1]) - 128;
                // Fixed point scaled by 1024: each sum is clamped to 0..262143 so the shift yields
                // 0..255. Luma 235 with neutral chroma gives 1192*219 = 261048, which shifts to
                // 254.
                red += Math.min(262143, Math.max(0, y + 1634 * v)) >> 10;
                blue += Math.min(262143, Math.max(0, y + 2066 * u)) >> 10;
            }
        }
        return new double[]{(double) red / frameSize, (double) blue / frameSize};
    }

    /**
     * Per minute: the values' upward crossings of their mean, over the seconds measured.
     */
    static int perMinute(double[] values, double seconds) {
        double mean = mean(values);
        int crossings = 0;
        for (int i = 1; i < values.length; i++) {
            // Counts only rises through the mean, so each cycle counts once: 24 rises over 20
            // seconds gives 24*60/20 = 72.
            if (values[i - 1] < mean && values[i] >= mean) {
                crossings++;
            }
        }
        return (int) Math.round(crossings * 60 / seconds);
    }

    /**
     * Each value averaged with the ones before it, over count values.
     */
    static double[] movingAverage(double[] values, int count) {
        double[] averages = new double[values.length];
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
            // count must be at least 1; early values average over fewer items, so values 1, 2, 3,
            // 4 with count 3 give 1, 1.5, 2, 3.
            if (i >= count) {
                sum -= values[i - count];
            }
            averages[i] = sum / Math.min(i + 1, count);
        }
        return averages;
    }

    static double mean(double[] values) {
        double sum = 0;
        for (double value : values) {
            sum += value;
        }
        // An empty array gives NaN.
        return sum / values.length;
    }

    static double standardDeviation(double[] values) {
        double mean = mean(values);
        double sum = 0;
        for (double value : values) {
            sum += (value - mean) * (value - mean);
        }
        // Divides by n, giving the population deviation.
        return Math.sqrt(sum / values.length);
    }
}
