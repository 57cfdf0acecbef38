package com.selladex.healthcheck.ui;

public class BloodPressureProcessActivity extends MeasureProcessActivity {

    @Override
    protected String getMeasureTitle() {
        return "血压测量";
    }

    @Override
    protected void onMeasured(double[] reds, double[] blues, double seconds) {
        int[] pressure = estimate(perMinute(reds, seconds));
        CheckResultActivity.start(this, CheckResultActivity.TITLE_BLOOD_PRESSURE,
                String.valueOf(pressure[0]), String.valueOf(pressure[1]));
    }

    /**
     * An estimate, not a measurement: the high and low pressure that go with a heart rate.
     */
    static int[] estimate(int heartRate) {
        return new int[]{(int) Math.round(90 + 0.4 * heartRate), (int) Math.round(55 + 0.25 * heartRate)};
    }
}
