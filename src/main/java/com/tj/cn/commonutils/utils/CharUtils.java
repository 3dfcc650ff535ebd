/*
 * Emptiness test that treats blank text as empty.
 */
package com.tj.cn.commonutils.utils;

/**
 * 字符串判断。
 */
public class CharUtils {

    /**
     * null、空串或只含空白字符时为 true（用户只输入空格也当作未填写）。
     */
    public static boolean isEmpty(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            // Returns at the first non-whitespace character; Character.isWhitespace accepts tabs
            // and newlines but not the no-break space.
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
