/*
 * Reads and writes a serial device through plain file streams on the device path. The input and
 * output streams are opened together under the lock and tied to one generation. The read loop
 * polls available() every 10 ms and hands each batch to deliver. It exits quietly once
 * afterDisConnect has moved to a new generation. send writes through the shared out stream, so a
 * send before the port opens, or after it closes, fails.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 串口通道：用普通文件流打开地址里的设备路径（"/dev/ttyS1:115200" 的冒号前部分）读写。
 * 波特率等线路参数由系统或设备节点的提供方设好，这里不设。读取按 available() 轮询，
 * 因为关闭文件流叫不醒阻塞在 tty 上的 read。
 */
public class SerialPortChannel extends StreamChannel {
    private static final String TAG = "SerialPortChannel";
    private static final int POLL = 10;
    private String path;
    private FileInputStream in;
    private volatile FileOutputStream out;

    @Override
    public void beforeConnect(ConnectionParam connectionBase) {
        path = connectionBase.getDevice();
    }

    @Override
    public void process() {
        int gen;
        FileInputStream input;
        synchronized (this) {
            gen = newGeneration();
            try {
                // 先开读：路径不存在时抛出，免得写流把它建成普通文件
                input = new FileInputStream(path);
                out = new FileOutputStream(path);
                in = input;
            } catch (IOException ex) {
                Log.e(TAG, path + " 打开失败:" + ex.getMessage());
                onError("串口打开失败:" + path);
                onConnectFail();
                return;
            }
        }
        onConnect();
        // The buffer is reused on every read. deliver copies the bytes out, so observers never see
        // them overwritten.
        byte[] buf = new byte[4096];
        try {
            while (isCurrent(gen)) {
                // The loop polls instead of blocking, so it rechecks isCurrent at least every 10
                // ms. That lets a close be noticed even when no data arrives.
                int n = input.available();
                if (n <= 0) {
                    Thread.sleep(POLL);
                    continue;
                }
                n = input.read(buf, 0, Math.min(n, buf.length));
                // End of stream is turned into an exception so that it takes the same
                // close-and-report path as a read error.
                if (n < 0) {
                    throw new IOException("EOF");
                }
                deliver(buf, n);
            }
        } catch (Exception ex) {
            // A false result means afterDisConnect already closed the streams and reported the
            // disconnect. Returning silently avoids a second disconnect report.
            if (!closeIfCurrent(gen)) {
                return;
            }
            Log.e(TAG, path + " 读取中断:" + ex.getMessage());
            onDisconnect();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        sendBytes(out, wrapper, TAG, path + " 写入失败:");
    }

    @Override
    protected void close() {
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
        in = null;
        out = null;
    }
}
