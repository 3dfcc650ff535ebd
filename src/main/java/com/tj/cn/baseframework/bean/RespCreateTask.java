/*
 * Gson fills both fields from the reply; msg is not mapped.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

//{"code":200,"msg":"操作成功","data":"26"}
/**
 * Reply of /dam/Task/create. Code 200 means the task was created and data is its id.
 */
public class RespCreateTask {

    @SerializedName("code")
    private int code;
    /**
     * The new id arrives as text, for example "26", while the task list reports ids as numbers.
     */
    @SerializedName("data")
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
