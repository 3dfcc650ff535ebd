/*
 * Gson parses each zone straight into PilingZoneModel, so that class's own field names decide
 * which keys, such as siteIntervalId or startMile, it picks up.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.baseframework.po.PilingZoneModel;

import java.util.List;

//{"resultcode":"0:成功","data":{"siteintervallist":[{"siteIntervalId":"Z1","siteId":"S1","startMile":"1200","endMile":"1300",
// "length":12.0,"pileType":0,"minLength":11.5,"maxLength":12.5,"vSpacing":1.5,"hSpacing":1.5,"makeType":0,
// "pileDiameter":500,"designNum":300,"type":1,"pilingZoneName":"一号桩区"}]}}
/**
 * Reply of /pileport/downSiteSiteInterval: the piling zones of one site, each in the JSON form of
 * PilingZoneModel. The result code reads "code:message"; code 0 is success.
 */
public class RespIntervalSiteBean {

    /**
     * Uses the same "code:message" text as the other pile-port replies, for example "0:成功".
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
        /**
         * Null if the key is absent; this key is all lower case, unlike the camel-case keys inside
         * each zone.
         */
        @SerializedName("siteintervallist")
        private List<PilingZoneModel> siteintervallist;

        public List<PilingZoneModel> getSiteintervallist() {
            return siteintervallist;
        }
    }
}
