/*
 * Turns red's variation relative to its mean, divided by the same for blue, into a figure: a ratio
 * of 0.6 gives 100 - 3 = 97.
 */
package com.selladex.healthcheck.ui;

public class O2ProcessActivity extends MeasureProcessActivity {

    @Override
    protected String getMeasureTitle() {
        return "血氧测量";
    }

    @Override
    protected void onMeasured(double[] reds, double[] blues, double seconds) {
        double ratio = (standardDeviation(reds) / mean(reds)) / (standardDeviation(blues) / mean(blues));
        CheckResultActivity.start(this, CheckResultActivity.TITLE_O2, String.valueOf(Math.round(100 - 5 * ratio)));
    }
}
