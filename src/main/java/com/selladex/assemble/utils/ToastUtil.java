package com.selladex.assemble.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    private static Context sContext;

    /**
     * The application hands its context here at start, so showCenter needs none.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showCenter(String msg) {
        Toast toast = Toast.makeText(sContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
