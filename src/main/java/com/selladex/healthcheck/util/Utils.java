/*
 * Converts a dp length to pixels by the density of the context's display metrics; for example, 10
 * dp at density 3 gives 30 px.
 */
package com.selladex.healthcheck.util;

import android.content.Context;
import android.util.TypedValue;

public class Utils {

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
