/*
 * Gson fills both text fields from the upload reply.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

//{"resultcode":"0","data":"上传成功"}
/**
 * Reply of /pileport/upLoadCFGPile. Result code "0" means the pile result was accepted; otherwise
 * data carries the reason.
 */
public class ResultBean {

    @SerializedName("resultcode")
    private String resultcode;
    /**
     * Carries text on success too, for example "上传成功", so its presence does not mean failure.
     */
    @SerializedName("data")
    private String data;

    public String getResultcode() {
        return resultcode;
    }

    public String getData() {
        return data;
    }
}
