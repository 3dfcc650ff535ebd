/*
 * Formats epoch milliseconds and durations as text in fixed patterns.
 */
package com.tj.cn.commonutils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 毫秒时间戳与文本的转换（本地时区）。
 */
public class TimeConvert {

    /**
     * "yyyy-MM-dd HH:mm:ss"，与任务服务器收发 BeginTime 的格式相同。
     */
    public static String getDateToString(long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.ENGLISH keeps ASCII digits.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss.SSS"，带毫秒，用于采样点等一秒内可有多条的记录。
     */
    public static String getTimeToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * 时长（毫秒）转 "HH:mm:ss"，先四舍五入到秒，小时可超过 24，负数按 0。
     * 例：3723499 得 "01:02:03"，3723500 得 "01:02:04"。
     */
    public static String caculateHMSTimeToString(long millis) {
        // Negative input is clamped, e.g. -2000 ms gives -1 s, which becomes 0.
        long seconds = Math.max(0, (millis + 500) / 1000);
        // Hours are not wrapped: 90000000 ms gives "25:00:00".
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
