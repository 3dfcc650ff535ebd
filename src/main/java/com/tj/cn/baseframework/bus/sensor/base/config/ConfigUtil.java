/*
 * Keeps the app's persisted settings behind one shared ConfigUtil, which wraps a single
 * CustomProperties store created and loaded in the private constructor. Every getter reads text
 * under a fixed key with a fallback default and converts it to what the caller needs: a boolean,
 * int, float or String, an enum through fromInt, int2mode or int2Mode, or a new value object such
 * as DeviceConnection, Wheel, GnssModelSet, BladeModelSet or NtripParam. Every setter hands text
 * to CustomProperties.setProperty and returns the boolean it reports. Devices repeat one pattern
 * of a transport key, a port name key and a baud rate key. init or getInstance creates the store
 * before any accessor is used, and the same instance serves all later calls.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class ConfigUtil {

    /**
     * Log tag used when loading the store throws during construction.
     */
    private static final String TAG = "ConfigUtil";

    /**
     * Shared instance; it is assigned only when still null, by init or selfCheck, and nothing in
     * this class clears it.
     */
    private static ConfigUtil instance;

    /**
     * Backing key-value store. Every setting lives here as a string, so numbers and flags
     * round-trip through String.valueOf or Boolean.toString on write and a parse call on read.
     */
    private CustomProperties config;

    /**
     * Creates the shared instance if none exists yet. A second call finds it set and does nothing,
     * so init cannot be used to reload the store.
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Returns the shared instance, creating it through selfCheck when init has not run, so this
     * method does not return null.
     */
    public static ConfigUtil getInstance() {
        selfCheck();
        return instance;
    }

    /**
     * The same lazy creation as init. getInstance and every accessor call it first.
     */
    private static void selfCheck() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Creates the store and loads it. An exception from load is logged and swallowed, so the
     * object is still built and the accessors still run against whatever the store holds.
     */
    private ConfigUtil() {
        if (config == null) {
            config = new CustomProperties();
        }
        try {
            config.load();
        } catch (Exception e) {
            // Appending an empty string turns a null exception message into the text "null", so
            // Log.e always receives a String.
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Returns the raw stored text, with "0" as the default. It is not parsed, so callers get
     * exactly what setServerUpload wrote.
     */
    public String getServerUpload(){
        selfCheck();
        return config.getProperty("buseserver", "0");
    }

    public boolean setServerUpload(String upload){
        selfCheck();
        // String.valueOf returns a non-null String unchanged but turns null into the text "null",
        // which getServerUpload would then return.
        return config.setProperty("buseserver", String.valueOf(upload));
    }

    public boolean getAutoStrategy(){
        selfCheck();
        // Boolean.parseBoolean yields true only for "true" in any letter case. Any other stored
        // text, or the default, reads back as false.
        String isAuto = config.getProperty("buseAutoStrategy", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isAuto);
    }

    public boolean setAutoStrategy(boolean auto){
        selfCheck();
        return config.setProperty("buseAutoStrategy", String.valueOf(auto));
    }

    /**
     * Flag stored under the key horizontion, written by setDisplay from a boolean, so it
     * round-trips as "true" or "false".
     */
    public boolean getDisplay(){
        selfCheck();
        String horizontion = config.getProperty("horizontion", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(horizontion);
    }

    public boolean setDisplay(boolean horizontion){
        selfCheck();
        return config.setProperty("horizontion", String.valueOf(horizontion));
    }

    public boolean setNight(boolean isNight) {
        selfCheck();
        return config.setProperty("night", String.valueOf(isNight));
    }

    /**
     * Reads the flag written by setNight. Like the other flags it defaults to Config.DEFAULT_FALSE
     * before parsing.
     */
    public boolean getNight() {
        selfCheck();
        String isNight = config.getProperty("night", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isNight);
    }

    public boolean getGnssMoudle(){
        selfCheck();
        // setGnssMoudle stores the caller's string as is, so only text equal to "true" ignoring
        // case turns this on. Storing "1", for example, reads back as false.
        String isOpenGnssModle = config.getProperty("buseGnssModel", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenGnssModle);
    }

    public boolean setGnssMoudle(String gnssmoudle){
        selfCheck();
        return config.setProperty("buseGnssModel", String.valueOf(gnssmoudle));
    }

    /**
     * Kept as text with default "0" and never parsed here. Any numeric meaning is up to the
     * caller.
     */
    public String getBuseAngleModel(){
        selfCheck();
        return config.getProperty("buseAngleModel", "0");
    }

    public boolean setBuseAngleModel(String buseAngleModel){
        selfCheck();
        return config.setProperty("buseAngleModel", String.valueOf(buseAngleModel));
    }

    public CourseEnum getCourseType(){
        selfCheck();
        String course = config.getProperty("courseType", "0");
        // The stored text must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException to the caller. For example, "2" is passed to
        // CourseEnum.fromInt(2).
        return CourseEnum.fromInt(Integer.parseInt(course));
    }

    public boolean setCourseType(int course){
        selfCheck();
        return config.setProperty("courseType", String.valueOf(course));
    }

    /**
     * Offset text is returned unparsed, with default "0"; setAngleOffset stores it unchanged.
     */
    public String getAngleOffset(){
        selfCheck();
        return config.getProperty("angleOffset", "0");
    }

    public boolean setAngleOffset(String angleOffset){
        selfCheck();
        return config.setProperty("angleOffset", String.valueOf(angleOffset));
    }

    /**
     * Reads seven keys and builds a new GnssModelSet on each call. New values are stored through
     * setgnssModelSet.
     */
    public GnssModelSet getGnssMoudleSet(){
        selfCheck();
        String gnssModelMethod = config.getProperty("gnssModelMethod", "0");
        String gnssModelTrans = config.getProperty("gnssModelTrans", "0");
        String gnssModelX = config.getProperty("gnssModelX", "0");
        String gnssModelY = config.getProperty("gnssModelY", "0");
        String gnssModelH = config.getProperty("gnssModelH", "0");
        String gnssModelL1 = config.getProperty("gnssModelL1", "0");
        String gnssModelL2 = config.getProperty("gnssModelL2", "0");

        GnssModelSet gnssModelSet = new GnssModelSet();
        // Method and transformation are parsed as int and the other five as float, matching the
        // types setgnssModelSet writes. Float text such as "1.0" under gnssModelMethod would throw
        // NumberFormatException here.
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));
        gnssModelSet.setGnssModelL1(Float.valueOf(gnssModelL1));
        gnssModelSet.setGnssModelL2(Float.valueOf(gnssModelL2));
        return gnssModelSet;
    }

    /**
     * Writes the seven keys in separate statements, so every write is attempted even when an
     * earlier one returns false. Floats are stored as Float.toString text, so 0.25f becomes "0.25"
     * and parses back to 0.25f.
     */
    public boolean setgnssModelSet(int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH, float gnssModelL1, float gnssModelL2){
        selfCheck();
        boolean b1 = config.setProperty("gnssModelMethod", String.valueOf(gnssModelMethod));
        boolean b2 = config.setProperty("gnssModelTrans", String.valueOf(gnssModelTrans));
        boolean b3 = config.setProperty("gnssModelX", String.valueOf(gnssModelX));
        boolean b4 = config.setProperty("gnssModelY", String.valueOf(gnssModelY));
        boolean b5 = config.setProperty("gnssModelH", String.valueOf(gnssModelH));
        boolean b6 = config.setProperty("gnssModelL1", String.valueOf(gnssModelL1));
        boolean b7 = config.setProperty("gnssModelL2", String.valueOf(gnssModelL2));
        // True only when all seven writes report success. A false result can still leave some keys
        // updated.
        return b1 && b2 && b3 && b4 && b5 && b6 && b7;
    }

    /**
     * Stores the caller's text unchanged. getH3 parses it with Float.parseFloat, so it must be
     * float text such as "1.2".
     */
    public boolean setH3(String h3){
        selfCheck();
        return config.setProperty("gnssModelH3", h3);
    }

    public float getH3(){
        selfCheck();
        String h3 = config.getProperty("gnssModelH3","0");
        return Float.parseFloat(h3);
    }

    public DeviceTransEnum getGnssTrans(){
        selfCheck();
        String trans = config.getProperty("gnssTrans","0");
        // The transport is stored as the enum's numeric type from getType and mapped back through
        // DeviceTransEnum.fromInt. Every Trans getter and setter pair below uses this same scheme
        // under its own key.
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public boolean setGnssTrans(DeviceTransEnum trans){
        selfCheck();
        // A null trans throws NullPointerException at getType before anything is written.
        return config.setProperty("gnssTrans", String.valueOf(trans.getType()));
    }

    /**
     * Unlike most serial getters, which default to an empty port name and baud rate "0", the GNSS
     * and radio getters fall back to Config defaults.
     */
    public DeviceConnection getGnssSerial(){
        selfCheck();
        String device = config.getProperty("gnssportname", Config.DEFAULT_GNSS_SERIALPORT);
        String baudrate = config.getProperty("gnssbandrate", Config.DEFAULT_GNSS_BANDRATE);
        // The baud rate text is parsed as int, so a stored "115200" gives a DeviceConnection with
        // 115200 as its rate.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * Both keys are written even if the first write fails, and the pair reports true only when
     * both succeed.
     */
    public boolean setGnssSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("gnssportname", device);
        boolean b2 = config.setProperty("gnssbandrate", String.valueOf(baudrate));
        return  b1 && b2;
    }

    /**
     * Antenna and height-system codes are mapped through int2mode and int2Mode instead of fromInt.
     * The stored text must still be an integer.
     */
    public AntennaEnum getGnssAntenna(){
        selfCheck();
        String strAnt = config.getProperty("gnssantenna", "0");
        int ant = Integer.parseInt(strAnt);
        return AntennaEnum.int2mode(ant);
    }

    public boolean setGnssAntenna(int ant){
        selfCheck();
        return config.setProperty("gnssantenna", String.valueOf(ant));
    }

    public AltSystemEnum getGnssAltSystem(){
        selfCheck();
        String strAlt = config.getProperty("gnssaltSystem", "0");
        int alt = Integer.parseInt(strAlt);
        return AltSystemEnum.int2Mode(alt);
    }

    public boolean setGnssAltSystem(int alt){
        selfCheck();
        return config.setProperty("gnssaltSystem", String.valueOf(alt));
    }

    /**
     * Float.valueOf returns a Float, which is unboxed to the float return value. Stored "1.8"
     * gives 1.8f.
     */
    public float getAntemmaHeight(){
        selfCheck();
        String AntemmaHeight = config.getProperty("antennaheight","0");
        return Float.valueOf(AntemmaHeight);
    }

    /**
     * Stored unchanged, so the caller must supply float text or getAntemmaHeight throws
     * NumberFormatException.
     */
    public boolean setAntemmaHeight(String AntemmaHeight){
        selfCheck();
        return config.setProperty("antennaheight", AntemmaHeight);
    }

    /**
     * Second height, with its own key antennaheight2 and its own default "0", independent of
     * getAntemmaHeight.
     */
    public float getAntemmaHeight2(){
        selfCheck();
        String AntemmaHeight = config.getProperty("antennaheight2","0");
        return Float.valueOf(AntemmaHeight);
    }

    public boolean setAntemmaHeight2(String AntemmaHeight){
        selfCheck();
        return config.setProperty("antennaheight2", String.valueOf(AntemmaHeight));
    }

    /**
     * The three correction offsets are separate keys with default "0". The Z offset is kept under
     * coord_correction_h.
     */
    public float getGnssCorrectionX(){
        selfCheck();
        String dltaX = config.getProperty("coord_correction_x","0");
        return Float.parseFloat(dltaX);
    }

    public float getGnssCorrectionY(){
        selfCheck();
        String dltaY = config.getProperty("coord_correction_y","0");
        return Float.parseFloat(dltaY);
    }

    public float getGnssCorrectionZ(){
        selfCheck();
        String dltaZ = config.getProperty("coord_correction_h","0");
        return Float.parseFloat(dltaZ);
    }

    /**
     * The setters take text that the getters parse with Float.parseFloat, so a value like "0.05"
     * works and "abc" makes the getter throw.
     */
    public boolean setGnssCorrectionX(String dltaX){
        selfCheck();
        return config.setProperty("coord_correction_x", dltaX);
    }

    public boolean setGnssCorrectionY(String dltaY){
        selfCheck();
        return config.setProperty("coord_correction_y", dltaY);
    }

    public boolean setGnssCorrectionZ(String dltaZ){
        selfCheck();
        return config.setProperty("coord_correction_h", dltaZ);
    }

    /**
     * Length defaults to 0, while ground height, left and right default to 1. An unconfigured
     * wheel therefore has non-zero side distances but zero length.
     */
    public Wheel getWheel(){
        selfCheck();
        String wheelLen = config.getProperty("diswheellen", "0");
        String wheelHeight = config.getProperty("disgroundhight", "1");
        String wheelRight = config.getProperty("diswheelrightlen", "1");
        String wheelLeft = config.getProperty("diswheelleftlen", "1");

        Wheel wheel = new Wheel();
        wheel.setLen(Float.parseFloat(wheelLen));
        wheel.setGround(Float.parseFloat(wheelHeight));
        wheel.setLeft(Float.parseFloat(wheelLeft));
        wheel.setRight(Float.parseFloat(wheelRight));
        return wheel;
    }

    /**
     * Parameters arrive as len, ground, left, right. The right key is written before the left one,
     * which does not matter because each value goes to its own key and all four writes are
     * attempted.
     */
    public boolean setWheel(float len, float ground, float left, float right){
        selfCheck();
        boolean b1 = config.setProperty("diswheellen", String.valueOf(len));
        boolean b2 = config.setProperty("disgroundhight", String.valueOf(ground));
        boolean b3 = config.setProperty("diswheelrightlen", String.valueOf(right));
        boolean b4 = config.setProperty("diswheelleftlen", String.valueOf(left));
        return b1 && b2 && b3 && b4;
    }

    public boolean setRadioTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("radioTrans", String.valueOf(trans.getType()));
    }

    /**
     * Same stored-type scheme as getGnssTrans, under the radioTrans key.
     */
    public DeviceTransEnum getRadioTrans(){
        selfCheck();
        String trans = config.getProperty("radioTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getRadioSerial(){
        selfCheck();
        String device = config.getProperty("radioportname", Config.DEFAULT_RADIO_SERIALPORT);
        String baudrate = config.getProperty("radiobandrate", Config.DEFAULT_RADIO_BANDRATE);
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * Writes the radio port and baud rate keys that getRadioSerial reads with Config defaults.
     */
    public boolean setRadioSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("radioportname", device);
        boolean b2 = config.setProperty("radiobandrate", String.valueOf(baudrate));
        return b1 && b2;
    }

    public boolean setDiffTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("diffTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getDiffTrans(){
        selfCheck();
        String trans = config.getProperty("diffTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getDiffSerial(){
        selfCheck();
        // An unconfigured differential link comes back as an empty device name with baud rate 0.
        String device = config.getProperty("diffSerialName", "");
        String baudrate = config.getProperty("diffBadurate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * Builds an NtripParam from only user, password and mount point, each defaulting to empty
     * text. No other NtripParam field is set here.
     */
    public NtripParam getDiffParam(){
        selfCheck();
        String user = config.getProperty("diffUser", "");
        String pwd = config.getProperty("diffPwd", "");
        String mount = config.getProperty("diffMountPoint", "");

        NtripParam ntrip = new NtripParam();
        ntrip.setUserId(user);
        ntrip.setPwd(pwd);
        ntrip.setMountpoint(mount);
        return ntrip;
    }

    public boolean setDiffSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("diffSerialName", device);
        boolean b2 = config.setProperty("diffBadurate", String.valueOf(baudrate));
        return b1 && b2;
    }

    /**
     * Reads three fields from ntripParam, so a null argument throws NullPointerException before
     * any write. All three writes are attempted and combined with &&.
     */
    public boolean setDiffNtrip(NtripParam ntripParam){
        selfCheck();
        boolean b1 = config.setProperty("diffUser", ntripParam.getUserId());
        boolean b2 = config.setProperty("diffPwd", ntripParam.getPwd());
        boolean b3 = config.setProperty("diffMountPoint", ntripParam.getMountpoint());
        return  b1 && b2 && b3;
    }

    public boolean setSixentsTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("sixentsTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getSixentsTrans(){
        selfCheck();
        String trans = config.getProperty("sixentsTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Port and baud keys for this link default to empty text and "0", like the differential ones.
     */
    public DeviceConnection getSixentsSerial(){
        selfCheck();
        String device = config.getProperty("sixentsSerialName", "");
        String baudrate = config.getProperty("sixentsBadurate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setSixentsSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("sixentsSerialName", device);
        boolean b2 = config.setProperty("sixentsBadurate", String.valueOf(baudrate));
        return b1 && b2;
    }

    public boolean setSixentsAk(String ak){
        selfCheck();
        return  config.setProperty("sixentsAk", ak);
    }

    /**
     * The Ak, As and Sn strings are stored and returned unchanged, with empty text as their
     * default.
     */
    public String getSixentsAk(){
        selfCheck();
        return config.getProperty("sixentsAk", "");
    }

    public boolean setSixentsAs(String as){
        selfCheck();
        return  config.setProperty("sixentsAs", as);
    }

    public String getSixentsAs(){
        selfCheck();
        return config.getProperty("sixentsAs", "");
    }


    public boolean setSixentsSn(String sn){
        selfCheck();
        return  config.setProperty("sixentsSn", sn);
    }

    public String getSixentsSn(){
        selfCheck();
        return config.getProperty("sixentsSn", "");
    }

    public boolean setSixentsMount(String mount){
        selfCheck();
        return  config.setProperty("sixentsMountPoint", mount);
    }

    public String getSixentsMount(){
        selfCheck();
        // Unlike the other strings in this group, the mount point has a non-empty built-in
        // default, which is returned until setSixentsMount stores a value.
        return config.getProperty("sixentsMountPoint", "RTCM33_GRCEJ");
    }

    public boolean setSixentsType(int type){
        selfCheck();
        return config.setProperty("sixentsType", String.valueOf(type));
    }

    /**
     * Written from an int by setSixentsType, so it parses back to the same int; the default is 0.
     */
    public int getSixentsType(){
        selfCheck();
        String type = config.getProperty("sixentsType", "0");
        return Integer.parseInt(type);
    }

    public boolean setTjsTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("tjsTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getTjsTrans(){
        selfCheck();
        String trans = config.getProperty("tjsTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Writes under the key tjsType, which getTjsActive reads and maps through
     * DeviceActiveEnum.fromInt. The key name differs from the method name, and both sides must
     * keep using it.
     */
    public boolean setTjsActive(int active) {
        selfCheck();
        return config.setProperty("tjsType", String.valueOf(active));
    }

    public DeviceActiveEnum getTjsActive(){
        selfCheck();
        String active = config.getProperty("tjsType","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    /**
     * The TJS port and baud keys are uppercase-prefixed and must match setTjsSerial exactly, since
     * property keys are case sensitive.
     */
    public DeviceConnection getTjsSerial(){
        selfCheck();
        String device = config.getProperty("TJSPortName", "");
        String baudrate = config.getProperty("TJSBaudRate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setTjsSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("TJSPortName", device);
        boolean b2 = config.setProperty("TJSBaudRate", String.valueOf(baudrate));
        return b1 && b2;
    }

    public boolean setTjsTarget(String target){
        selfCheck();
        return config.setProperty("TJSTarget", target);
    }

    /**
     * Target is kept as text with default "0" and is never parsed here.
     */
    public String getTjsTarget(){
        selfCheck();
        return config.getProperty("TJSTarget", "0");
    }

    public boolean setAngleTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("angleTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getAngleTrans(){
        selfCheck();
        String trans = config.getProperty("angleTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public boolean setAngleActive(int active) {
        selfCheck();
        return config.setProperty("angleActive", String.valueOf(active));
    }

    public DeviceActiveEnum getAngleActive(){
        selfCheck();
        String active = config.getProperty("angleActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    /**
     * Integer code stored through String.valueOf and parsed back by getAngleType; the default is
     * 0.
     */
    public boolean setAngleType(int type){
        selfCheck();
        return config.setProperty("angleType", String.valueOf(type));
    }

    public int getAngleType(){
        selfCheck();
        String type = config.getProperty("angleType", "0");
        return Integer.parseInt(type);
    }

    /**
     * Takes text, but getAngleAddress parses it with Integer.parseInt, so only integer text such
     * as "3" reads back. "3.0" would throw there. The default address is 1.
     */
    public boolean setAngleAddress(String address){
        selfCheck();
        return config.setProperty("angleAddress", address);
    }

    public int getAngleAddress(){
        selfCheck();
        String address = config.getProperty("angleAddress", "1");
        return Integer.parseInt(address);
    }

    public DeviceConnection getAngleSerial(){
        selfCheck();
        String device = config.getProperty("ANGLEPortName", "");
        String baudrate = config.getProperty("ANGLEBaudRate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setAngleSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("ANGLEPortName", device);
        boolean b2 = config.setProperty("ANGLEBaudRate", String.valueOf(baudrate));
        return b1 && b2;
    }

    public boolean setAngleTarget(String target){
        selfCheck();
        return config.setProperty("ANGLETarget", target);
    }

    public String getAngleTarget(){
        selfCheck();
        return config.getProperty("ANGLETarget", "0");
    }

    /**
     * X and Y are stored as the caller's text and parsed as float on every read, with default "0".
     */
    public float getAngleX(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleX", "0"));
    }

    public boolean setAngleX(String anglex){
        selfCheck();
        return config.setProperty("angleX", anglex);
    }

    public float getAngleY(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleY", "0"));
    }

    public boolean setAngleY(String angley){
        selfCheck();
        return config.setProperty("angleY", angley);
    }

    /**
     * Integer flag with default 0, written from an int by setAngleFilter.
     */
    public int getAngleFilter(){
        selfCheck();
        return Integer.parseInt(config.getProperty("angleFilter", "0"));
    }

    public boolean setAngleFilter(int isFilter){
        selfCheck();
        return config.setProperty("angleFilter", String.valueOf(isFilter));
    }

    public boolean setCanTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("canTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getCanTrans(){
        selfCheck();
        String trans = config.getProperty("canTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * CAN port and baud keys, defaulting to empty text and "0".
     */
    public DeviceConnection getCanSerial(){
        selfCheck();
        String device = config.getProperty("CANPortName", "");
        String baudrate = config.getProperty("CANBaudRate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setCanSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("CANPortName", device);
        boolean b2 = config.setProperty("CANBaudRate", String.valueOf(baudrate));
        return b1 && b2;
    }


    public boolean setElectricTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("electricTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getElectricTrans(){
        selfCheck();
        String trans = config.getProperty("electricTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Writes under electricType, the key that getElectricActive reads. The key and method names
     * differ.
     */
    public boolean setElectricActive(int active){
        selfCheck();
        return config.setProperty("electricType", String.valueOf(active));
    }

    public DeviceActiveEnum getElectricActive(){
        selfCheck();
        String active = config.getProperty("electricType","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    public DeviceConnection getElectricSerial(){
        selfCheck();
        String device = config.getProperty("ELECTRICPortName", "");
        String baudrate = config.getProperty("ELECTRICBaudRate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setElectricSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("ELECTRICPortName", device);
        boolean b2 = config.setProperty("ELECTRICBaudRate", String.valueOf(baudrate));
        return b1 && b2;
    }

    public boolean setElectricTarget(String target){
        selfCheck();
        return config.setProperty("ELECTRICTarget", target);
    }

    public String getElectricTarget(){
        selfCheck();
        return config.getProperty("ELECTRICTarget", "0");
    }

    /**
     * Threshold is returned as raw text with default "0". Any numeric conversion is left to the
     * caller.
     */
    public String getElectricThreshold(){
        selfCheck();
        return config.getProperty("ELECTRIC_threshold", "0");
    }

    public boolean setElectricThreshold(String electricthreshold){
        selfCheck();
        return config.setProperty("ELECTRIC_threshold", electricthreshold);
    }

    public boolean setFlowmeterTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("flowmeterTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getFlowmeterTrans() {
        selfCheck();
        String trans = config.getProperty("flowmeterTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Flowmeter port and baud keys follow the same empty-text and "0" defaults as the other device
     * links.
     */
    public DeviceConnection getFlowmeterSerial(){
        selfCheck();
        String device = config.getProperty("flowmeterPortName", "");
        String baudrate = config.getProperty("flowmeterBaudRate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setFlowmeterSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("flowmeterPortName", device);
        boolean b2 = config.setProperty("flowmeterBaudRate", String.valueOf(baudrate));
        return b1 && b2;
    }

    public boolean setFlowmeterTarget(String target){
        selfCheck();
        return config.setProperty("flowmeterTarget", target);
    }

    public String getFlowmeterTarget(){
        selfCheck();
        return config.getProperty("flowmeterTarget", "0");
    }


    public boolean setEncoderTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("encoderTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getEncoderTrans(){
        selfCheck();
        String trans = config.getProperty("encoderTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public boolean setEncoderActive(int active){
        selfCheck();
        return config.setProperty("encoderActive", String.valueOf(active));
    }

    public DeviceActiveEnum getEncoderActive(){
        selfCheck();
        String active = config.getProperty("encoderActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    public boolean setEncoderType(int type){
        selfCheck();
        return config.setProperty("encoderType", String.valueOf(type));
    }

    /**
     * Address and frequency are set as text but read back by Integer.parseInt, both defaulting to
     * 1, so they must be integer text.
     */
    public boolean setEncoderAddress(String address){
        selfCheck();
        return config.setProperty("encoderAddress", address);
    }

    public boolean setEncoderFre(String fre){
        selfCheck();
        return config.setProperty("encoderFre", fre);
    }

    public int getEncoderType(){
        selfCheck();
        String type = config.getProperty("encoderType", "0");
        return Integer.parseInt(type);
    }

    public int getEncoderAddress(){
        selfCheck();
        String address = config.getProperty("encoderAddress", "1");
        return Integer.parseInt(address);
    }

    public int getEncoderFre(){
        selfCheck();
        String fre = config.getProperty("encoderFre", "1");
        return Integer.parseInt(fre);
    }

    public DeviceConnection getEncoderSerial(){
        selfCheck();
        String device = config.getProperty("encoderPortName", "");
        String baudrate = config.getProperty("encoderBaudRate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setEncoderSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("encoderPortName", device);
        boolean b2 = config.setProperty("encoderBaudRate", String.valueOf(baudrate));
        return b1 && b2;
    }

    /**
     * setEncoderUnit writes String.valueOf(float), so 0.5f is stored as "0.5" and parses back to
     * 0.5f. The default is 0.
     */
    public float getEncoderUnit(){
        selfCheck();
        String unit = config.getProperty("encoderUnit", "0");
        return Float.parseFloat(unit);
    }

    public boolean setEncoderUnit(float unit) {
        selfCheck();
        return config.setProperty("encoderUnit", String.valueOf(unit));
    }

    public int getEncoderBase(){
        selfCheck();
        String base = config.getProperty("encoderBase", "0");
        return Integer.parseInt(base);
    }

    public boolean setEncoderBase(int base){
        selfCheck();
        return config.setProperty("encoderBase", String.valueOf(base));
    }

    /**
     * Read from the key encoderCw, whose letter case differs from the method name. It must stay
     * identical to the key in setEncoderCW.
     */
    public int getEncoderCW(){
        selfCheck();
        String cw = config.getProperty("encoderCw", "0");
        return Integer.parseInt(cw);
    }

    public boolean setEncoderCW(int cw){
        selfCheck();
        return config.setProperty("encoderCw", String.valueOf(cw));
    }

    /**
     * Integer factor with default 0, stored from an int by setEncoderMagnifaction.
     */
    public int getEncoderMagnifaction(){
        selfCheck();
        String magnifaction = config.getProperty("encoderMagnifaction", "0");
        return Integer.parseInt(magnifaction);
    }

    public boolean setEncoderMagnifaction(int magnifaction){
        selfCheck();
        return config.setProperty("encoderMagnifaction", String.valueOf(magnifaction));
    }

    public boolean setSysTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("sysTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getSysTrans(){
        selfCheck();
        String trans = config.getProperty("sysTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Sys, upload, task and rate links each keep a device name and baud rate under their own key
     * pair, defaulting to empty text and 0.
     */
    public DeviceConnection getSysSerial(){
        selfCheck();
        String device = config.getProperty("sysSerial", "");
        String baudrate = config.getProperty("sysBaudrate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setSysSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("sysSerial", device);
        boolean b2 = config.setProperty("sysBaudrate", String.valueOf(baudrate));
        return  b1 && b2;
    }

    public boolean setUploadTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("uploadTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getUploadTrans(){
        selfCheck();
        String trans = config.getProperty("uploadTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getUploadSerial(){
        selfCheck();
        String device = config.getProperty("uploadSerial", "");
        String baudrate = config.getProperty("uploadBaudrate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setUploadSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("uploadSerial", device);
        boolean b2 = config.setProperty("uploadBaudrate", String.valueOf(baudrate));
        return  b1 && b2;
    }

    public boolean setTaskTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("taskTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getTaskTrans(){
        selfCheck();
        String trans = config.getProperty("taskTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getTaskSerial(){
        selfCheck();
        String device = config.getProperty("taskSerial", "");
        String baudrate = config.getProperty("taskBaudrate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setTaskSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("taskSerial", device);
        boolean b2 = config.setProperty("taskBaudrate", String.valueOf(baudrate));
        return  b1 && b2;
    }

    public boolean setIotTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("iotTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getIotTrans(){
        selfCheck();
        String trans = config.getProperty("iotTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Writes the same iotSerialName and iotBadurate keys that getIotSerial reads.
     */
    public boolean setIotSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("iotSerialName", device);
        boolean b2 = config.setProperty("iotBadurate", String.valueOf(baudrate));
        return b1 && b2;
    }

    public DeviceConnection getIotSerial(){
        selfCheck();
        String device = config.getProperty("iotSerialName", "");
        String baudrate = config.getProperty("iotBadurate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setIotProductId(String productId){
        selfCheck();
        return  config.setProperty("iotProductId", productId);
    }

    /**
     * The product id, device name and Psk strings are stored and returned unchanged, with empty
     * text as their default.
     */
    public String getIotProductId(){
        selfCheck();
        return config.getProperty("iotProductId", "");
    }

    public boolean setIotDeviceName(String deviceName){
        selfCheck();
        return  config.setProperty("iotDeviceName", deviceName);
    }

    public String getIotDeviceName(){
        selfCheck();
        return config.getProperty("iotDeviceName", "");
    }

    public boolean setIotDevicePsk(String devicePsk){
        selfCheck();
        return  config.setProperty("iotDevicePsk", devicePsk);
    }

    public String getIotDevicePsk(){
        selfCheck();
        return config.getProperty("iotDevicePsk", "");
    }

    public boolean setHallTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("hallTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getHallTrans(){
        selfCheck();
        String trans = config.getProperty("hallTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getHallSerial(){
        selfCheck();
        String device = config.getProperty("hallSerial", "");
        String baudrate = config.getProperty("hallBaudrate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setHallSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("hallSerial", device);
        boolean b2 = config.setProperty("hallBaudrate", String.valueOf(baudrate));
        return  b1 && b2;
    }

    /**
     * Block count and direction are int settings with default 0, written from ints by their
     * setters.
     */
    public int getHallBlock(){
        selfCheck();
        String block = config.getProperty("hallBlock", "0");
        return Integer.parseInt(block);
    }

    public boolean setHallBlock(int block){
        selfCheck();
        return config.setProperty("hallBlock", String.valueOf(block));
    }

    public int getHallCw(){
        selfCheck();
        String cw = config.getProperty("hallCw", "0");
        return Integer.parseInt(cw);
    }

    public boolean setHallCw(int cw){
        selfCheck();
        return config.setProperty("hallCw", String.valueOf(cw));
    }

    /**
     * Reads five bladeCenter keys into a new BladeModelSet, parsing method and transformation as
     * int and X, Y, H as float. The left and right variants below differ only in key prefix.
     */
    public BladeModelSet getBladeCenterMoudleSet(){
        selfCheck();
        String gnssModelMethod = config.getProperty("bladeCenterMethod", "0");
        String gnssModelTrans = config.getProperty("bladeCenterTrans", "0");
        String gnssModelX = config.getProperty("bladeCenterX", "0");
        String gnssModelY = config.getProperty("bladeCenterY", "0");
        String gnssModelH = config.getProperty("bladeCenterH", "0");

        BladeModelSet gnssModelSet = new BladeModelSet();
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));
        return gnssModelSet;
    }

    /**
     * All five writes are attempted, and the result is true only if every one succeeds.
     */
    public boolean setBladeCenterModelSet(int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH){
        selfCheck();
        boolean b1 = config.setProperty("bladeCenterMethod", String.valueOf(gnssModelMethod));
        boolean b2 = config.setProperty("bladeCenterTrans", String.valueOf(gnssModelTrans));
        boolean b3 = config.setProperty("bladeCenterX", String.valueOf(gnssModelX));
        boolean b4 = config.setProperty("bladeCenterY", String.valueOf(gnssModelY));
        boolean b5 = config.setProperty("bladeCenterH", String.valueOf(gnssModelH));
        return b1 && b2 && b3 && b4 && b5;
    }

    /**
     * On/off flag for this blade model. Because Boolean.parseBoolean is used, the string given to
     * setBladeCenterModel must be "true" to enable it.
     */
    public boolean getBladeCenterModel(){
        selfCheck();
        String isOpenBladeModel = config.getProperty("buseBladeCenterModel", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenBladeModel);
    }

    public boolean setBladeCenterModel(String bladeModel){
        selfCheck();
        return config.setProperty("buseBladeCenterModel", String.valueOf(bladeModel));
    }

    /**
     * Same layout as the center set, read from the bladeLeft keys with "0" defaults.
     */
    public BladeModelSet getBladeLeftMoudleSet(){
        selfCheck();
        String gnssModelMethod = config.getProperty("bladeLeftMethod", "0");
        String gnssModelTrans = config.getProperty("bladeLeftTrans", "0");
        String gnssModelX = config.getProperty("bladeLeftX", "0");
        String gnssModelY = config.getProperty("bladeLeftY", "0");
        String gnssModelH = config.getProperty("bladeLeftH", "0");

        BladeModelSet gnssModelSet = new BladeModelSet();
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));
        return gnssModelSet;
    }

    public boolean setBladeLeftModelSet(int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH){
        selfCheck();
        boolean b1 = config.setProperty("bladeLeftMethod", String.valueOf(gnssModelMethod));
        boolean b2 = config.setProperty("bladeLeftTrans", String.valueOf(gnssModelTrans));
        boolean b3 = config.setProperty("bladeLeftX", String.valueOf(gnssModelX));
        boolean b4 = config.setProperty("bladeLeftY", String.valueOf(gnssModelY));
        boolean b5 = config.setProperty("bladeLeftH", String.valueOf(gnssModelH));
        return b1 && b2 && b3 && b4 && b5;
    }

    /**
     * Left blade flag, parsed the same way as getBladeCenterModel.
     */
    public boolean getBladeLeftModel(){
        selfCheck();
        String isOpenBladeModel = config.getProperty("buseBladeLeftModel", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenBladeModel);
    }

    public boolean setBladeLeftModel(String bladeModel){
        selfCheck();
        return config.setProperty("buseBladeLeftModel", String.valueOf(bladeModel));
    }

    /**
     * Same layout as the center set, read from the bladeRight keys with "0" defaults.
     */
    public BladeModelSet getBladeRightMoudleSet(){
        selfCheck();
        String gnssModelMethod = config.getProperty("bladeRightMethod", "0");
        String gnssModelTrans = config.getProperty("bladeRightTrans", "0");
        String gnssModelX = config.getProperty("bladeRightX", "0");
        String gnssModelY = config.getProperty("bladeRightY", "0");
        String gnssModelH = config.getProperty("bladeRightH", "0");

        BladeModelSet gnssModelSet = new BladeModelSet();
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));
        return gnssModelSet;
    }

    public boolean setBladeRightModelSet(int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH){
        selfCheck();
        boolean b1 = config.setProperty("bladeRightMethod", String.valueOf(gnssModelMethod));
        boolean b2 = config.setProperty("bladeRightTrans", String.valueOf(gnssModelTrans));
        boolean b3 = config.setProperty("bladeRightX", String.valueOf(gnssModelX));
        boolean b4 = config.setProperty("bladeRightY", String.valueOf(gnssModelY));
        boolean b5 = config.setProperty("bladeRightH", String.valueOf(gnssModelH));
        return b1 && b2 && b3 && b4 && b5;
    }

    /**
     * Right blade flag, parsed the same way as getBladeCenterModel.
     */
    public boolean getBladeRightModel(){
        selfCheck();
        String isOpenBladeModel = config.getProperty("buseBladeRightModel", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenBladeModel);
    }

    public boolean setBladeRightModel(String bladeModel){
        selfCheck();
        return config.setProperty("buseBladeRightModel", String.valueOf(bladeModel));
    }

    /**
     * Returns the joined text written by setWorkLayer, or empty text when nothing is stored.
     */
    public String getWorkLayer(){
        selfCheck();
        return config.getProperty("worklayer", "");
    }

    /**
     * Joins the two parts with a hyphen, so ("sand", "2") is stored as "sand-2". A hyphen inside
     * material leaves the boundary between the parts ambiguous for anyone splitting the result.
     */
    public boolean setWorkLayer(String material, String layer){
        selfCheck();
        return config.setProperty("worklayer", material + "-" + layer);
    }

    /**
     * Tolerance bounds come back as text, defaulting to "-0.1" and "0.1". They are not parsed or
     * checked against each other here.
     */
    public String getMinStandard(){
        selfCheck();
        return config.getProperty("standrad_min", "-0.1");
    }

    public boolean setMinStandard(String value){
        selfCheck();
        return config.setProperty("standrad_min", value);
    }

    public String getMaxStandard(){
        selfCheck();
        return config.getProperty("standrad_max", "0.1");
    }

    public boolean setMaxStandard(String value){
        selfCheck();
        return config.setProperty("standrad_max", value);
    }

    public boolean setRateTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("rateTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getRateTrans(){
        selfCheck();
        String trans = config.getProperty("rateTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getRateSerial(){
        selfCheck();
        String device = config.getProperty("rateSerial", "");
        String baudrate = config.getProperty("rateBaudrate", "0");
        return  new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setRateSerial(String device, int baudrate){
        selfCheck();
        boolean b1 = config.setProperty("rateSerial", device);
        boolean b2 = config.setProperty("rateBaudrate", String.valueOf(baudrate));
        return  b1 && b2;
    }

    /**
     * Boolean.toString produces the same "true" or "false" text that getSpeedWarn parses.
     */
    public boolean setSpeedWarn(boolean isWarn){
        selfCheck();
        return config.setProperty("WarnSpeed", Boolean.toString(isWarn));
    }

    public boolean getSpeedWarn(){
        selfCheck();
        String isWarn = config.getProperty("WarnSpeed", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isWarn);
    }

    public boolean setSpeedPosition(int position){
        selfCheck();
        return config.setProperty("WarnSpeedPosition", String.valueOf(position));
    }

    /**
     * Position is an int with default 1, unlike most int settings here, which default to 0.
     */
    public int getSpeedPosition(){
        selfCheck();
        String position = config.getProperty("WarnSpeedPosition", "1");
        return Integer.parseInt(position);
    }

    /**
     * Stored as the caller's text. getSpeed parses it with Float.parseFloat, so it must be float
     * text.
     */
    public boolean setSpeed(String speed){
        selfCheck();
        return config.setProperty("SpeedCount", speed);
    }

    public float getSpeed(){
        selfCheck();
        String speed = config.getProperty("SpeedCount", "0");
        return Float.parseFloat(speed);
    }

    /**
     * Threshold text is parsed as float on read, with default "0".
     */
    public boolean setSpeedThreashold(String threashold){
        selfCheck();
        return config.setProperty("speedThreashold", threashold);
    }

    public float getSpeedThreashold(){
        selfCheck();
        String threashold = config.getProperty("speedThreashold", "0");
        return Float.parseFloat(threashold);
    }

    public boolean setSpeedMax(String maxSpeed){
        selfCheck();
        return config.setProperty("speedMax", maxSpeed);
    }

    /**
     * Falls back to Config.DEFAULT_SPEED, parsed as float, when no maximum is stored.
     */
    public float getSpeedMax(){
        selfCheck();
        String maxSpeed = config.getProperty("speedMax", Config.DEFAULT_SPEED);
        return Float.parseFloat(maxSpeed);
    }

    /**
     * Defaults to true, unlike the other boolean settings here, which default to
     * Config.DEFAULT_FALSE.
     */
    public boolean getDisplayMode(){
        selfCheck();
        String value = config.getProperty("DisplayMode", Boolean.TRUE.toString());
        return Boolean.parseBoolean(value);
    }

    public boolean setDisplayMode(boolean isMap){
        selfCheck();
        return config.setProperty("DisplayMode", String.valueOf(isMap));
    }

    /**
     * Returns a built-in default URL until setDisplayUrl stores one. The stored text is not
     * validated.
     */
    public String getDisplayUrl(){
        selfCheck();
        return config.getProperty("DisplayUrl", "https://display.example:8202/#/transit_nopass?name=admin&password=PASSWORD_PLACEHOLDER&target=ipad");
    }

    public boolean setDisplayUrl(String url){
        selfCheck();
        return config.setProperty("DisplayUrl", url);
    }

    /**
     * Product name, company name and address are plain text settings with empty defaults, stored
     * and returned unchanged.
     */
    public String getProduceName(){
        selfCheck();
        return config.getProperty("produce", "");
    }

    public boolean setProduceName(String value){
        selfCheck();
        return config.setProperty("produce", value);
    }

    public String getCompanyName(){
        selfCheck();
        return config.getProperty("company", "");
    }

    public boolean setCompanyName(String value){
        selfCheck();
        return config.setProperty("company", value);
    }

    public String getCompanyAddress(){
        selfCheck();
        return config.getProperty("address", "");
    }

    public boolean setCompanyAddress(String value){
        selfCheck();
        return config.setProperty("address", value);
    }

}
