/*
 * Builds one Gson when the class loads and returns that same instance to every caller, so all JSON
 * handled here shares its settings.
 */
package com.tj.cn.commonutils.utils.jsonHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 全局共用的 Gson（线程安全）：不做 HTML 转义，"<"、"="、"'" 等按原样写出。
 */
public class GsonUtil {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson build() {
        return GSON;
    }
}
