/*
 * Shows one toast at a time from any thread. showMsg resolves a context and moves to the main
 * looper if needed. show then cancels the previous toast before showing the new one. The context
 * and the current toast are static shared state.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 短时提示，可在任意线程调用，总在主线程显示；新提示替换尚未消失的旧提示。
 * init 之前用 BaseContext 的应用 Context，两者都没有时只写日志。
 */
public class ToastUtil {

    private static final String TAG = "ToastUtil";

    private static Context context;
    private static Toast current;

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    private static Context context() {
        // Lets toasts work before init, as long as BaseContext was initialized.
        return context != null ? context : BaseContext.getAppContext();
    }

    public static void showMsg(int resId) {
        Context ctx = context();
        if (ctx == null) {
            Log.w(TAG, "no context for toast " + resId);
            return;
        }
        showMsg(ctx.getString(resId));
    }

    public static void showMsg(final String msg) {
        final Context ctx = context();
        if (ctx == null) {
            Log.w(TAG, "no context for toast: " + msg);
            return;
        }
        // A toast is created and shown on the main thread; calls from other threads are posted
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(ctx, msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(ctx, msg);
                }
            });
        }
    }

    private static void show(Context ctx, String msg) {
        // current is only touched inside show, which always runs on the main thread, so it needs
        // no lock.
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        current.show();
    }
}
