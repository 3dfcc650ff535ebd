/*
 * Appends each received message, prefixed with a millisecond timestamp, to a per-day file in the
 * log directory. It uses LogToFile's formatting and its locked appending.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.util.Date;

/**
 * 原始数据收集：把收到的原始报文（如上传接口的应答）按时间逐行记入日志目录
 * （AppEnvironment.getLogDir()）下的按天文件 raw_yyyy-MM-dd.txt，供事后核对。
 */
public class GetRawData {

    private static final GetRawData INSTANCE = new GetRawData();

    private GetRawData() {
    }

    public static GetRawData getIntance() {
        return INSTANCE;
    }

    public void CollectData(String data) {
        // One Date feeds both the file name and the stamp, so a line written near midnight lands
        // in the file of its own day.
        Date now = new Date();
        LogToFile.appendLine(new File(AppEnvironment.getLogDir()), "raw_" + LogToFile.day(now) + ".txt",
                LogToFile.stamp(now) + " " + data);
    }
}
