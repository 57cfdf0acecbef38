/*
 * Sends debug and error messages to the Android log under one fixed tag.
 */
package com.selladex.assemble.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "selladex";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
