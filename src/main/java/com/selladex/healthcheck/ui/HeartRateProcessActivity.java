/*
 * Reports heart rate as perMinute of the frames' average red: upward crossings of its mean, scaled
 * to a minute.
 */
package com.selladex.healthcheck.ui;

public class HeartRateProcessActivity extends MeasureProcessActivity {

    @Override
    protected String getMeasureTitle() {
        return "心率测量";
    }

    @Override
    protected void onMeasured(double[] reds, double[] blues, double seconds) {
        CheckResultActivity.start(this, CheckResultActivity.TITLE_HEART_RATE, String.valueOf(perMinute(reds, seconds)));
    }
}
