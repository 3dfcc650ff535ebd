/*
 * Starts clock synchronisation for collected data: it reads the NTP server from the system global
 * settings and, when one is set, runs a single NTP.sync on a separate thread. Timestamps taken
 * before that sync finishes, or after it fails, use the plain system clock.
 */
package com.tj.cn.baseframework.bus.sensor.base.platfrom;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.commonutils.utils.BaseContext;

/**
 * 数据收集平台：采集和上传的数据以 NTP.currentTimeMillis 打时间戳，init 在启动时为它对时。
 */
public class PlatfromDataManager {
    private static final String TAG = "PlatfromDataManager";

    /**
     * 系统设置（Settings.Global）中 NTP 服务器一项的键，值为 "host" 或 "host:port"
     */
    private static final String NTP_SERVER = "ntp_server";

    /**
     * 系统设置里配置了 NTP 服务器时，在后台线程向它对时一次（启动画面在主线程调用，
     * 网络不能在主线程上走）；未配置时时间戳保持系统时钟。
     */
    public static void init() {
        Context context = BaseContext.getAppContext();
        if (context == null) {
            Log.e(TAG, "init: no application context");
            return;
        }
        final String server = Settings.Global.getString(context.getContentResolver(), NTP_SERVER);
        if (TextUtils.isEmpty(server)) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A failure is logged inside NTP.sync, so only success is logged here.
                if (NTP.sync(server)) {
                    Log.i(TAG, "NTP synchronized with " + server);
                }
            }
        }, "PlatfromNtp");
        // As a daemon thread, a slow or unreachable server cannot keep the process from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}
