/*
 * Converts pixels to sp with a static scale density read from the system at class load, so px2sp
 * works before init.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕单位换算，init 后按应用的显示参数换算，未 init 时按系统显示参数。
 */
public class ScreenConvertUtils {

    private static float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;

    public static void init(Context context) {
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 像素转 sp，四舍五入。
     */
    public static int px2sp(float px) {
        // Example: density 2 and 25 px give 12.5 + 0.5, truncated to 13.
        return (int) (px / scaledDensity + 0.5f);
    }
}
