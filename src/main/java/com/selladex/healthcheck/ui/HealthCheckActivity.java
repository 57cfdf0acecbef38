/*
 * Acts as the menu for the health checks: each of the four measurement buttons and the help button
 * opens its own activity. Every launch goes through startIntent, which asks the inherited
 * mPermissionAdapter for camera permission. The target activity is started only from the granted
 * callback.
 */
package com.selladex.healthcheck.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selladex.assemble.adapter.PermissionAdapter;
import com.selladex.assemble.utils.ToastUtil;
import com.selladex.healthcheck.R;
import com.selladex.healthcheck.ui.base.BaseActivity;

public class HealthCheckActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_check);
        showToolbar("体检宝");
        findViewById(R.id.btn_blood_pressure).setOnClickListener(this);
        findViewById(R.id.btn_heart_rate).setOnClickListener(this);
        findViewById(R.id.btn_oxygen_saturation).setOnClickListener(this);
        findViewById(R.id.btn_respiration_rate).setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);
        // Asks for camera permission up front with a null callback, so the answer is not acted on
        // here. Each later button press asks again through startIntent.
        mPermissionAdapter.requestCameraPermission(null);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared with if/else rather than switch, which still compiles where R.id fields
        // are not final. Clicks from any other view fall through and do nothing.
        if (R.id.btn_blood_pressure == v.getId()) {
            startIntent(new Intent(this, BloodPressureProcessActivity.class));
        } else if (R.id.btn_heart_rate == v.getId()) {
            startIntent(new Intent(this, HeartRateProcessActivity.class));
        } else if (R.id.btn_oxygen_saturation == v.getId()) {
            startIntent(new Intent(this, O2ProcessActivity.class));
        } else if (R.id.btn_respiration_rate == v.getId()) {
            startIntent(new Intent(this, RespirationProcessActivity.class));
        } else if (R.id.btn_help == v.getId()) {
            startIntent(new Intent(this, StartVitalSigns.class));
        }
    }

    /**
     * The intent is final so the anonymous callback can capture it. When permission is denied, the
     * user gets a toast and nothing starts.
     */
    void startIntent(final Intent intent) {
        mPermissionAdapter.requestCameraPermission(new PermissionAdapter.PermissionVerifyCallBack() {
            @Override
            public void onPermissionGet() {
                startActivity(intent);
            }

            @Override
            public void onPermissionLost() {
                ToastUtil.showCenter("请打开相机权限");
            }
        });
    }


}
