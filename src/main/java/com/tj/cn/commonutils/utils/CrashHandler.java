/*
 * One handler instance, installed by init, runs when any thread dies from an uncaught exception.
 * It writes the trace through LogToFile, then does one of three things: launches the restart
 * Activity and kills the process, hands the crash to the previously installed handler, or kills
 * the process when there was none. init must run before the crash it should catch.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/**
 * 全局未捕获异常处理：把异常堆栈记入日志文件，然后
 * 需要重启时以新任务栈启动给定的 Activity 并结束当前进程（应用借此在切换夜间模式、屏幕方向后重启），
 * 否则交回原来的默认处理器（系统的崩溃处理）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private boolean restart;
    private Class<?> restartActivity;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 注册为默认的未捕获异常处理器；重复调用只更新参数，不会把自己当作原处理器。
     *
     * @param isRestart       崩溃后是否重启
     * @param restartActivity 重启时启动的 Activity
     */
    public void init(Context context, boolean isRestart, Class<?> restartActivity) {
        Context app = context.getApplicationContext();
        // The application context is kept so that the singleton never holds an Activity.
        this.context = app != null ? app : context;
        this.restart = isRestart;
        this.restartActivity = restartActivity;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this instance as defaultHandler, and
        // uncaughtException would then call itself endlessly.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogToFile.e(TAG, "uncaught in " + thread.getName() + ": " + Log.getStackTraceString(ex));
        // The process is killed only after startActivity returned; if the launch failed, the crash
        // falls back to the previous handler.
        if (restart && restartActivity != null && restartApp()) {
            Process.killProcess(Process.myPid());
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * @return Activity 是否已交给系统启动
     */
    private boolean restartApp() {
        try {
            Intent intent = new Intent(context, restartActivity);
            // NEW_TASK is required to start an Activity from a non-Activity context; CLEAR_TASK
            // removes the crashed task's Activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "restart " + restartActivity.getName() + ": " + e.getMessage());
            return false;
        }
    }
}
