/*
 * Performs HTTP GET, form POST and JSON POST requests with HttpURLConnection. Each result becomes
 * a ResponseWrapper tagged with the caller's key and goes to the TransceiverCallback. get and post
 * queue work on one daemon thread, so they run in order and their callbacks arrive on that thread.
 * The Block variants run and call back on the caller's thread. Status 2xx counts as success; any
 * other status, or any exception, is reported through onError with a reason text.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 用 HttpURLConnection 收发 HTTP 请求，UTF-8 编码。
 * get、post 在收发器自己的后台线程上按提交顺序执行；带 Block 的方法在调用线程上执行，
 * 返回前已经回调。每个请求的结果以 ResponseWrapper 交给回调：标记为请求的 key，
 * 2xx 时 onSuccess 带应答正文，否则（连接失败、超时、其他状态码）onError 带原因。
 */
public class HttpTranseiver {
    private static final String TAG = "HttpTranseiver";

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;
    private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    private static final String JSON = "application/json; charset=UTF-8";

    private TransceiverCallback callback;

    /**
     * A single worker keeps requests strictly in submission order. As a daemon thread, it does not
     * keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    public void setCallback(TransceiverCallback callback) {
        this.callback = callback;
    }

    public void get(final String key, final String url, final Map<String, String> map) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getBlock(key, url, map);
            }
        });
    }

    public void post(final String key, final String url, final Map<String, String> map) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                postBlock(key, url, map);
            }
        });
    }

    /**
     * map 编码为查询串接在 url 后；url 已带查询串时以 & 续接
     */
    public void getBlock(String key, String url, Map<String, String> map) {
        String query = encode(map);
        if (!query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        request(key, "GET", url, null, null);
    }

    /**
     * map 编码为表单正文
     */
    public void postBlock(String key, String url, Map<String, String> map) {
        request(key, "POST", url, FORM, encode(map));
    }

    /**
     * json 原样作为正文，null 时正文为空
     */
    public void postJsonBlock(String key, String url, String json) {
        request(key, "POST", url, JSON, json == null ? "" : json);
    }

    private void request(String key, String method, String url, String contentType, String body) {
        ResponseWrapper response = new ResponseWrapper();
        response.setTag(key);
        HttpURLConnection connection = null;
        try {
            // 配置的地址可不写协议，缺省为 http
            URL target = new URL(url.contains("://") ? url : "http://" + url);
            connection = (HttpURLConnection) target.openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);
            // A null body (GET) sends no request body and no Content-Type. An empty string still
            // sends a zero-length body.
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // The length is the UTF-8 byte count, not the character count. A Chinese character
                // takes 3 bytes, so using body.length() would declare the wrong size.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            boolean success = code >= 200 && code < 300;
            // Non-2xx bodies come from the error stream, which can be null. read turns null into
            // "", giving data such as "HTTP 404:".
            String text = read(success ? connection.getInputStream() : connection.getErrorStream());
            response.setSuccess(success);
            response.setData(success ? text : "HTTP " + code + ":" + text);
        } catch (Exception ex) {
            Log.e(TAG, method + " " + url + ":" + ex.getMessage());
            response.setSuccess(false);
            // The prefix with "" keeps a null message from leaving data null; the data becomes the
            // text "null" instead.
            response.setData("" + ex.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // With no callback set, the result is built and then dropped. The request itself has still
        // been sent.
        if (callback == null) {
            return;
        }
        if (response.isSuccess()) {
            callback.onSuccess(response);
        } else {
            callback.onError(response);
        }
    }

    /**
     * 键值按 UTF-8 做 URL 编码，以 & 相连；值为 null 时按空串发送
     */
    private static String encode(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        // A null map gives an empty query or body, so getBlock leaves the URL unchanged.
        if (map == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Pairs appear in the map's own iteration order, so a HashMap gives no fixed
                // parameter order.
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every runtime to support UTF-8, so this exception is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails, before the connection is disconnected.
            in.close();
        }
    }
}
