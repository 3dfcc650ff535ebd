/*
 * Holds the application logic that the Tinker loader runs by class name, so startup work goes in
 * onBaseContextAttached and onCreate. onBaseContextAttached prepares BaseContext, MultiDex and
 * Tinker through Bugly's Beta module, and installs a patch listener that only logs each event.
 * onCreate publishes the static instance and application context, then sets up ActivityManager,
 * the crash handler, screen conversion and Bugly reporting. Static helpers such as updateNightMode
 * read mContext, so they work only after onCreate. Each instance also holds a signal flag and an
 * NMEA timestamp through plain getters and setters.
 */
package com.fenrania.watering.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.CrashHandler;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.fenrania.watering.ui.activity.MyBaseActivity;
import com.fenrania.watering.ui.activity.SplashScreenActivity;
import com.fenrania.watering.util.ApplicationUtils;

import java.util.Locale;

public class BaseApp extends DefaultApplicationLike {

    private static final String TAG = "BaseApp";

    public BaseApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public String getDefaultUser() {
        return "admin";
    }

    public String getDefaultPassword() {
        return "YOUR_DEFAULT_PASSWORD";
    }

    public String getDefaultUserId() {
        return "www.vendor.example";
    }

    public static boolean isAdministrator = false;
    public static int AdministratorPwd = 111111;
    /**
     * application
     */
    private static BaseApp instance;
    public static Context mContext;
    /**
     * 前台activity
     */
    public static MyBaseActivity activity;
    /**
     * 是否连接信号
     */
    private boolean isSignal = false;

    /**
     * Starts at construction time, so getNmeaTime returns a real time even before setNmeaTime is
     * called.
     */
    private long nmeaTime = System.currentTimeMillis();

    @TargetApi(14)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        //在 BaseApp初始化前使用的 Context 初始化函数
        BaseContext.init(base);
        //用于应用的分包处理
        MultiDex.install(base);

        // Runs while the base context is attached, after MultiDex, so patch loading is set up
        // before onCreate.
        Beta.installTinker(this);

        /**
         * 补丁监听器
         */
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String s) {
                Log.d(TAG, "onPatchReceived:" + s);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // Logs download progress as a whole percent; totalLength 0 prints 0 instead of
                // dividing by zero, and 512 of 2048 bytes gives 512*100/2048 = 25.
                Log.d(TAG, String.format(Locale.getDefault(), "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
            }

            @Override
            public void onDownloadSuccess(String s) {
                Log.d(TAG, "补丁下载成功:" + s);
            }

            @Override
            public void onDownloadFailure(String s) {
                Log.d(TAG, "补丁下载失败:" + s);
            }

            @Override
            public void onApplySuccess(String s) {
                Log.d(TAG, "补丁应用成功:" + s);
            }

            @Override
            public void onApplyFailure(String s) {
                Log.d(TAG, "补丁应用失败:" + s);
            }

            @Override
            public void onPatchRollback() {
                Log.d(TAG, "补丁回滚");
            }
        };
    }

    /**
     * 依赖于基类 Application ,设置的生命周期函数
     *
     * @param callback
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        // Forwards to the real Application object that this class wraps.
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public boolean isSignal() {
        return isSignal;
    }

    public void setSignal(boolean signal) {
        isSignal = signal;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Until onCreate runs, getInstance returns null.
        instance = this;
        // Stores the wrapped Application, not the base context passed to onBaseContextAttached.
        mContext = getApplication();
        //初始化 Activity管理
        ActivityManager.init();
        //配置全局异常捕捉类
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(mContext, true, SplashScreenActivity.class);

        ScreenConvertUtils.init(mContext);

        //初始化 Bugly
        String packageName = mContext.getPackageName();
        // Compared with the package name below so that Bugly uploads only from the main process; a
        // null name still allows uploads.
        String processName = ApplicationUtils.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        Bugly.setIsDevelopmentDevice(mContext, false);
        Bugly.init(mContext, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * 夜间模式
     */
    public static void updateNightMode(boolean isNight) {
        // Reads mContext, so calling this before onCreate throws NullPointerException.
        DisplayMetrics appDisplayMetrics = mContext.getResources().getDisplayMetrics();
        Configuration currentConfig = mContext.getResources().getConfiguration();
        int uiMode = (isNight ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        // Clears only the night bits and then sets the chosen value, so other uiMode bits such as
        // the device type are kept.
        currentConfig.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        currentConfig.uiMode |= uiMode;
        // Applies the changed configuration to the application's own resources.
        mContext.getResources().updateConfiguration(currentConfig, appDisplayMetrics);
    }

    public long getNmeaTime() {
        return nmeaTime;
    }

    public void setNmeaTime(long timestamp) {
        nmeaTime = timestamp;
    }
}
