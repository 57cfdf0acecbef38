package com.selladex.assemble.utils;

import android.content.Context;

public class ViewUtil {

    public static int px2dip(Context context, float pxValue) {
        return Math.round(pxValue / context.getResources().getDisplayMetrics().density);
    }
}
