/*
 * Supplies serial port paths and a fixed list of baud rates. getDevice reads the kernel's tty
 * driver table, keeps the rows whose last column is serial, and lists every file in the parent
 * directory of that row's root whose path starts with the root, so /dev/ttyS yields /dev/ttyS0,
 * /dev/ttyS1 and so on.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备设置界面的串口与波特率选项。串口取 /proc/tty/drivers 里类型为 serial 的驱动
 * （如 "/dev/ttyS"、"/dev/ttymxc"）在 /dev 下的设备节点，按路径排序。
 */
public class SerialDeviceUtil {
    private static final String TAG = "SerialDeviceUtil";
    private static final String[] BAUDRATES = {
            "1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200", "230400", "460800", "921600"
    };

    public static String[] getDevice() {
        List<String> devices = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/tty/drivers"));
            String line;
            while ((line = reader.readLine()) != null) {
                // 驱动名可含空格，所以从行尾往前取：设备根路径在倒数第 4 列
                String[] cols = line.trim().split(" +");
                // At least five columns are required before indexing from the end of the row;
                // drivers of other types are skipped.
                if (cols.length >= 5 && cols[cols.length - 1].equals("serial")) {
                    String root = cols[cols.length - 4];
                    // The parent of /dev/ttyS is /dev; listFiles returns null when that is not a
                    // readable directory, and the row is then skipped.
                    File[] files = new File(root).getParentFile().listFiles();
                    if (files != null) {
                        for (File file : files) {
                            // The contains check drops a node that several driver roots match,
                            // such as /dev/ttyS0 under both /dev/tty and /dev/ttyS.
                            if (file.getAbsolutePath().startsWith(root) && !devices.contains(file.getAbsolutePath())) {
                                devices.add(file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        } catch (IOException ex) {
            // A read failure is logged, and whatever was found before it is still returned.
            Log.e(TAG, "getDevice:" + ex.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // This is a plain string sort, so /dev/ttyS10 comes before /dev/ttyS2.
        Collections.sort(devices);
        return devices.toArray(new String[0]);
    }

    public static String[] getBaudrate() {
        // Returns a copy, so callers cannot change the shared array.
        return BAUDRATES.clone();
    }
}
