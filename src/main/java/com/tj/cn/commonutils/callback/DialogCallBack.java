/*
 * Implemented by whoever opens a dialog, to learn which button was pressed.
 */
package com.tj.cn.commonutils.callback;

/**
 * 对话框按钮回调：确认时 click 带上对话框的结果（无结果时为 null），取消时 cancel。
 */
public interface DialogCallBack {

    void click(Object object);

    void cancel();
}
