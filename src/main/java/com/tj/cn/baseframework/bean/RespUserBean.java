/*
 * Gson maps the reply into data, then userList, then one name-and-phone pair per user; each level
 * may be null if its key is absent.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//{"resultcode":"0","data":{"userList":[{"pilingUserName":"张三","pilingUserPhone":"13800000000"}]}}
/**
 * User list reply of the pile-port server: the piling staff with their phone numbers.
 */
public class RespUserBean {

    /**
     * Kept as text, as in the other pile-port replies, so compare it as a string.
     */
    @SerializedName("resultcode")
    private String resultcode;
    @SerializedName("data")
    private DataBean data;

    public String getResultcode() {
        return resultcode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("userList")
        private List<UserListBean> userList;

        public List<UserListBean> getUserList() {
            return userList;
        }

        public static class UserListBean {
            @SerializedName("pilingUserName")
            private String pilingUserName;
            /**
             * Text, not a number, so leading zeros and a leading plus sign survive parsing.
             */
            @SerializedName("pilingUserPhone")
            private String pilingUserPhone;

            public String getPilingUserName() {
                return pilingUserName;
            }

            public String getPilingUserPhone() {
                return pilingUserPhone;
            }
        }
    }
}
