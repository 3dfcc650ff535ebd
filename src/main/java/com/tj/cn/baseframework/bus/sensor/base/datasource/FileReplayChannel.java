/*
 * Replays a recorded byte file as if it were arriving live, paced to the configured baud rate and
 * delivered to observers in chunks of up to 64 bytes. beforeConnect must run first, because
 * process opens the file from path and paces by baudrate. process opens the file under the object
 * lock, reports the connection, and reads until end of file or until the channel is closed. The
 * generation number guards the shared stream so that only one side reports the disconnect: the
 * reader at end of file, or afterDisConnect.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件回放通道：把录下的原始数据（地址 "文件路径:波特率"）按串口的速度重新送出，每字节按 10 位计；
 * 波特率不大于 0 时不限速。读到文件尾即回放结束，报告断开。文件不能写，发送一律失败。
 */
public class FileReplayChannel extends StreamChannel {
    private static final String TAG = "FileReplayChannel";
    private static final int CHUNK = 64;
    private String path;
    private int baudrate;
    private FileInputStream in;

    @Override
    public void beforeConnect(ConnectionParam connectionBase) {
        path = connectionBase.getDevice();
        baudrate = connectionBase.getPort();
    }

    @Override
    public void process() {
        int gen;
        FileInputStream input;
        synchronized (this) {
            gen = newGeneration();
            try {
                input = new FileInputStream(path);
                in = input;
            } catch (IOException ex) {
                onError("回放文件打开失败:" + path);
                onConnectFail();
                return;
            }
        }
        onConnect();
        byte[] buf = new byte[CHUNK];
        try {
            int n;
            while (isCurrent(gen) && (n = input.read(buf)) > 0) {
                deliver(buf, n);
                if (baudrate > 0) {
                    // Each byte counts as 10 bits on the line. For example, a full 64-byte chunk
                    // at 9600 baud sleeps 64 * 10000 / 9600 = 66 ms, the time those 640 bits would
                    // take. Integer division rounds the delay down.
                    Thread.sleep(n * 10000L / baudrate);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, path + " 回放中断:" + ex.getMessage());
        }
        // At end of file this closes the stream and reports the disconnect. If afterDisConnect has
        // already moved the generation on, it returns false and the closer does the reporting
        // instead.
        if (closeIfCurrent(gen)) {
            onDisconnect();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        sendFail();
    }

    @Override
    protected void close() {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            in = null;
        }
    }
}
