/*
 * Hands the application to ToastUtil at start, so later toasts need no context.
 */
package com.selladex.healthcheck;

import android.app.Application;

import com.selladex.assemble.utils.ToastUtil;

public class HealthCheckApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
    }
}
