/*
 * Reads a process's name straight from the proc filesystem, with no Android API involved.
 */
package com.fenrania.watering.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 应用进程相关的工具。
 */
public class ApplicationUtils {

    /**
     * 读 /proc/&lt;pid&gt;/cmdline 得到进程名（以 NUL 结尾的第一个参数），读不到时返回 null。
     */
    public static String getProcessName(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            // Arguments in cmdline are NUL-separated, so readLine returns them all on one line;
            // cutting at the first NUL keeps the name, e.g. "com.app:push\0--x\0" gives
            // "com.app:push".
            int end = line.indexOf('\0');
            String name = (end >= 0 ? line.substring(0, end) : line).trim();
            return name.isEmpty() ? null : name;
        } catch (IOException e) {
            return null;
        }
    }
}
