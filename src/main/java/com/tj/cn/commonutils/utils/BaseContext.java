/*
 * One static context shared by code that has none: init stores it and getAppContext returns it,
 * which is null until init runs.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;

/**
 * 应用级 Context 的全局入口，在 Application 挂上 base context 时初始化，供没有 Context 的模块使用。
 */
public class BaseContext {

    private static Context appContext;

    /**
     * 取 context 的 application context；attach 阶段它可能还为 null，这时保存 context 本身。
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
