/*
 * Shares one generation counter among stream channels so that a reader thread and a closing thread
 * never both release the stream or both report a disconnect. Whichever side first changes the
 * state while holding the lock owns the close. The reader does this through closeIfCurrent; the
 * closer does it in afterDisConnect by bumping the generation. The class also gives subclasses
 * copy-on-deliver for received bytes and a serialized write path for sends.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 字节流通道（串口、文件回放、TCP）的共用部分。每次 process 取一个新的代号（{@link #newGeneration}）；
 * 关闭通道（afterDisConnect）时代号加一，旧的读线程发现自己不再是当前代（{@link #isCurrent}）就退出，
 * 不再报告（关闭方自己报告断开）。收到的字节以 ByteWrapper 交给观察者。
 */
public abstract class StreamChannel extends TransChannel {
    /**
     * Volatile so that isCurrent can read it without the lock. Writes happen only under the lock.
     */
    private volatile int generation;

    /**
     * 开始新的一代，返回它的代号。
     */
    protected synchronized int newGeneration() {
        return ++generation;
    }

    protected boolean isCurrent(int gen) {
        return gen == generation;
    }

    /**
     * gen 仍是当前代时关闭流并返回 true；已被关闭方接手时什么也不做，返回 false。
     */
    protected synchronized boolean closeIfCurrent(int gen) {
        if (gen != generation) {
            return false;
        }
        close();
        return true;
    }

    /**
     * 释放流；调用时已持有本对象的锁。
     */
    protected abstract void close();

    @Override
    public void afterDisConnect() {
        synchronized (this) {
            // The bump happens before close(), inside the same lock. A reader that fails because
            // its stream was closed then sees a stale generation, and so stays silent.
            generation++;
            close();
        }
        if (isConnected()) {
            onDisconnect();
        }
    }

    /**
     * 把 buf 的前 n 个字节复制一份，以 ByteWrapper 交给观察者。
     */
    protected void deliver(byte[] buf, int n) {
        // The copy is needed because callers reuse buf for the next read while observers may still
        // hold the data.
        byte[] data = new byte[n];
        System.arraycopy(buf, 0, data, 0, n);
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(data);
        onReceive(wrapper);
    }

    /**
     * 把 ByteWrapper 的字节写到 output 并报告 sendOk；不是 ByteWrapper、没有输出流或写失败时报告 sendFail，
     * 写失败时记下 tag、failLog 与原因。
     */
    protected void sendBytes(OutputStream output, Wrapper wrapper, String tag, String failLog) {
        if (!(wrapper instanceof ByteWrapper) || output == null) {
            sendFail();
            return;
        }
        try {
            // Locking on the stream keeps two concurrent sends from interleaving their bytes on
            // the wire.
            synchronized (output) {
                output.write(((ByteWrapper) wrapper).getBytes());
                output.flush();
            }
            sendOk();
        } catch (IOException ex) {
            Log.e(tag, failLog + ex.getMessage());
            sendFail();
        }
    }
}
