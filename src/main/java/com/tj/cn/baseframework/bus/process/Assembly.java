/*
 * Records one pile's drilling process from three sensor feeds and publishes PilingProcessModel
 * records through ProcessTrackSubject. The mould callback caches position, tilt and the offset
 * from the planned point. The Hall callback caches rotation speed and direction. The encoder
 * callback uses these cached values to build a record for each depth reading that passes the
 * jitter and jump filters. Every accepted record goes to displayTrack, and only records that reach
 * a new deepest depth go to processTrack with a new order number.
 */
package com.tj.cn.baseframework.bus.process;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.concurrent.atomic.AtomicInteger;

public class Assembly {

    private final static String TAG = "Assembly";

    /**
     * Depth changes smaller than this, in metres, count as jitter and are dropped by the encoder
     * callback.
     */
    private static final float DISTANCE = 0.1F;

    /**
     * 连续上提多少次后认为钻头已完全提起
     */
    private static final int MAX_UP_COUNT = 10;


    /**
     * 桩点模型
     */
    private PilePointModel pile;

    /**
     * 是否过滤测试数据
     */
    private boolean isFilter;

    /**
     * 施工点X
     */
    private float infactX;
    /**
     * 施工点Y
     */
    private float infactY;
    /**
     * 当前坐标X
     */
    private double cx;
    /**
     * 当前坐标Y
     */
    private double cy;
    /**
     * 当前坐标Z
     */
    private double cz;
    /**
     * 偏移量X
     */
    private float deltaX;
    /**
     * 偏移量Y
     */
    private float deltaY;

    /**
     * 深度
     */
    private float depth;

    /**
     * 上一次记录的深度值
     */
    private float lastDepth;


    /**
     * 上负下正
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;

    /**
     * X方向度数
     */
    private float degreeX;
    /**
     * Y方向度数
     */
    private float degreeY;

    /**
     * 垂直度
     */
    private float vertical;

    /**
     * 过程数据序号
     */
    private AtomicInteger order;

    /**
     * 最深入土深度
     */
    private float drillDepth;

    /**
     * 灌注量
     */
    private float canister = 0f;


    private int hallDirection;

    /**
     * Last Hall speed, written into each record as its electric value.
     */
    private int hallSpeed;


    private ProcessTrackSubject subject;

    /**
     * Consecutive upward encoder readings since the last downward one.
     */
    private AtomicInteger upCount = new AtomicInteger(0);

    /**
     * Selects the depth formula. True uses the hinge height and arm lengths; false takes the
     * encoder length directly as depth.
     */
    private boolean is3d;

    /**
     * 铰点到地面的高度
     */
    private float h3;

    /**
     * 炮头
     */
    private float l1;

    /**
     * 臂杆
     */
    private float l2;

    /**
     * drillDeep seeds the deepest depth so far, and order is the last sequence number used, so the
     * first uploaded record gets order + 1. h3 is read from config only once, here.
     */
    public Assembly(PilePointModel model, float x, float y, float drillDeep, int order, boolean isFilter, boolean is3d, float l1, float l2) {
        this.pile = model;
        this.infactX = x;
        this.infactY = y;
        this.drillDepth = drillDeep;
        this.order = new AtomicInteger(order);
        this.isFilter = isFilter;
        this.is3d = is3d;
        this.l1 = l1;
        this.l2 = l2;
        h3 = ConfigUtil.getInstance().getH3();
        this.subject = new ProcessTrackSubject();
    }

    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    public void unBindProcessTrackObserver(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    /**
     * 生成打桩模型
     */
    private PilingProcessModel getPilingProcess(double cx, double cy, double cz, int isUp, float offsetX, float offsetY, float depth,
                                                float drillDepth, float degreeX, float degreeY, float vertical, int speed, int direction) {
        // UUID and pile name come from the pile model. offsetZ carries the depth and electric
        // carries the Hall speed.
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(pile.getUUID());
        model.setPileName(pile.getPileName());
        model.setCurrentX(cx);
        model.setCurrentY(cy);
        model.setCurrentH((float) cz);
        model.setIsUp(isUp);
        model.setOffsetX(offsetX);
        model.setOffsetY(offsetY);
        model.setOffsetZ(depth);
        model.setDrillingDepth(drillDepth);
        model.setDegreeX(degreeX);
        model.setDegreeY(degreeY);
        model.setVerticality(vertical);
        model.setElectric(speed);
        return model;
    }


    /**
     * 监听模具组件
     */
    public void bindMouldComponent(boolean flag) {
        // Passing true registers under "Assembly" and false removes it. Nothing happens when the
        // MOULD node or its component is absent.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent component = mouldNode.getMould();
            if (component != null) {
                if (flag) {
                    component.bindSubject("Assembly", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            try {
                                //---------------------获得模具点坐标修正过的cx cy cz-------
                                cx = track.getMouldX();
                                cy = track.getMouldY();
                                cz = track.getMouldH();
                                //------------------计算新的垂直度--模具组件真实的倾角---------------
                                if (isFilter) {
                                    //过滤测试数据时使用随机小倾角
                                    degreeX = (float) (Math.random() * 0.4f);
                                    degreeY = (float) (Math.random() * 0.4f);
                                    // Example: degreeX 0.3 and degreeY 0.4 give tan values of
                                    // about 0.005236 and 0.006981. The square root of the sum of
                                    // their squares is about 0.008727, so vertical is about 0.873.
                                    vertical = (float) (100f * (Math.sqrt(Math.pow(Math.tan(Math.toRadians(degreeX)), 2) + Math.pow((Math.tan(Math.toRadians(degreeY))), 2))));

                                } else {
                                    degreeX = track.getDegreeX();
                                    degreeY = track.getDegreeY();
                                    vertical = track.getVerticality();
                                }
                                //--------------------计算偏移-------------------------------------
                                deltaX = (float) (track.getMouldX() - infactX);
                                deltaY = (float) (track.getMouldY() - infactY);
                                // Direction is recomputed from the depths the encoder callback
                                // last left; equal depths read as UP.
                                isUp = (depth > lastDepth) ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    component.unBindSubject("Assembly");
                }
            }
        }
    }


    /**
     * 监听编码器
     */
    public void bindEncoder(boolean flag) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // Nothing happens when SSM_ENCODER is not registered. The local flag inside the
            // callback shadows this parameter and marks a reading that set a new deepest depth.
            EncoderServer component = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (component != null) {
                if (flag) {
                    component.bindSubject("Assembly", new EncoderObserver() {
                        @Override
                        public void notifyLength(float length) {
                            //当前高程
                            double currentZ = cz;
                            //---------------------0及时记录灌注量的标志位 当前深度是否有钻进的动作--------
                            boolean flag = false;
                            if (is3d) {
                                //当前是三维机
                                //铰点高度减去炮头
                                double temp = h3 - l1;
                                //编码器长度加上臂杆修正得到深度
                                depth = (float) (length + (l2 - (cz - h3)));
                                // Example: h3 2.0, l1 0.5, l2 1.0, cz 2.3 and length 5.0 give
                                // depth 5.0 + (1.0 - 0.3) = 5.7, so currentZ = 1.5 - 5.7 = -4.2.
                                currentZ = temp - depth;
                            } else {
                                //不是三维就是二维  二维直接赋值
                                depth = length;
                            }
                            //----------------得到的当前深度差距在0.1米 处理轻微抖动----
                            if (Math.abs(depth - lastDepth) < DISTANCE) {
                                //深度增量过小 不回调
                                return;
                            }
                            //----------------------1当可能出现超过2米的错误跳点直接过滤----
                            if ((Math.abs(depth - lastDepth)) > 2) {
                                //已经是错误的深度数据了，先把记录深度给编码器信号值
                                lastDepth = depth;
                                // Both filters compare against lastDepth. A change under 0.1
                                // returns without updating it, so slow creep adds up until it
                                // crosses 0.1. A jump over 2 is adopted as the new reference
                                // without producing a record. Example: with lastDepth 3.0, a depth
                                // of 3.05 is dropped, and a depth of 6.0 becomes lastDepth with
                                // nothing published.
                                return;
                            }
                            //----------------------2开始计算逻辑--------------------------------
                            isUp = (depth > lastDepth) ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                            Log.d(TAG, "当前深:" + depth + "-最深:" + drillDepth + "-桶深:" + canister);
                            // Example: drillDepth 4.0 and depth 4.3 add 0.3 to canister and raise
                            // drillDepth to 4.3. Lowering the drill within ground already drilled
                            // adds nothing.
                            if (depth >= drillDepth) {
                                canister += (depth - drillDepth);
                                drillDepth = depth;
                                flag = true;
                            }
                            //-------------------3生成打桩过程模型-------------------------------------
                            PilingProcessModel model = getPilingProcess(cx, cy, currentZ, isUp.getState(),
                                    deltaX, deltaY, depth, drillDepth, degreeX, degreeY, vertical, hallSpeed, hallDirection);
                            // Depth at or below 0 counts as out of the ground and resets the fill
                            // volume.
                            if (depth > 0) {
                                //正常水平线以上
                                if (depth - lastDepth > 0) {
                                    model.setPerfusionV(canister);
                                    //下放
                                    if (flag) {
                                        if (subject != null) {
                                            // Only a downward reading that reaches a new deepest
                                            // depth uses up an order number and goes to
                                            // processTrack.
                                            model.setOrderNumber(order.incrementAndGet());
                                            subject.processTrack(model);
                                        }
                                        Log.d(TAG, "钻进上传过程数据:" + model.getOrderNumber() + ":" + model.getDrillingDepth());
                                    } else {
                                        Log.d(TAG, "下放钻头");

                                    }
                                    //上提计算清零
                                    upCount.set(0);
                                } else {
                                    //上提
                                    //连续多次上提钻头时认为钻头已拔出 灌注量置为0
                                    if (upCount.incrementAndGet() > MAX_UP_COUNT) {
                                        // upCount must exceed MAX_UP_COUNT, so the reset happens
                                        // on the eleventh consecutive upward reading.
                                        canister = 0;
                                        upCount.set(0);
                                        Log.d(TAG, "连续20次上提钻头 认为是完全提起来");
                                    }
                                    model.setPerfusionV(canister);
                                    Log.d(TAG, "上提钻头");

                                }
                            } else {
                                canister = 0;
                                model.setPerfusionV(canister);
                                Log.d(TAG, "出土");
                            }
                            // lastDepth moves only for readings that passed both filters.
                            lastDepth = depth;
                            if (subject != null) {
                                // Every accepted reading is displayed, whatever its direction or
                                // depth.
                                subject.displayTrack(model);
                            }
                        }
                    });
                } else {
                    component.unBindSubject("Assembly");
                }
            }
        }
    }


    /**
     * 监听霍尔传感器
     */
    public void bindHall(boolean flag) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // Hall values are only cached here; they reach a record on the next accepted encoder
            // reading.
            HallServer component = (HallServer) ssmNode.get("SSM_HALL");
            if (component != null) {
                if (flag) {
                    component.bindSubject("Assembly", new HallObserver() {
                        @Override
                        public void hallValue(int speed, int direction) {
                            hallDirection = direction;
                            hallSpeed = speed;
                        }
                    });
                } else {
                    component.unBindSubject("Assembly");
                }
            }
        }
    }
}
