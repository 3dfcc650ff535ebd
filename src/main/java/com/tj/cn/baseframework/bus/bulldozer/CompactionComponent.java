/*
 * Turns mould track updates into compaction records. register() subscribes to the mould
 * component's track feed and to the flowmeter's totals. Once a track point is more than 0.2 from
 * the last kept point, and the direction has not just changed, left, center and right roller
 * positions are packed with GNSS fields and the flow change into a SysTrackModel, which is linked
 * to the previous record and handed to CompactionSubject observers. Every update after the first
 * also pushes the speed and latest flow value for display. The fields lastPt, all, lastAll,
 * current, preState and lastModel carry state between these callbacks.
 */
package com.tj.cn.baseframework.bus.bulldozer;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowmeterObserver;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowmeterServer;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsServer;
import com.tj.cn.baseframework.bus.tile.base.module.TrackData;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.mathHelper.HelpFunction;

import java.util.concurrent.atomic.AtomicInteger;

public class CompactionComponent {
    private final static String TAG ="CompactionComponent";

    /**
     * Reference height subtracted from the left and right roller heights to give DepthLeft and
     * DepthRight.
     */
    private float base = 0;

    private int layer;

    private int material;

    private BladeModelSet leftModelSet;

    private BladeModelSet centerModelSet;

    private BladeModelSet rightModelSet;

    private CompactionSubject subject;

    /**
     * The last point a record step started from; null until the first track update, which only
     * seeds it.
     */
    private Point2D lastPt = null;
    /**
     * all is the latest flowmeter total, and lastAll is the total at the last step past the
     * distance threshold; their difference becomes the record's VCV.
     */
    private float lastAll;
    private float all, current;
    /**
     * Stays false until the first total arrives, so that total is not differenced against the
     * initial zero.
     */
    private boolean allSeeded;

    /**
     * Direction at the last step; a step whose direction differs only updates it and builds no
     * record.
     */
    private int preState = 1;
    /**
     * Previous built record; its edge coordinates become the second edge of the next one.
     */
    private SysTrackModel lastModel = null;
    /**
     * Each built record takes the next number, so with count 5 the first record gets 6.
     */
    private AtomicInteger orderNum;

    public CompactionComponent(int layer, int material, int count, float base, BladeModelSet leftModelSet,
                               BladeModelSet centerModelSet, BladeModelSet rightModelSet) {
        subject = new CompactionSubject();
        this.layer = layer;
        this.material = material;
        this.leftModelSet = leftModelSet;
        this.centerModelSet = centerModelSet;
        this.rightModelSet = rightModelSet;
        orderNum = new AtomicInteger(count);
        this.base = base;
    }

    /**
     * A tag is the map key in CompactionSubject, so binding again with the same tag replaces the
     * earlier observer.
     */
    public void bindBulldozerObserver(String tag, CompactionObserver observer) {
        if(subject != null){
            subject.addObserver(tag, observer);
        }
    }

    public void unBindBulldozerObserver(String tag) {
        if(subject != null) {
            subject.removeObserver(tag);
        }
    }


    /**
     * Each feed is bound only when its node and component exist at call time; otherwise it is
     * passed over without error.
     */
    public void register() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if(mouldNode != null){
            MouldComponent mould = mouldNode.getMould();
            if(mould != null){
                mould.bindSubject("CompactionComponent", new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack track) {
                        TrackData data = new TrackData();
                        data.Pt = new Point2D();
                        Point2D curPt = new Point2D(track.getMouldX(), track.getMouldY());
                        // The first update only seeds lastPt and lastAll and sends nothing, not
                        // even display values.
                        if (lastPt == null) {
                            lastPt = curPt;
                            lastAll = all;
                        } else {
                            // The path angle from the kept point is compared with the reported
                            // heading; when dir is not 1 the track angle becomes the path angle
                            // minus 180.
                            double pangle = HelpFunction.PathAngle_Process(lastPt, curPt);
                            int dir = HelpFunction.getDirction(pangle,track.getAngle());
                            track.setAngle(dir==1 ? pangle : pangle - 180);
                            // Distance is measured from the last kept point, so small moves add
                            // up: (0,0) to (0.1,0.15) is about 0.18 and is dropped, and lastPt
                            // stays put.
                            double dis = Math.sqrt(Math.pow(curPt.X - lastPt.X, 2) + Math.pow(curPt.Y - lastPt.Y, 2));

                            // Roller positions are computed on every update, before the distance
                            // check decides whether they are used.
                            double left[] = buildRoller(track, leftModelSet);
                            double right[] = buildRoller(track, rightModelSet);
                            double center[] = buildRoller(track, centerModelSet);
                            String deviceId = SysOperator.getUserName();
                            if(dis > 0.2 ){
                                Log.d(TAG, "偏差值:"+(pangle - track.getAngle()));
                                TrackData td= new TrackData();
                                td.Pt = curPt;
                                td.angle = track.getAngle();
                                td.Direction = dir;
                                td.GpsQualitylnd = track.getGpsQualitylnd1();
                                td.Hight = (float)track.getAltGps();
                                td.Latitude = track.getLat1();
                                td.Longitude = track.getLng1();
                                td.Time = track.getTimestamp();
                                td.Speed = (float)track.getSpeed();
                                td.SatelliteNumb = track.getSatelliteNumb();
                                td.VCV = Math.abs(all-lastAll);
                                // After a direction change the first qualifying point only records
                                // the new direction; lastPt does not move, but lastAll is still
                                // reset below.
                                if(preState != td.Direction){
                                    preState = td.Direction;
                                }else {
                                    SysTrackModel sysTrackModel = build(deviceId, td, left, center, right);
                                    // The first record is only stored, so observers receive
                                    // records from the second one on.
                                    if (lastModel == null) {
                                        lastModel = sysTrackModel;
                                    } else {
                                        // Copying the previous record's edges lets each record
                                        // describe the strip between two consecutive records.
                                        sysTrackModel.CoordLX2 = lastModel.CoordLX;
                                        sysTrackModel.CoordLY2 = lastModel.CoordLY;
                                        sysTrackModel.CoordRX2 = lastModel.CoordRX;
                                        sysTrackModel.CoordRY2 = lastModel.CoordRY;
                                        sysTrackModel.CoordH2 = lastModel.CoordH1;
                                        if (subject != null) {
                                            // Observers get the track notification before the data
                                            // notification, for the same record.
                                            subject.processTrack(deviceId, sysTrackModel);
                                            subject.processData(deviceId, sysTrackModel);
                                        }
                                        lastModel = sysTrackModel;
                                    }
                                    lastPt = curPt;
                                }
                                // Reset after every step past 0.2, even when no record was built,
                                // so VCV covers flow since the last such step.
                                lastAll = all;
                            }
                            //更新速度
                            float speed = (float)track.getSpeed();
                            // Sent on every update after the first, whether or not it passed the
                            // distance check.
                            if(subject != null){
                                subject.processDisplay(speed, current);
                            }
                        }
                    }
                });
            }
        }
        SsmNode sensor = CanBus.Instance().getSsm();
        if(sensor != null){
            FlowmeterServer flowMeter = (FlowmeterServer)sensor.get(ComponentType.SSM_FLOWMETER);
            if(flowMeter != null){
                // These callbacks store the latest total for the mould handler, and as the shown
                // flow the change between the last two totals; the first total only seeds it.
                flowMeter.bindSubject("CompactionComponent", new FlowmeterObserver() {
                    @Override
                    public void notifyAllValue(float value) {
                        if (allSeeded) current = Math.abs(value - all);
                        allSeeded = true;
                        all = value;
                    }

                    @Override
                    public void notifyCurrentValue(float value) {
                        // Writes the raw value into the same field notifyAllValue fills with a
                        // difference, so whichever callback ran last sets the displayed value.
                        current = value;
                    }
                });
            }
        }
    }

    /**
     * Detaches the mould subscription and the TJS server subscription under the same tag; lastPt,
     * lastModel and the flow fields keep their values.
     */
    public void unRegister() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if(mouldNode != null){
            MouldComponent mouldComponent = mouldNode.getMould();
            if(mouldComponent != null){
                mouldComponent.unBindSubject("CompactionComponent");
            }
        }
        SsmNode sensor = CanBus.Instance().getSsm();
        if(sensor != null){
            TjsServer tjs = (TjsServer)sensor.get(ComponentType.SSM_TJS);
            if(tjs != null) {
                tjs.unBindSubject("CompactionComponent");
            }
        }
    }



    /**
     * With the zero offset tmPoint2d equals endpt, and the side points sit perpendicular to the
     * start-to-end line. Example: start (0,0), end (0,10), left width 1.5, right width 2: L =
     * (-1.5,10), R = (2,10), middle (0.25,10). Widths swap when dir is 1, only three of the nine
     * slots are filled, and start equal to end divides by zero.
     */
    private Point2D[] buildRoller(Point2D startpt, Point2D endpt, BladeModelSet leftModelSet,
                                  BladeModelSet rightModelSet, int dir) {
        Point2D ret[] = new Point2D[9];
        double _x = endpt.getX() - startpt.getX();
        double _y = endpt.getY() - startpt.getY();
        double len = Math.sqrt(_x * _x + _y * _y);
        double x = 0 * _x / len + endpt.getX();
        double y = 0 * _y / len + endpt.getY();
        Point2D tmPoint2d = new Point2D(x, y);
        float mLeftLen = Math.abs(leftModelSet.getGnssModelX());
        float mRightLen = Math.abs(rightModelSet.getGnssModelX());
        //dir为1时交换左右宽度
        if (dir == 1) {
            float temp = mLeftLen;
            mLeftLen = mRightLen;
            mRightLen = temp;
        }

        double distance = Math
                .sqrt(Math.pow((tmPoint2d.getX() - startpt.getX()), 2) + Math.pow((tmPoint2d.getY() - startpt.getY()), 2));
        double deltaX = mLeftLen * (tmPoint2d.getY() - startpt.getY()) / distance;
        double deltaY = mLeftLen * (tmPoint2d.getX() - startpt.getX()) / distance;
        Point2D LPoint = new Point2D(tmPoint2d.getX() - deltaX, tmPoint2d.getY() + deltaY);
        deltaX = mRightLen * (tmPoint2d.getY() - startpt.getY()) / distance;
        deltaY = mRightLen * (tmPoint2d.getX() - startpt.getX()) / distance;
        Point2D RPoint = new Point2D(tmPoint2d.getX() + deltaX, tmPoint2d.getY() - deltaY);
        //左碾
        ret[0] = LPoint;
        //中碾
        ret[1] = new Point2D((LPoint.X + RPoint.X) / 2, (LPoint.Y + RPoint.Y) / 2);
        //右碾
        ret[2] = RPoint;
        return ret;
    }

    /**
     * The input vector is ordered Y, X, H and rotated only about its third axis by the track
     * angle; build reads the result back in the same order, index 1 as X and index 0 as Y.
     */
    private double[] buildRoller(MouldTrack trackData, BladeModelSet gnssModelSet) {
        double An[] = {trackData.getY1(), trackData.getX1(), trackData.getH1()};
        double PileParam[] = {gnssModelSet.getGnssModelX(), gnssModelSet.getGnssModelY(), gnssModelSet.getGnssModelH()};
        double Rotate[] = {0f, 0f, trackData.getAngle()};
        double ret[] = SINS.An2Bn(An, PileParam, Rotate);
        return ret;
    }

    /**
     * CoordH, CoordH1 and Elevation all take the center roller height.
     */
    private SysTrackModel build(String deviceId, TrackData cur, double left[], double center[], double right[]) {
        SysTrackModel uldata = new SysTrackModel();


        uldata.CoordX = center[1];
        uldata.CoordY = center[0];
        uldata.CoordH = (float)center[2];
        uldata.CoordLX = left[1];
        uldata.CoordLY = left[0];
        uldata.CoordRX = right[1];
        uldata.CoordRY = right[0];
        uldata.CoordH1 = (float)center[2];


        uldata.Latitude = cur.Latitude;
        uldata.Longitude = cur.Longitude;
        uldata.Elevation = (float)center[2];
        uldata.Time = cur.Time;

        uldata.IsForward = cur.Direction;
        uldata.VibrateValue = cur.VCV;
        uldata.Accelerometer = cur.Acc;
        uldata.Frequency = cur.Fre;
        uldata.Amplitude = cur.Amp;
        uldata.VehicleID = deviceId;
        uldata.Speed = cur.Speed;
        uldata.Satellites = cur.SatelliteNumb;
        uldata.Qualitylnd = cur.GpsQualitylnd;
        uldata.LayerID = layer;
        uldata.Material = material;
        uldata.Angle = (float)cur.angle;
        uldata.OrderNum = orderNum.incrementAndGet();
        uldata.IsDynamic = 0;
        uldata.SiteIntervalId = SysOperator.getSiteIntervalId();
        // For example, a left height of 102.5 with base 100 gives DepthLeft 2.5.
        uldata.DepthLeft = (float)(left[2]-base);
        uldata.DepthRight = (float)(right[2]-base);

        return uldata;
    }

}
