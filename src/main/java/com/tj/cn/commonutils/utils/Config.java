/*
 * Holds only public string constants and is never instantiated for use. Some are default values,
 * such as the DEFAULT_ entries, the ellipsoid figures and the scale and resolution values. Most
 * are the key names under which settings are stored, grouped by device or feature: encoder, GNSS,
 * radio, projection, transform parameters, sensors and upload. Numeric defaults are strings, so
 * whoever reads them must parse them. Nothing here reads or writes settings, so a key only matches
 * when every reader and writer uses the same constant.
 */
package com.tj.cn.commonutils.utils;

/**
 * 配置信息
 */
@SuppressWarnings("ALL")
public class Config {

    /**
     * DEFAULT_TRUE and DEFAULT_FALSE come from Boolean's toString, giving "true" and "false".
     * Because they are method results, they are set when this class loads. The literal constants
     * are compile-time constants copied into each caller, so changing one requires recompiling
     * every class that uses it.
     */
    public final static String DEFAULT_TRUE = Boolean.TRUE.toString();
    /**
     * These are generic fallbacks for keys without a dedicated default; even the numbers are kept
     * as strings.
     */
    public final static String DEFAULT_ZERO = "0";
    public final static String DEFAULT_FALSE = Boolean.FALSE.toString();
    public final static String DEFAULT_ONE = "1";
    public final static String DEFAULT_EMPTY = "";
    /**
     * The broadcast address and port are separate strings, so a caller building a socket address
     * must parse the port itself.
     */
    public final static String DEFAULT_MULIT_SYS_BROADCAST_IP = "239.5.6.7";
    public final static String DEFAULT_MULIT_SYS_BROADCAST_PORT = "9999";
    /**
     * This is a CAN bus rate, kept apart from the serial defaults below; it presumably pairs with
     * CAN_BAUDRATE.
     */
    public final static String DEFAULT_CAN_BANDRATE = "250000";
    /**
     * GNSS and radio share the same default baud rate but are separate constants, so either can
     * change without affecting the other.
     */
    public final static String DEFAULT_GNSS_BANDRATE = "38400";
    public final static String DEFAULT_RADIO_BANDRATE = "38400";
    public final static String DEFAULT_PROJ_CENTER = "108";
    /**
     * The defaults are device node paths, and radio and GNSS sit on different nodes, so swapping
     * the values changes which port each device is opened on.
     */
    public final static String DEFAULT_RADIO_SERIALPORT = "/dev/ttymxc4";
    public final static String DEFAULT_GNSS_SERIALPORT = "/dev/ttymxc2";

    /**
     * This is the default value paired with the PROJ_CONSTANT_Y key. PROJ_CONSTANT_X has no
     * default here.
     */
    public final static String DEFAULT_PROJ_CONSTANT_Y = "500000";
    public final static String DEFAULT_HALL_RECORD = "30000";
    public final static String DEFAULT_INTERVAL = "1000";
    public final static String DEFAULT_SPEED = "5";
    public final static String DEFAULT_SCALE = "1";


    /**
     * From here on, apart from the value groups noted below, each constant is a key name, not a
     * value. Changing a string leaves entries saved under the old string unreachable. Keys mix
     * case styles, for example "ANGLEBaudRate" beside "angleType", so use the constant rather than
     * retyping the text.
     */
    public static final String ENCODER_UNIT = "encoderUnit";
    public static final String ENCODER_FRE = "encoderFre";
    public static final String ENCODER_CW = "encoderCw";
    public static final String ENCODER_BASE = "encoderBase";
    public final static String ENCODER_MAGNIFACTION = "encoderMagnifaction";
    public final static String ENCODER_HALL_RECORD = "encoderHallRecord";
    public final static String ENCODER_TYPE = "encoderType";
    public final static String ENCODER_TRANS = "encoderTrans";
    public final static String ENCODER_BAUDRATE = "encoderBaudRate";
    public final static String ENCODER_SERIALPORT = "encoderPortName";
    public final static String ENCODER_ADDRESS = "encoderAddress";
    public final static String ENCODER_ACTIVE = "encoderActive";


    /**
     * A serial port, baud rate and trans key triple repeats for many devices, so a new device can
     * follow the same three-key pattern.
     */
    public final static String RATE_SERIALPORT = "rateSerial";
    public final static String RATE_BAUDRATE = "rateBaudrate";
    public final static String RATE_TRANS = "rateTrans";

    public final static String TASK_SERIALPORT = "taskSerial";
    public final static String TASK_BAUDRATE = "taskBaudrate";
    public final static String TASK_TRANS = "taskTrans";

    public final static String IOT_SERIALPORT = "iotSerialName";
    /**
     * The stored key is "iotBadurate", not the constant's name, so only the string decides which
     * entry is read.
     */
    public final static String IOT_BAUDRATE = "iotBadurate";
    public final static String IOT_TRANS = "iotTrans";
    /**
     * These are only the names of the IoT identity entries; their values come from wherever the
     * settings are stored.
     */
    public final static String IOT_PRODUCTID = "iotProductId";
    public final static String IOT_DEVICENAME = "iotDeviceName";
    public final static String IOT_DEVICEPSK = "iotDevicePsk";


    public final static String DIFF_SERIALPORT = "diffSerialName";
    /**
     * The stored key is "diffBadurate", the same shape as the IoT and sixents baud keys.
     */
    public final static String DIFF_BAUDRATE = "diffBadurate";
    public final static String DIFF_TYPE = "diffType";
    public final static String DIFF_TRANS = "diffTrans";

    /**
     * These name the username, password and mount point entries for the differential source; no
     * values are held here.
     */
    public final static String DIFF_USER = "diffUser";
    public final static String DIFF_PWD = "diffPwd";
    public final static String DIFF_MOUNT = "diffMountPoint";

    public final static String ANGLE_TYPE = "angleType";
    public final static String ANGLE_TRANS = "angleTrans";
    public final static String ANGLE_FILTER = "angleFilter";
    public final static String ANGLE_ADDRESS = "angleAddress";
    /**
     * These two angle keys start with an upper-case prefix, unlike the rest of the angle group.
     */
    public final static String ANGLE_BAUDRATE = "ANGLEBaudRate";
    public final static String ANGLE_SERIALPORT = "ANGLEPortName";
    public final static String ANGLE_ACTIVE = "angleActive";

    public final static String ANGLE_X = "angleX";
    public final static String ANGLE_Y = "angleY";

    public final static String CAN_TYPE = "canType";
    public final static String CAN_TRANS = "canTrans";
    /**
     * The key for DEFAULT_CAN_BANDRATE is "CANBaudRate", an upper-case prefix like the angle
     * serial keys.
     */
    public final static String CAN_BAUDRATE = "CANBaudRate";
    public final static String CAN_SERIALPORT = "CANPortName";

    /**
     * The GNSS keys are all lower case, and their defaults are DEFAULT_GNSS_BANDRATE and
     * DEFAULT_GNSS_SERIALPORT above.
     */
    public final static String GNSS_BANDRATE = "gnssbandrate";
    public final static String GNSS_SERIALPORT = "gnssportname";
    public final static String GNSS_ALTSYSTEM = "gnssaltSystem";
    public final static String GNSS_ANTENNA = "gnssantenna";
    public final static String GNSS_TRANS = "gnssTrans";

    public final static String RADIO_BANDRATE = "radiobandrate";
    public final static String RADIO_SERIALPORT = "radioportname";
    /**
     * The radio group mixes serial entries with network and CORS connection entries (IP, port,
     * user, password, mount point) under one trans key.
     */
    public final static String RADIO_NET_PORT = "netPort";
    public final static String RADIO_NET_IP = "netIp";
    public final static String RADIO_CORS_PORT = "corsPort";
    public final static String RADIO_CORS_IP = "corsIp";
    public final static String RADIO_CORS_USER = "corsUser";
    public final static String RADIO_CORS_PWD = "corsPwd";
    public final static String RADIO_CORS_MOUNT = "corsMountPoint";
    public final static String RADIO_TRANS = "radioTrans";

    public final static String USER_INFO = "user_info";
    public final static String SERVER_UPLOAD = "buseserver";
    public final static String SERVER_UPLOAD_TYPE = "buseserver_type";
    /**
     * The switch key begins with "buse" while its X, Y, baud and port keys do not; the CAN
     * inclination pair follows the same split.
     */
    public final static String BIAXIALINCLINATION_SENSOR = "buseBiaxialInclination";
    public final static String BIAXIALINCLINATION_X = "biaxialInclinationX";
    public final static String BIAXIALINCLINATION_Y = "biaxialInclinationY";
    public final static String BIAXIALINCLINATION_BAUDRATE = "biaxialInclinationBandRate";
    public final static String BIAXIALINCLINATION_SERIALPORT = "biaxialInclinationPortName";
    public final static String CANINCLINATION_SENSOR = "buseCanInclination";
    public final static String CANINCLINATION_BAUDRATE = "canInclinationBandRate";
    public final static String CANINCLINATION_SERIALPORT = "canInclinationPortName";

    /**
     * These are the projection entries, and PROJ_CENTER pairs with DEFAULT_PROJ_CENTER.
     */
    public final static String PROJ_TYPE = "projtype";
    public final static String PROJ_CENTER = "proj_cenmeridian";
    public final static String PROJ_CONSTANT_X = "proj_xconstant";
    public final static String PROJ_CONSTANT_Y = "proj_yconstant";
    public final static String PROJ_STANDARD_PARALLEL = "proj_standardparallel";

    public final static String PROJ_AVG_LAT = "proj_avglat";
    public final static String PROJ_SCALE = "proj_scale";
    public final static String PROJ_HIGHT = "proj_hight";

    /**
     * The seven-parameter transform uses three translation keys, three rotation keys and one scale
     * key, all prefixed "seven_".
     */
    public final static String PARAM7_TRANS_X = "seven_xtranslation";
    public final static String PARAM7_TRANS_Y = "seven_ytranslation";
    public final static String PARAM7_TRANS_Z = "seven_ztranslation";

    public final static String PARAM7_ROTATE_X = "seven_xrotate";
    public final static String PARAM7_ROTATE_Y = "seven_yrotate";
    public final static String PARAM7_ROTATE_Z = "seven_zrotate";

    public final static String PARAM7_SCALE = "seven_scale";

    /**
     * The four-parameter transform uses two translations, one rotation and one scale. The rotation
     * key string is "four_rotatet".
     */
    public final static String PARAM4_TRANS_X = "four_x0translation";
    public final static String PARAM4_TRANS_Y = "four_y0translation";
    public final static String PARAM4_ROTATE = "four_rotatet";
    public final static String PARAM4_SCALE = "four_scale";
    public final static String STANDRAD_MAX = "standrad_max";
    public final static String STANDRAD_MIN = "standrad_min";

    /**
     * These three switch keys use a "b" prefix, while their parameter keys use "abpar_", "four_"
     * and "seven_", so the two sets cannot be matched by prefix.
     */
    public final static String PARAM_AB = "babpar";
    public final static String PARAM_FOUR = "bfourpar";
    public final static String PARAM_SEVEN = "bsevenpar";
    public final static String PARAMAB_K = "abpar_k";
    public final static String PARAMAB_T = "abpar_t";
    public final static String PARAMAB_AX = "abpar_ax";
    public final static String PARAMAB_AY = "abpar_ay";
    public final static String PARAMAB_BX = "abpar_bx";
    public final static String PARAMAB_BY = "abpar_by";
    public final static String PARAMAB_DX = "abpar_dx";
    public final static String PARAMAB_DY = "abpar_dy";
    /**
     * The constant names here are camel case, unlike the rest of the class; only the key strings
     * matter to storage.
     */
    public final static String BaseLimitStart = "baseLimitStart";
    public final static String BaseLimitEnd = "baseLimitEnd";
    public final static String MiddleLimitStart = "middleLimitStart";
    public final static String MiddleLimitEnd = "middleLimitEnd";
    public final static String UpperLimitStart = "upperLimitStart";
    public final static String UpperLimitEnd = "upperLimitEnd";

    /**
     * These are values, not keys: each _A is an ellipsoid semi-major axis in metres and each _F is
     * its inverse flattening. For example, WGS84 and CGCS2000 share 6378137 and differ only after
     * the seventh significant digit of F.
     */
    public final static String WGS84_A = "6378137";
    public final static String WGS84_F = "298.2572236";

    /**
     * This is the second ellipsoid pair in the same A and F form.
     */
    public final static String BJ54_A = "6378245";
    public final static String BJ54_F = "298.3";

    /**
     * This is the third ellipsoid pair in the same A and F form.
     */
    public final static String XA80_A = "6378140";
    public final static String XA80_F = "298.257";

    public final static String CGCS2000_A = "6378137";
    public final static String CGCS2000_F = "298.257222101";

    /**
     * Unlike the pairs above, these are key names for a user-defined ellipsoid, whose numbers are
     * read from storage.
     */
    public final static String ECLIPSE_A = "ellip_a";//自定义椭球a
    public final static String ECLIPSE_F = "ellip_f";//自定义椭球f

    /**
     * This is a value, the standard UTM central-meridian scale factor, and it sits among keys.
     */
    public final static String UTM_SCALE = "0.9996";

    /**
     * These are the GNSS model offset keys. MACHINEMODEL_L1 and L2 also use the "gnssModel" prefix
     * in their strings, so they belong to this entry family.
     */
    public final static String GNSSMODEL_X = "gnssModelX";
    public final static String GNSSMODEL_Y = "gnssModelY";
    public final static String GNSSMODEL_H = "gnssModelH";
    public final static String GNSSMODEL_H3 = "gnssModelH3";
    public final static String GNSSMODEL_TRANS = "gnssModelTrans";
    public final static String GNSSMODEL_METHOD = "gnssModelMethod";
    public final static String MACHINEMODEL_L1 = "gnssModelL1";
    public final static String MACHINEMODEL_L2 = "gnssModelL2";
    public final static String GNSSMODEL = "buseGnssModel";

    /**
     * The names of these display and identity entries are generic strings, so they must not
     * collide with any other key.
     */
    public final static String COMPANY = "company";
    public final static String PRODUCE = "produce";
    public final static String HORIZONTION = "horizontion";

    public static final String WORKLAYER = "worklayer";

    public static final String NIGHT = "night";


    /**
     * TJS serial port, baud and target keys start with upper-case "TJS", while its type and trans
     * keys start with lower-case "tjs".
     */
    public static final String TJS_SERIALPORT = "TJSPortName";
    public static final String TJS_BAUDRATE = "TJSBaudRate";
    public static final String TJS_TYPE = "tjsType";
    public static final String TJS_TARGET = "TJSTarget";
    public static final String TJS_TRANS = "tjsTrans";

    public static final String SPEED_THREASHOLD = "speedThreashold";
    public static final String SPEED_MAX = "speedMax";

    /**
     * TENSION_SERIALPORT holds "encodedTensionBandRate", while the port name entry is under
     * TENSION_SERIALNAME, so pick the constant by its string.
     */
    public static final String TENSION_SENSOR = "buseTension";
    public static final String TENSION_SERIALNAME = "encodedTensionPortName";
    public static final String TENSION_SERIALPORT = "encodedTensionBandRate";
    public static final String TENSION_IP = "encodedTensionIp";
    public static final String TENSION_PORT = "encodedTensionPort";
    public static final String TENSION_HEAVYBOB = "tensionHeavyBob";
    public static final String TENSION_EMPTYHOOK = "tensionEmptyHook";
    public static final String TENSION_TYPE = "tensionType";


    /**
     * These transducer keys offer both serial and network (IP and port) entries, as the tension
     * group does.
     */
    public final static String ENCODEDTRANSDUCER_SENSOR = "buseEncodedTransducer";
    public final static String ENCODEDTRANSDUCER_SERIALPORT = "encodedTransducerPortName";
    public final static String ENCODEDTRANSDUCER_BAUDRATE = "encodedTransducerBandRate";
    public final static String ENCODEDTRANSDUCER_IP = "encodedTransducerIp";
    public final static String ENCODEDTRANSDUCER_PORT = "encodedTransducerPort";
    public final static String ENCODEDTRANSDUCER_MODEL = "encodedTransducerModel";

    /**
     * This Hall group stores a block value and a direction flag beside its serial triple.
     */
    public static final String HALL_SERIALPORT = "hallSerial";
    public static final String HALL_BAUDRATE = "hallBaudrate";
    public static final String HALL_BLOCK = "hallBlock";
    public static final String HALL_CW = "hallCw";
    public static final String HALL_TRANS = "hallTrans";

    /**
     * The electric group uses an upper-case "ELECTRIC" prefix for its port, baud, target and
     * threshold strings and lower case for its type and trans strings.
     */
    public static final String ELECTRIC_SERIALPORT = "ELECTRICPortName";
    public static final String ELECTRIC_BAUDRATE = "ELECTRICBaudRate";
    public static final String ELECTRIC_TYPE = "electricType";
    public static final String ELECTRIC_TARGET = "ELECTRICTarget";
    public static final String ELECTRIC_TRANS = "electricTrans";
    public static final String ELECTRIC_THRESHOLD = "ELECTRIC_threshold";

    /**
     * The voice keys start with upper-case "Voice", while the switch key is lower-case
     * "buseVoice".
     */
    public static final String VOICE_SENSOR = "buseVoice";
    public static final String VOICE_SERIALPORT = "VoicePortName";
    public static final String VOICE_BAUDRATE = "VoiceBandRate";
    public static final String VOICE_TYPE = "VoiceType";

    /**
     * The flowmeter has a port, baud, target and trans, plus two flow value entries.
     */
    public static final String FLOWMETER_SERIALPORT = "flowmeterPortName";
    public static final String FLOWMETER_BAUDRATE = "flowmeterBaudRate";
    public static final String FLOWMETER_TARGET = "flowmeterTarget";
    public static final String FLOWMETER_TRANS = "flowmeterTrans";
    public static final String FLOW_SINGLEVALUE = "flowSingleValue";
    public static final String FLOW_WORKVALUE = "flowWorkValue";

    /**
     * UPGRADE and SERVER_DOWNLOAD_MATERIAL hold the same string "busedownload", so both name one
     * stored entry, and writing through either changes what the other reads.
     */
    public static final String UPGRADE = "busedownload";
    public static final String ISBEIDOU = "buseIsBeiDou";
    public static final String UPGRADE_URL = "downloadUrl";
    /**
     * The key strings are "buseElectricWarn" and "flowTargetValue", whatever the constant names
     * suggest.
     */
    public static final String IS_TARGET_HOLDI = "buseElectricWarn";
    public final static String TARGET_HOLDI = "flowTargetValue";
    public final static String TARGET_ECLIPSE = "tarellip";//自定义椭球选择

    public final static String WARN_SPEED = "WarnSpeed";
    public final static String WARN_SPEED_POSITION = "WarnSpeedPosition";
    /**
     * These display keys end the existing group comments; the values they name are not held here.
     */
    public static final String DISPLAYMODE = "DisplayMode";//显示在哪块屏
    public static final String DISPLAYURL = "DisplayUrl";//站点信息

    public final static String COURSETYPE = "courseType";

    /**
     * The left, right and center blades share a six-key shape: a switch key plus X, Y, H, trans
     * and method. New blade code can follow that shape.
     */
    public final static String BLADE_LEFT = "buseBladeLeftModel";
    public final static String BLADE_LEFT_X = "bladeLeftX";
    public final static String BLADE_LEFT_Y = "bladeLeftY";
    public final static String BLADE_LEFT_H = "bladeLeftH";
    public final static String BLADE_LEFT_TRANS = "bladeLeftTrans";
    public final static String BLADE_LEFT_METHOD = "bladeLeftMethod";

    public final static String BLADE_RIGHT = "buseBladeRightModel";
    public final static String BLADE_RIGHT_X = "bladeRightX";
    public final static String BLADE_RIGHT_Y = "bladeRightY";
    public final static String BLADE_RIGHT_H = "bladeRightH";
    public final static String BLADE_RIGHT_TRANS = "bladeRightTrans";
    public final static String BLADE_RIGHT_METHOD = "bladeRightMethod";

    public final static String BLADE_CENTER = "buseBladeCenterModel";
    public final static String BLADE_CENTER_X = "bladeCenterX";
    public final static String BLADE_CENTER_Y = "bladeCenterY";
    public final static String BLADE_CENTER_H = "bladeCenterH";
    public final static String BLADE_CENTER_TRANS = "bladeCenterTrans";
    public final static String BLADE_CENTER_METHOD = "bladeCenterMethod";


    public final static String AUTOSTRATEGY = "buseAutoStrategy";//调平自动策略

    public final static String ANGLEMODEL="buseAngleModel";//机具指定角度启用
    public final static String ANGLEOFFSET="angleOffset";//机具指定角偏移角度

    /**
     * This is the only key string ending in an underscore.
     */
    public final static String MATERIAL = "material_";

    //upgrade
    public final static String SERVER_DOWNLOAD_MATERIAL = "busedownload";
    /**
     * The IP key string is "downloadipport" and the port has its own key "downloadport".
     */
    public final static String DOWNLOAD_MATERIAL_IP = "downloadipport";
    public final static String DOWNLOAD_MATERIAL_PORT = "downloadport";

    /**
     * This is the upload serial triple, a separate entry set from the network upload keys below.
     */
    public final static String UPLOAD_SERIALPORT = "uploadSerial";
    public final static String UPLOAD_BAUDRATE = "uploadBaudrate";
    public final static String UPLOAD_TRANS = "uploadTrans";

    /**
     * The upload server IP key is "serveripport", beside separate port and address keys.
     */
    public final static String UPLOAD_IP = "serveripport";
    public final static String UPLOAD_PORT = "serverport";
    public final static String UPLOAD_ADDRESS = "serveraddress";
    public final static String UPLOAD_USER = "userName";
    public final static String UPLOAD_PWD = "password";
    public final static String UPLOAD_DEVICE = "deviceNumber";

    /**
     * These name the MQTT client id, topic and last-will entries for the upload server.
     */
    public final static String UPLOAD_MQTT_CLIENT = "serverclientid";
    public final static String UPLOAD_MQTT_TOPIC = "servertopic";
    public final static String UPLOAD_MQTT_LWT = "serverlwt";


    /**
     * HOIST_DEFAULTRESOLUTION is a value ("36"), not a key; by name it sits beside
     * HOIST_RESOLUTION. The magnification key string is "hoistManification".
     */
    public final static String HOIST_DEFAULTRESOLUTION = "36";
    public final static String HOIST_UNIT = "hoistUnit";
    public final static String HOIST_MAGNIFICATION = "hoistManification";
    public final static String HOIST_RESOLUTION = "hoistResolution";

    public final static String ADDRESS = "address";
    /**
     * These are the three coordinate correction keys, one per axis: x, y and h.
     */
    public final static String COORD_CORRECTION_X = "coord_correction_x";
    public final static String COORD_CORRECTION_Y = "coord_correction_y";
    public final static String COORD_CORRECTION_H = "coord_correction_h";
    public final static String NET_RADIO = "buseNetRadio";
    public final static String NET_RADIO_TYPE = "buseNetRadio_type";
    /**
     * There are two antenna height entries, kept apart by the trailing digit in ANTENNA_HEIGHT2's
     * key.
     */
    public final static String ANTENNA_HEIGHT = "antennaheight";
    public final static String ANTENNA_HEIGHT2 = "antennaheight2";
    /**
     * These are the wheel length entries: overall, left and right, plus ground height.
     */
    public final static String WHEEL_LEN = "diswheellen";
    public final static String WHEEL_LEFT_LEN = "diswheelleftlen";
    public final static String WHEEL_RIGHT_LEN = "diswheelrightlen";

    public final static String WHEEL_DIS_GROUND = "disgroundhight";

    /**
     * ANGLE_TARGET uses the upper-case "ANGLE" prefix, like ANGLE_BAUDRATE and ANGLE_SERIALPORT.
     */
    public final static String ANGLE_TARGET = "ANGLETarget";

    /**
     * This is the system serial triple, in the same pattern as the other devices.
     */
    public static final String SYS_SERIALPORT = "sysSerial";
    public static final String SYS_BAUDRATE = "sysBaudrate";
    public static final String SYS_TRANS = "sysTrans";

    public static final String SIXENTS_SERIALPORT = "sixentsSerialName";
    /**
     * The sixents baud key string is "sixentsBadurate", like the IoT and diff baud keys.
     */
    public static final String SIXENTS_BAUDRATE = "sixentsBadurate";
    public static final String SIXENTS_TRANS = "sixentsTrans";
    public static final String SIXENTS_TYPE = "sixentsType";
    public static final String SIXENTS_MOUNT = "sixentsMountPoint";

    /**
     * These name three more sixents entries; their meaning is not given here.
     */
    public static final String SIXENTS_SN = "sixentsSn";
    public static final String SIXENTS_AS = "sixentsAs";
    public static final String SIXENTS_AK = "sixentsAk";

    /**
     * The key strings are "PassCount" and "SpeedCount", so TARGET_SPEED reads an entry whose name
     * says count.
     */
    public static final String TARGET_COUNT = "PassCount";
    public static final String TARGET_SPEED = "SpeedCount";

}
