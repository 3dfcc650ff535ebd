/*
 * Callback pair whose Object arguments are untyped, so a receiver must check and cast what it
 * gets.
 */
package com.tj.cn.commonutils.utils.callback;

/**
 * 上传结果回调，参数为服务端返回或失败原因。
 */
public interface UploadCallback {

    void success(Object object);

    void failed(Object object);
}
