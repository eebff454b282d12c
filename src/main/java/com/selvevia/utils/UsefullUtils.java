/*
 * Converts pixels to dp by dividing by density; for example, 300 px at density 2.0 gives 150.0.
 */
package com.selvevia.utils;

import android.content.res.Resources;

public class UsefullUtils {

    public static float px2dp(Resources resources, int px) {
        return px / resources.getDisplayMetrics().density;
    }
}
