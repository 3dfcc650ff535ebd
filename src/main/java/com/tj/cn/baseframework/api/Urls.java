/*
 * String constants for server request paths and message topics. Each pileport path is PREFIX plus
 * its own suffix, so changing PREFIX moves all of them at once; the task paths under /dam are
 * written out in full and do not use it.
 */
package com.tj.cn.baseframework.api;

public class Urls {
    // 伺服地址

    private static final String PREFIX = "/pileport";
    /**用户登陆*/
    public static final String VerifyAppUser = PREFIX + "/verifyAppUser";// 用户登陆
    /**下载CFG桩点*/
    public static final String DownPiles = PREFIX+"/downCFGSite";
    /**
     * Same CFG site download as DownPiles, but on the endpoint that selects by area id.
     */
    public static final String DownRidPiles = PREFIX+"/downCFGSiteByAreaId";
    /**工段间隔 自动下载*/
    public static final String DownSiteBySectId = PREFIX+"/downSiteBySectId";
     public static final String DownSiteInterval  = PREFIX+"/downSiteSiteInterval";// 圈桩占用
    /**终端ID*/
    public static final String DownTerminal2 = PREFIX+"/downTerminalRandomList";
    /**机器ID*/
    public static final String DownloadMachine2 = PREFIX+"/downMachineRandomList";
    /**上传CFG桩点*/
    public static final String UploadCFGPile = PREFIX+"/upLoadCFGPile";
    /**上传首打桩数据*/
    public static final String UpFirstPile = PREFIX+"/upFristCFGPile";
    /**上传初始打桩数据*/
    public static final String UpLoadCurrentData = PREFIX+"/upLoadCurrentData";
    /**上传打桩偏移数据*/
    public static final String UpLoadDeviationData = PREFIX+"/upLoadDeviationData";
    /**上传桩垂直度偏数据*/
    public static final String UpLoadIncIinationData = PREFIX+"/upLoadIncIinationData";
    /**上传桩深度数据*/
    public static final String UpLoadDepthData = PREFIX+"/upLoadDepthData";



    public static final String TOPIC_RESULT = "";
    public static final String TOPIC_PILING = "249/sys/PRODUCT_KEY/normal_d1/thing/event/property/post";

    public static final String TASK_CREATE = "/dam/Task/create";
    public static final String TASK_CLOSE = "/dam/Task/closetask";
    /**
     * Already carries a query string, so extra parameters have to be joined with & rather than ?.
     */
    public static final String TASK_LIST = "/dam/Task/list?nyStatus=Y";
    public static final String TASK_JOIN = "/dam/TaskCarRecord/joinrecord";
    public static final String TASK_OUT = "/dam/TaskCarRecord/outrecord";
}
