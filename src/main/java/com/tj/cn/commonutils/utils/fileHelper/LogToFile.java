/*
 * Mirrors log messages to logcat and, once a directory is set, to a per-day text file. d and e
 * write to logcat first and then call write, which formats the line and hands it to appendLine.
 * GetRawData in the same package uses day, stamp and appendLine for its own files. The directory
 * is the only shared state; init sets it and it is read without locking.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志同时写到 logcat 与日志目录（init 传入，应用里是 AppEnvironment.getLogDir()）下的按天文件
 * log_yyyy-MM-dd.txt，每条一行："yyyy-MM-dd HH:mm:ss.SSS 级别/标签: 内容"。
 * init 之前只写 logcat；写文件失败只记到 logcat，不影响调用方。
 */
public class LogToFile {

    private static final String TAG = "LogToFile";
    /**
     * volatile so that a directory set by init on one thread is seen by logging threads; it stays
     * null until init.
     */
    private static volatile File logDir;

    /**
     * 设置日志目录，不存在时创建。context 不参与，保留与其他工具一致的初始化形式。
     */
    public static void init(Context context, String dir) {
        File file = new File(dir);
        // The directory is kept even when creation fails. appendLine tries mkdirs again on each
        // write and logs the IOException if the file still cannot be opened.
        if (!file.exists() && !file.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
        }
        logDir = file;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches logcat, and
        // the file line gets the same text through concatenation.
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    private static void write(String level, String tag, String msg) {
        // Read into a local once so that the null check and the write use the same directory.
        File dir = logDir;
        if (dir != null) {
            Date now = new Date();
            appendLine(dir, "log_" + day(now) + ".txt", stamp(now) + " " + level + "/" + tag + ": " + msg);
        }
    }

    /**
     * A new SimpleDateFormat is made on each call because instances are not thread-safe.
     * Locale.ENGLISH keeps the digits ASCII, and the device's default time zone decides the day.
     */
    static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    static String stamp(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(date);
    }

    /**
     * 以 UTF-8 追加一行；各线程的写入按调用顺序排队，行与行不交错。
     */
    static synchronized void appendLine(File dir, String name, String line) {
        Writer writer = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name), true), "UTF-8");
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            Log.e(TAG, "write " + name + ": " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                    // 已写入的内容不受影响
                }
            }
        }
    }
}
