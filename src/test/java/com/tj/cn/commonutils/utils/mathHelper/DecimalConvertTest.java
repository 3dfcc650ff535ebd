/*
 * Checks that DecimalConvert.numberFormat rounds half up on the decimal value as written, so 1.005
 * becomes 1.01 although its double is slightly below 1.005. It also checks that a point is printed
 * even under a comma locale such as Germany.
 */
package com.tj.cn.commonutils.utils.mathHelper;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class DecimalConvertTest {

    @Test
    public void roundsDecimalValueHalfUpWithPointInAnyLocale() {
        // The default locale is JVM-wide, so it is restored in finally.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.01", DecimalConvert.numberFormat(1.005, "0.00"));
            assertEquals("12.35km/h", DecimalConvert.numberFormat(12.3456, "0.00km/h"));
            assertEquals("512345.6789", DecimalConvert.numberFormat(512345.67885, "0.0000"));
            // -0.004 rounds to zero and prints without a minus sign, while -0.005 rounds away from
            // zero.
            assertEquals("0.00", DecimalConvert.numberFormat(-0.004, "0.00"));
            assertEquals("-0.01", DecimalConvert.numberFormat(-0.005, "0.00"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
