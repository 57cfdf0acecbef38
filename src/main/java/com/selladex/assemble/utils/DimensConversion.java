package com.selladex.assemble.utils;

import android.content.Context;

public class DimensConversion {

    /**
     * The dimension resource dimenId, in pixels.
     */
    public static int dpToPixel(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
