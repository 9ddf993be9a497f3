package com.minonix.iportal.ui.common;

import android.content.Context;

public class UICommonUtil {

    /** Density-independent pixels to pixels on this screen. */
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Pixels to density-independent pixels on this screen. */
    public static int px2dp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
