package com.selladex.healthcheck.ui;

/**
 * Breathing slowly shifts the red of the pulse; smoothing over about a second leaves the breaths.
 */
public class RespirationProcessActivity extends MeasureProcessActivity {

    @Override
    protected String getMeasureTitle() {
        return "呼吸频率测量";
    }

    @Override
    protected void onMeasured(double[] reds, double[] blues, double seconds) {
        int framesPerSecond = (int) Math.max(1, Math.round(reds.length / seconds));
        int breaths = perMinute(movingAverage(reds, framesPerSecond), seconds);
        CheckResultActivity.start(this, CheckResultActivity.TITLE_RESPIRATION, String.valueOf(breaths));
    }
}
