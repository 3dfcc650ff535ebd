/*
 * Unlike the section and site replies, data here is a bare array. Each entry names a zone and
 * carries its piles, which Gson builds as PilePointModel objects.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.baseframework.po.PilePointModel;

import java.util.List;

//{"resultcode":"0","data":[{"siteIntervalId":"Z1","pilingZoneName":"一号桩区","list":[{"uuid":"P1","pileName":"1-1",
// "designX":3380000.12,"designY":512000.34,"designH":12.5,"pileDiameter":500,"row":1,"sequence":1,"rid":12884901893}]}]}
/**
 * Reply of /pileport/downCFGSiteByAreaId: the piling zones that have piles in one region (rid),
 * each with its piles in the JSON form of PilePointModel. Result code "0" is success.
 */
public class RespPile4RidBean {

    /**
     * A bare "0" with no ":message" part, so it can be compared as a whole.
     */
    @SerializedName("resultcode")
    private String resultcode;
    /**
     * Null when the key is missing; an empty array means no zone in the region.
     */
    @SerializedName("data")
    private List<DataBean> data;

    public String getResultcode() {
        return resultcode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("siteIntervalId")
        private String siteIntervalId;
        @SerializedName("pilingZoneName")
        private String pilingZoneName;
        /**
         * The JSON key is plain "list"; each element's fields follow PilePointModel's own names.
         */
        @SerializedName("list")
        private List<PilePointModel> list;

        public String getSiteIntervalId() {
            return siteIntervalId;
        }

        public String getPilingZoneName() {
            return pilingZoneName;
        }

        public List<PilePointModel> getList() {
            return list;
        }
    }
}
