/*
 * Gson maps the nested reply into three levels of static classes (section, areas and sites), each
 * with getters only. Callers walk data, then getAreaList, then each area's getSiteList. Any key
 * missing from the reply leaves its field null, or 0.0 for the mileages.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//{"resultcode":"0:成功","data":{"sectname":"一标段","areaList":[{"areaid":"A1","areacode":"Q01","areaname":"一区",
// "siteList":[{"siteid":"S1","sitecode":"GD01","sitestartmile":1200.0,"siteendmile":1500.0,"sitecentermile":1350.0}]}]}}
/**
 * Reply of /pileport/downSiteBySectId: one section with its areas and each area's sites. The
 * result code reads "code:message"; code 0 is success.
 */
public class RespDownSiteBySectBean2 {

    /**
     * Text rather than a number: for "0:成功" the code is the part before the first colon, "0", and
     * the message follows it.
     */
    @SerializedName("resultcode")
    private String resultcode;
    /**
     * Null when the reply has no data object, so check it before reading the section.
     */
    @SerializedName("data")
    private DataBean data;

    public String getResultcode() {
        return resultcode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("sectname")
        private String sectname;
        /**
         * Null when areaList is absent; an empty array gives an empty list.
         */
        @SerializedName("areaList")
        private List<AreaListBean> areaList;

        public String getSectname() {
            return sectname;
        }

        public List<AreaListBean> getAreaList() {
            return areaList;
        }

        public static class AreaListBean {
            @SerializedName("areaid")
            private String areaid;
            @SerializedName("areacode")
            private String areacode;
            @SerializedName("areaname")
            private String areaname;
            /**
             * Holds the sites of this area only; like areaList, it may be null.
             */
            @SerializedName("siteList")
            private List<SiteListBean> siteList;

            public String getAreaid() {
                return areaid;
            }

            public String getAreacode() {
                return areacode;
            }

            public String getAreaname() {
                return areaname;
            }

            public List<SiteListBean> getSiteList() {
                return siteList;
            }

            /**
             * Mileages are numbers here and kept as text in SiteModel.
             */
            public static class SiteListBean {
                @SerializedName("siteid")
                private String siteid;
                @SerializedName("sitecode")
                private String sitecode;
                /**
                 * Read as a double; a missing key leaves 0.0, which looks the same as a real zero
                 * mileage.
                 */
                @SerializedName("sitestartmile")
                private double sitestartmile;
                @SerializedName("siteendmile")
                private double siteendmile;
                /**
                 * A number sent by the server, not computed here; in the sample it is the midpoint
                 * of 1200.0 and 1500.0, which is 1350.0.
                 */
                @SerializedName("sitecentermile")
                private double sitecentermile;

                public String getSiteid() {
                    return siteid;
                }

                public String getSitecode() {
                    return sitecode;
                }

                public double getSitestartmile() {
                    return sitestartmile;
                }

                public double getSiteendmile() {
                    return siteendmile;
                }

                public double getSitecentermile() {
                    return sitecentermile;
                }
            }
        }
    }
}
