/*
 * Formats doubles as text with a DecimalFormat pattern, rounding half up on the decimal form of
 * the number.
 */
package com.tj.cn.commonutils.utils.mathHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数值格式化。
 */
public class DecimalConvert {

    /**
     * 按 DecimalFormat 模式格式化，如 numberFormat(1.005, "0.00") 得 "1.01"，
     * numberFormat(12.3456, "0.00km/h") 得 "12.35km/h"。
     * 按数值的十进制写法四舍五入（不受二进制误差影响），小数点恒为 "."（与系统语言无关，
     * 结果可再解析或上传），舍入成 0 的负数不带负号（BigDecimal 没有 -0）。NaN 与无穷按 DecimalFormat 原样输出。
     */
    public static String numberFormat(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.setRoundingMode(RoundingMode.HALF_UP);
        // new BigDecimal cannot parse the text of NaN or infinity, so those values go straight to
        // DecimalFormat.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return format.format(value);
        }
        // Double.toString gives the shortest decimal text for the double. Rounding then happens at
        // the pattern's maximum fraction digits, so 2.675 with "0.00" gives 2.68.
        BigDecimal rounded = new BigDecimal(Double.toString(value))
                .setScale(format.getMaximumFractionDigits(), RoundingMode.HALF_UP);
        return format.format(rounded);
    }
}
