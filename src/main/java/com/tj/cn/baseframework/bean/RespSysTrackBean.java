/*
 * Two text fields that Gson fills from the upload reply.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

//{"code":"200","msg":"success"}
/**
 * Reply of /reservoir/t1/datareload to one page of track points. Only code "200" is success; msg
 * says why otherwise.
 */
public class RespSysTrackBean {

    /**
     * A string here, so compare it with "200" as text; the task replies use an int code instead.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("msg")
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
