/*
 * Request body that is filled by setters only and read by Gson through the annotated fields, so
 * the fields need no getters.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

//{"title":"1号仓","beginTime":"2021-05-01 08:00:00","baseEvolution":0.3}
/**
 * Body of /dam/Task/create: the task title, its start time as "yyyy-MM-dd HH:mm:ss" and the
 * pavement thickness.
 */
public class ReqCreateTask {

    @SerializedName("title")
    private String title;
    @SerializedName("beginTime")
    private String beginTime;
    /**
     * Written as a JSON number, for example 0.3, not as text.
     */
    @SerializedName("baseEvolution")
    private float baseEvolution;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setBaseEvolution(float baseEvolution) {
        this.baseEvolution = baseEvolution;
    }
}
