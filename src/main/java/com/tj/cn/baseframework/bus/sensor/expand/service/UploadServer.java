/*
 * Client for the pile-site backend built on the inherited HttpServer. Each method packs its
 * arguments into a string map under fixed field names, wraps it in an HttpWrapper carrying a
 * numeric kind and a path under /pileport, and passes it with the caller's HttpCallback to
 * request. The login check and the download calls use kind 2, sensor and pile-result uploads use
 * kind 3, and the first-pile call uses kind 5. The class keeps no state between calls beyond the
 * inherited connection, so it imposes no call order itself; since every method returns void,
 * results reach the caller only through the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.service;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;

import java.util.HashMap;
import java.util.Map;

public class UploadServer extends HttpServer {
    private final static String TAG = UploadServer.class.getSimpleName();

    public UploadServer(@NonNull String sensorKey, ConnectionParam param) {
        super(sensorKey, param);
    }

    /**
     * Sends the credentials plus mac and deskey as four plain fields; a null argument is stored as
     * a null map value, not as text.
     */
    public void VerifyAppUser(String user, String pwd, String mac, String deskey, HttpCallback callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", user);
        map.put("pwd", pwd);
        map.put("mac", mac);
        map.put("deskey", deskey);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/verifyAppUser");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * Sends randomcode alone; the same map-wrapper-request shape repeats in every download below.
     */
    public void DownSiteBySectId(String randomcode, HttpCallback callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("randomcode", randomcode);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/downSiteBySectId");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * Sends randomcode and siteid together, each put in as given, null included.
     */
    public void DownSiteInterval(String randomcode, String siteid, HttpCallback callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("randomcode", randomcode);
        map.put("siteid", siteid);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/downSiteSiteInterval");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * Only randomcode is sent; DownloadMachine2 below follows the same shape with an added type
     * field.
     */
    public void DownTerminal2(String randomcode, HttpCallback callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("randomcode", randomcode);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/downTerminalRandomList");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * type is sent as decimal text, so 2 becomes "2".
     */
    public void DownloadMachine2(String randomcode, int type, HttpCallback callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("randomcode", randomcode);
        map.put("type", String.valueOf(type));
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/downMachineRandomList");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * Every value arrives as a String and is put unchanged, so the caller does all number
     * formatting; or is a String here but an int in the other sensor uploads.
     */
    public void UpLoadDepthData(String randomcode, String timestamp, String depthvalue, String or, String uuid, String vertical, HttpCallback callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("randomcode", randomcode);
        map.put("timestamp", timestamp);
        map.put("depthvalue", depthvalue);
        map.put("or", or);
        map.put("uuid", uuid);
        map.put("vertical", vertical);
        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/pileport/upLoadDepthData");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * or is converted with String.valueOf, so 1 becomes "1"; the reading goes under the key
     * currentvalue and the path upLoadCurrentData.
     */
    public void UpLoadPerData(String randomcode, String timestamp, String currentvalue, int or, String uuid, HttpCallback callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("randomcode", randomcode);
        map.put("timestamp", timestamp);
        map.put("currentvalue", currentvalue);
        map.put("or", String.valueOf(or));
        map.put("uuid", uuid);
        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/pileport/upLoadCurrentData");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * offsetX and offsetY are sent under the lower-case keys offsetx and offsety, with or as
     * decimal text.
     */
    public void UpLoadDeviationData(String randomcode, String timestamp, String offsetX, String offsetY, int or, String uuid, HttpCallback callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("randomcode", randomcode);
        map.put("timestamp", timestamp);
        map.put("offsetx", offsetX);
        map.put("offsety", offsetY);
        map.put("or", String.valueOf(or));
        map.put("uuid", uuid);
        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/pileport/upLoadDeviationData");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * degreeX and degreeY travel as degreex and degreey, next to the vertical string and or as
     * decimal text.
     */
    public void UpLoadIncIinationData(String randomcode, String timestamp, String degreeX, String degreeY, String vertical, int or, String uuid, HttpCallback callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("randomcode", randomcode);
        map.put("timestamp", timestamp);
        map.put("degreex", degreeX);
        map.put("degreey", degreeY);
        map.put("vertical", vertical);
        map.put("or", String.valueOf(or));
        map.put("uuid", uuid);
        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/pileport/upLoadIncIinationData");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    // 成桩结果上传
    public void UploadPileResult(String randomcode, String siteintervalid, String Pileno, String milevalue, int dpdimeter, String dplegth,
                                 String cplegth, String cooiletop, String designl, String designh, String topheigth, String gcondition, String actualloc,
                                 long timestamp, String terminalid, String machineid, String sinkstarttime, String sinkendtime,
                                 String liftstarttime, String liftendtime, long sinktotaltime, long lifttotaltime, String avliftspd, String sinkavgcurrent,
                                 String forcebearinglayercurrent, int drilldiameter, String piledepth, String fillingvolume, String state, String conclusion,
                                 int piledepthcount, int currentcount, String uuid, String holepeople, String holephone,
                                 String pilepeople, String pilephone, String remarks, String verticality, String vendors, String dllver,
                                 String deviationx, String deviationy, String olduuid, String row, String sequence,
                                 String designloc, HttpCallback callBack) {
        // Each of the 47 arguments other than callBack fills exactly one key, and all keys are
        // distinct, so no value overwrites another.
        Map<String, String> map = new HashMap<String, String>();
        map.put("randomcode", randomcode);
        // Wrapping a String argument in String.valueOf turns null into the text "null", so a null
        // designl is sent as "null". Fields put directly, such as gcondition or state, stay null.
        // Numeric arguments become decimal text, so a dpdimeter of 600 becomes "600".
        map.put("siteintervalid", String.valueOf(siteintervalid));
        // The parameter Pileno is sent under the lower-case key pileno.
        map.put("pileno", Pileno);
        map.put("milevalue", String.valueOf(milevalue));
        map.put("dpdimeter", String.valueOf(dpdimeter));
        map.put("dplegth", String.valueOf(dplegth));
        map.put("cplegth", String.valueOf(cplegth));
        map.put("cooiletop", String.valueOf(cooiletop));
        map.put("designl", String.valueOf(designl));
        map.put("designh", String.valueOf(designh));
        map.put("topheigth", String.valueOf(topheigth));
        map.put("gcondition", gcondition);
        map.put("actualloc", actualloc);
        // timestamp, sinktotaltime and lifttotaltime are longs and are sent as their decimal text.
        map.put("timestamp", String.valueOf(timestamp));
        map.put("terminalid", String.valueOf(terminalid));
        map.put("machineid", String.valueOf(machineid));
        map.put("sinkstarttime", sinkstarttime);
        map.put("sinkendtime", sinkendtime);
        map.put("liftstarttime", liftstarttime);
        map.put("liftendtime", liftendtime);
        map.put("sinktotaltime", String.valueOf(sinktotaltime));
        map.put("lifttotaltime", String.valueOf(lifttotaltime));
        map.put("avliftspd", String.valueOf(avliftspd));
        map.put("sinkavgcurrent", String.valueOf(sinkavgcurrent));
        map.put("forcebearinglayercurrent", String.valueOf(forcebearinglayercurrent));
        map.put("drilldiameter", String.valueOf(drilldiameter));
        map.put("piledepth", String.valueOf(piledepth));
        map.put("fillingvolume", String.valueOf(fillingvolume));
        map.put("state", state);
        map.put("conclusion", conclusion);
        map.put("piledepthcount", String.valueOf(piledepthcount));
        map.put("currentcount", String.valueOf(currentcount));
        map.put("uuid", uuid);
        map.put("holepeople", holepeople);
        map.put("holephone", holephone);
        map.put("pilepeople", pilepeople);
        map.put("pilephone", pilephone);
        map.put("remarks", remarks);
        map.put("verticality", String.valueOf(verticality));
        map.put("vendors", vendors);
        map.put("dllver", dllver);
        // deviationx and deviationy are sent under the keys holesitex and holesitey, not under
        // their own names.
        map.put("holesitex", deviationx);
        map.put("holesitey", deviationy);
        map.put("olduuid", olduuid);
        map.put("row", row);
        map.put("sequence", sequence);
        map.put("designloc", designloc);
        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/pileport/upLoadCFGPile");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    //上传第一枪桩信息，下载该桩相关信息
    public void UploadFirstPile(String pilename, String randomcode, String terminalid, String machineid, String uuid, String siteintervalid,
                                String designloc, int type, String designl, String dpdimeter, HttpCallback callBack) {
        // Only siteintervalid goes through String.valueOf, so it alone becomes "null" when null.
        // type is sent as decimal text, and the wrapper uses kind 5, unlike every other call here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("pilename", pilename);
        map.put("randomcode", randomcode);
        map.put("siteintervalid", String.valueOf(siteintervalid));
        map.put("uuid", uuid);
        map.put("terminalid", terminalid);
        map.put("machineid", machineid);
        map.put("designloc", designloc);
        map.put("type", String.valueOf(type));
        map.put("designl", designl);
        map.put("dpdimeter", dpdimeter);
        HttpWrapper wrapper = new HttpWrapper(5);
        wrapper.setUrl("/pileport/upFristCFGPile");
        wrapper.setMap(map);
        request(wrapper, callBack);

    }

    /**
     * 重新下载工地
     */
    public void DownPiles(String siteIntervalId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<String, String>();
        // The siteIntervalId argument is sent under the key zoneid.
        map.put("zoneid", siteIntervalId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/downCFGSite");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * 重新下载工地清单的待测桩
     */
    public void DownRidPiles(String rid, HttpCallback callBack) {
        Map<String, String> map = new HashMap<String, String>();
        // rid is sent under the key areaid.
        map.put("areaid", rid);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/downCFGSiteByAreaId");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }
}
