/*
 * Only shows a fixed explanatory layout under a toolbar with its title; it has no behaviour of its
 * own.
 */
package com.selladex.healthcheck.ui;

import android.os.Bundle;

import com.selladex.healthcheck.R;
import com.selladex.healthcheck.ui.base.BaseActivity;

/**
 * How the camera measurements are taken.
 */
public class StartVitalSigns extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_vital_signs);
        showToolbar("测量说明");
    }
}
