/*
 * HTTP server that builds an ImpHttp client, an HttpParser and an HttpDevice for its key, then
 * registers the device with the base SensorServer. request stores the caller's callback under a
 * tag made from the wrapper's hash code and writes the wrapper through the device. When the parser
 * reports a result for that tag, the stored callback runs first, then the subject hears of it, and
 * then the entry is removed. The callback map is static, so every HttpServer instance shares it.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;

import java.util.concurrent.ConcurrentHashMap;

public class HttpServer extends SensorServer<HttpObserver, HttpSubject> {
    private final String TAG = "HttpServer";
    private HttpDevice device;
    private ConnectionParam connection;

    public HttpServer(@NonNull String key, ConnectionParam connection) {
        super(key, new SubjectFactory<HttpSubject>() {
            @Override
            public HttpSubject create() {
                return new HttpSubject();
            }
        });
        this.connection = connection;
        ImpHttp client = new ImpHttp(key, connection);
        HttpCallback realCallback = new HttpCallback() {
            @Override
            public void onSuccess(String tag, String data) {
                // The lookup uses the tag that request stored. A tag with no entry still notifies
                // the subject.
                HttpCallback callback = callbackMap.get(tag);
                if (callback != null) {
                    callback.onSuccess(data);
                }
                if (subject != null) {
                    subject.onSuccess(tag);
                }
                // Removing the entry after dispatch means each stored callback fires at most once.
                callbackMap.remove(tag);
            }

            @Override
            public void onError(String tag, String errorMsg) {
                HttpCallback callback = callbackMap.get(tag);
                if (callback != null) {
                    callback.onError(errorMsg);
                }
                if (subject != null) {
                    subject.onError(tag);
                }
                callbackMap.remove(tag);
            }
        };
        HttpParser parser = new HttpParser(key, realCallback);
        device = new HttpDevice(key, client, parser);
        registerDevice(device);
    }

    public void request(HttpWrapper wrapper,HttpCallback callback) {
        try {
            // Two requests whose wrappers have the same hash code share one map entry, and the
            // later callback replaces the earlier one.
            String tag = String.valueOf(wrapper.hashCode());
            callbackMap.put(tag,callback);
            // If blockWrite throws, the exception is only logged and the callback stays in the
            // map.
            device.blockWrite(wrapper);
        } catch (Exception ex) {
            Log.e(TAG, "goTo fun Exception" + ":" + ex.getMessage());
        }
    }



    //地址变化时需要重置
    @Override
    public boolean checkDevice(SensorServer oldServer) {
        HttpServer httpServer = (HttpServer) oldServer;
        ConnectionParam old = httpServer.connection;
        // Returns true only when the address text differs. Two servers with the same address give
        // false, whatever other parameters they have.
        boolean needReset = !old.getAddress().equals(this.connection.getAddress());
        return needReset;
    }

    /**
     * 待请求任务管理
     */
    private static ConcurrentHashMap<String, HttpCallback> callbackMap = new ConcurrentHashMap<>();
}
