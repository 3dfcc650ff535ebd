/*
 * Gson builds the reply and one RespTaskBean per row; only code and rows are mapped, so msg is
 * dropped.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//{"code":200,"msg":"查询成功","rows":[{"id":26,"title":"1号仓","beginTime":"2021-05-01 08:00:00","baseEvolution":0.3}]}
/**
 * Reply of /dam/Task/list. Code 200 means rows holds the open tasks.
 */
public class RespTaskListBean {

    @SerializedName("code")
    private int code;
    /**
     * Null when the reply carries no rows key.
     */
    @SerializedName("rows")
    private List<RespTaskBean> rows;

    public int getCode() {
        return code;
    }

    public List<RespTaskBean> getRows() {
        return rows;
    }

    /**
     * One task: beginTime is "yyyy-MM-dd HH:mm:ss", as ReqCreateTask sends it.
     */
    public static class RespTaskBean {
        /**
         * A number here, while RespCreateTask returns the new id as text, so "26" must be parsed
         * to 26 before comparing.
         */
        @SerializedName("id")
        private int id;
        @SerializedName("title")
        private String title;
        @SerializedName("beginTime")
        private String beginTime;
        /**
         * The same field that ReqCreateTask sends, for example 0.3.
         */
        @SerializedName("baseEvolution")
        private float baseEvolution;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public float getBaseEvolution() {
            return baseEvolution;
        }
    }
}
