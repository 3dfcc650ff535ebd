/*
 * Turns board positioning tracks into mould tracks and hands them to registered MouldObserver
 * listeners. mouldThreshold and speedThreshold load heading and speed settings from ConfigUtil.
 * bindInclination keeps the latest tilt angles in fields. The board callback in bindBoard combines
 * each board track with those cached angles and settings. Only tracks whose main-antenna quality
 * equals RTK_FIXED become mould points; their speed is shifted by the threshold, and they are
 * published only when not above the maximum speed.
 */
package com.tj.cn.baseframework.bus.mould;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.track.base.module.GnssMountSetting;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

/**
 * 模具组件管理类
 */
public class MouldComponent {

    private static final String TAG = "MouldComponent";
    /**
     * 锁定模具点数据
     */
    private MouldTrack fixMouldTrack = null;
    /**
     * 模具事件管理
     */
    private MouldSubject subject = new MouldSubject();
    /**
     * X倾角
     */
    private float degreeX;
    /**
     * Y倾角
     */
    private float degreeY;
    /**
     * z 轴夹角
     */
    private float degreeZ;
    /**
     * 垂直度
     */
    private float vertical;

    /**
     * 速度阈值
     */
    private float speedThreasold;

    /**
     * 最大速度
     */
    private float maxSpeed;
    /**
     * Filled by mouldThreshold and null until then. The board callback reads isOpenAngle,
     * getCourseType and getOffset from it, so mouldThreshold has to run before the first board
     * track arrives.
     */
    private GnssMountSetting setting;
    /**
     * GNSS模式的默认偏移值
     */
    private BladeModelSet gnssModelSet;


    public void bindSubject(String tag, MouldObserver observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    public void unBindSubject(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    /**
     * Looks up the board server through the CAN bus SSM node and registers a callback under the
     * tag "MouldComponent". It does nothing when the SSM node or SSM_BOARD is absent.
     */
    public void bindBoard() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            BoardServer board = (BoardServer) ssmNode.get("SSM_BOARD");
            if (board != null) {
                board.bindSubject("MouldComponent", new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack track) {
                        //模具点
                        MouldTrack mouldTrack = new MouldTrack();
                        //复制过来所有属性
                        mouldTrack.clone(track);
                        Log.d(TAG, "航向角:" + track.getAngle());
                        //如果航向角是打开的
                        if (setting.isOpenAngle()) {
                            //航向角类型为0 使用板卡计算出来的航向角
                            if (setting.getCourseType() == CourseEnum.BOARD.getType()) {
                                //得到板卡计算的航向角
                                double angle = track.getAngle();
                                // Example: a board angle of 90.0 with offset 2.5 gives 92.5. The
                                // gyro branch uses the last z angle cached by the inclination
                                // callback, which is 0 if it has not reported yet. When the
                                // heading switch is off, setAngle is not called and the heading is
                                // whatever clone carried over.
                                mouldTrack.setAngle(angle + setting.getOffset());
                            } else {
                                //陀螺仪计算的航向角
                                mouldTrack.setAngle(degreeZ + setting.getOffset());
                            }
                        }
                        //能赋值给模具点的只有 主天线的定位类型RTK_FIXED
                        if (mouldTrack.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            //使用的是主天线的坐标
                            mouldTrack.setMouldX(mouldTrack.getX1());
                            mouldTrack.setMouldY(mouldTrack.getY1());
                            mouldTrack.setMouldH(mouldTrack.getH1());
                            mouldTrack.setAltGps(track.getAltGps());
                            //------------给模具点赋上陀螺仪的垂直度----------
                            mouldTrack.setVerticality(vertical);
                            // Tilt and verticality are the latest values cached by the inclination
                            // callback, or 0 before its first report.
                            mouldTrack.setDegreeX(degreeX);
                            mouldTrack.setDegreeY(degreeY);
                            //速度加上阈值
                            float speedTemp = (float) (mouldTrack.getSpeed() + speedThreasold);
                            // Negative results are clamped to zero. Example: speed 1.2 with
                            // threshold -0.5 gives 0.7, while speed 0.3 with threshold -0.5 gives
                            // -0.2, which is stored as 0.
                            if (speedTemp <= 0) speedTemp = 0;
                            mouldTrack.setSpeed(speedTemp);
                            //速度超过最大值时不通知
                            if (subject != null && speedTemp <= maxSpeed) {
                                // maxSpeed stays 0 until speedThreshold runs, so until then only
                                // zero-speed tracks reach observers. A track withheld here is
                                // still kept as the latest fixed mould point below.
                                subject.mouldTrackNotify(mouldTrack);
                            }
                            //当且仅当点是 主天线固定解的定位才赋给模具点
                            fixMouldTrack = mouldTrack;
                        }
                    }
                });
            }
        }

    }

    /**
     * Registers under "MouldComponent". The callback only overwrites the four cached fields that
     * later board tracks read.
     */
    public void bindInclination() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            InclinationServer inclination = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (inclination != null) {
                inclination.bindSubject("MouldComponent", new InclinationObserver() {
                    @Override
                    public void notifyAngle(float x, float y, float z, float v) {
                        //保存xy倾角
                        degreeX = x;
                        degreeY = y;
                        //陀螺仪水平方向夹角 用来给航向角偏移
                        degreeZ = z;
                        vertical = v;
                    }
                });
            }
        }
    }

    /**
     * Detaches both the board and the inclination callbacks, so after this the cached tilt values
     * stop updating as well.
     */
    public void unBindBoard() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            BoardServer board = (BoardServer) ssmNode.get("SSM_BOARD");
            if (board != null) {
                board.unBindSubject("MouldComponent");
            }
            InclinationServer inclination = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (inclination != null) {
                inclination.unBindSubject("MouldComponent");
            }
        }
    }

    public void unBindInclination() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            InclinationServer inclination = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (inclination != null) {
                inclination.unBindSubject("MouldComponent");
            }
        }
    }

    /**
     * 初始化模具偏移值
     */
    public void mouldThreshold() {
        // Any exception, such as a non-numeric angle offset rejected by Float.parseFloat, is
        // logged to file. Settings assigned before the failing step stay in place.
        try {
            // setting is created once and reused on later calls, while gnssModelSet is replaced
            // from ConfigUtil on every call.
            if (setting == null) {
                setting = new GnssMountSetting();
                gnssModelSet = new BladeModelSet();
            }
            gnssModelSet = ConfigUtil.getInstance().getBladeCenterMoudleSet();
            /**
             * GNSS 模式设置
             */
            boolean isOpen = ConfigUtil.getInstance().getBladeCenterModel();
            setting.setOpenGuide(isOpen);
            int method = gnssModelSet.getGnssModelMethod();
            setting.setGuideMethod(method);
            int trans = gnssModelSet.getGnssModelTrans();
            setting.setGuideTrans(trans);
            // When guidance is closed, the GNSS offsets are forced to 0 instead of being taken
            // from config.
            if (isOpen) {
                float gnssX = gnssModelSet.getGnssModelX();
                float gnssY = gnssModelSet.getGnssModelY();
                float gnssH = gnssModelSet.getGnssModelH();
                setting.setGnssParamX(gnssX);
                setting.setGnssParamY(gnssY);
                setting.setGnssParamH(gnssH);
            } else {
                setting.setGnssParamX(0);
                setting.setGnssParamY(0);
                setting.setGnssParamH(0);
            }
            /**
             * 航向角信息设置
             */
            String buseAngle = ConfigUtil.getInstance().getBuseAngleModel();
            // Boolean.parseBoolean gives true only for "true", ignoring case. Any other text, null
            // included, turns heading correction off, and the offset is then 0.
            boolean isAngleOpen = Boolean.parseBoolean(buseAngle);
            setting.setOpenAngle(isAngleOpen);
            CourseEnum courseType = ConfigUtil.getInstance().getCourseType();
            setting.setCourseType(courseType.getType());
            if (isAngleOpen) {
                String offsetStr = ConfigUtil.getInstance().getAngleOffset();
                float offset = Float.parseFloat(offsetStr);
                setting.setOffset(offset);
            } else {
                setting.setOffset(0f);
            }
        } catch (Exception e) {
            LogToFile.e(TAG, "mouldThreshold fun:" + e.getMessage());
        }
    }


    /**
     * Loads the additive speed offset and the publish ceiling that the board callback reads. Call
     * it again to pick up changed config.
     */
    public void speedThreshold() {
        //获得速度阈值 用来给速度加上阈值
        speedThreasold = ConfigUtil.getInstance().getSpeedThreashold();
        //获得最大速度 超过这个值 不再上传 回显
        maxSpeed = ConfigUtil.getInstance().getSpeedMax();
    }

}
