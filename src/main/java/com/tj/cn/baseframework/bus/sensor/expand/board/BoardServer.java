/*
 * Turns parsed board fixes into projected tracks for subscribers. The parser built in the
 * constructor calls back through NmeaParserCallback. nmeaNotify publishes the raw BoardEntity,
 * then project converts antenna 1 from latitude/longitude/altitude to x/y/h with
 * Convertor.BLHtoxyh, and does the same for antenna 2 when it is usable. The conversion applies
 * the offsets held in pointCorrect and the antenna orientation of the registered device. The
 * track's heading comes from the two-antenna baseline or, failing that, from the rotated device
 * angle. GGA, VTG, GPS time and GSV callbacks go straight to the subject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpFile;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParser;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.NmeaParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.locationProvider;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.PointCorrect;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;

public class BoardServer extends SensorServer<BoardTrackObserver, BoardTrackSuject> implements NmeaParserCallback {

    private static final String TAG = "BoardServer";
    /**
     * Set only in the constructor, and only for serial-port or file transport. project reads its
     * antenna orientation and altitude system for every fix.
     */
    private BoardDevice device;
    /**
     * Holds the X/Y/Z offsets passed into both antenna projections. pointThreshold fills it from
     * configuration.
     */
    private PointCorrect pointCorrect;



    public BoardServer(String sensorKey, BoardConnection boardConnection, DeviceTransEnum etrans) {
        super(sensorKey, new SubjectFactory<BoardTrackSuject>() {
            @Override
            public BoardTrackSuject create() {
                return new BoardTrackSuject();
            }
        });
        AbsCommunication client = null;
        // The parser reports back through this server's NmeaParserCallback methods, so each parsed
        // fix arrives in nmeaNotify or one of the forwarders below.
        BoardParser parser = new BoardParser("BOARD",5,this);
        parser.setGpsMockProvider(new locationProvider());
        // Serial port and file differ only in the communication client. Any other transport leaves
        // device unset, registers nothing and only prints a message.
        switch (etrans){
            case SerialPort:
                client = new ImpSerialPort("BOARD", boardConnection);
                device =new BoardDevice("BOARD",client,parser);
                registerDevice(device);
                break;
            case File:
                client =  new ImpFile("BOARD",boardConnection);
                device =new BoardDevice("BOARD",client,parser);
                registerDevice(device);
                break;
            default:
                System.out.println("该服务不支持此通讯");
        }



        // pointCorrect must exist before pointThreshold runs so the configured offsets land in
        // this instance.
        pointCorrect = new PointCorrect();
        //从配置文件中读取偏移值
        pointThreshold();
    }

    /**
     * Subscribers get the raw entity first and the projected track afterwards, within the same
     * call.
     */
    @Override
    public void nmeaNotify(BoardEntity entity) {

        subject.notifyBoardEntity(entity);

        project(entity);
    }

    private void project(BoardEntity entity) {
        AntennaEnum antennaEnum = device.getAntSystem();
        AltSystemEnum altSystemEnum = device.getAltSystem();


        //设备旋转角
        double angle = entity.angle;
        Log.d(TAG,"航向角:"+angle);
        //视图显示旋转角 通过天线朝向转换
        float view_angle = judgeAzimuth(antennaEnum, angle);

        // Both antennas are projected with the same rotated angle and the same offsets, and the
        // observer type tells GPS1 from GPS2. When the altitude system is ALTITUDE the height
        // anomaly is passed as 0; otherwise the entity's value is used.
        double[] point1 = Convertor.BLHtoxyh(
                entity.latGps1,
                entity.lngGps1,
                entity.altGps1,
                entity.GpsQuality1,
                altSystemEnum == AltSystemEnum.ALTITUDE ? 0 : entity.heightAnomaly,
                0,
                view_angle,
                pointCorrect.getDlatX(),
                pointCorrect.getDltaY(),
                pointCorrect.getDltaZ(),
                entity.timestamp,
                CoordObserverType.GPS1);


        // X1/Y1/H1 are the first three values returned by the projection.
        BoardTrack boardTrack = new BoardTrack ( );
        boardTrack.setX1(point1[0]);
        boardTrack.setY1(point1[1]);
        boardTrack.setH1(point1[2]);

        // Antenna 2 is projected only when it is flagged open and both of its coordinates are
        // non-zero. 0.0 counts as no fix. Otherwise X2/Y2/H2 keep whatever BoardTrack starts with,
        // and the track takes view_angle as its heading instead of the baseline below.
        boolean gps2 = entity.isOpenGps2 == DirectionGpsStateEnum.OPEN.getState() && entity.latGps2 != 0.0
                && entity.lngGps2 != 0.0;
        if (gps2) {
            double[] point2 = Convertor.BLHtoxyh(
                    entity.latGps2,
                    entity.lngGps2,
                    entity.altGps2,
                    entity.GpsQuality2,
                    altSystemEnum == AltSystemEnum.ALTITUDE ? 0 : entity.heightAnomaly,
                    0,
                    view_angle,
                    pointCorrect.getDlatX(),
                    pointCorrect.getDltaY(),
                    pointCorrect.getDltaZ(),
                    entity.timestamp,
                    CoordObserverType.GPS2);


            boardTrack.setX2(point2[0]);
            boardTrack.setY2(point2[1]);
            boardTrack.setH2(point2[2]);
        }

        // projectionAngle
        double xlnd1 = boardTrack.getX1();
        double ylnd1 = boardTrack.getY1();
        double xlnd2 = boardTrack.getX2();
        double ylnd2 = boardTrack.getY2();

        // Comparing the reference vector (0,1) with the difference (dY, dX) reduces to atan2(dY,
        // dX), because dot is the X difference and det is the Y difference. The angle therefore
        // runs from +X toward +Y. Example: antenna 2 at X+1 with the same Y gives 0 degrees. Same
        // X with Y+1 gives 90, and Y-1 gives -90.
        double x1 = 0;
        double y1 = 1;
        double x2 = ylnd2 - ylnd1;
        double y2 = xlnd2 - xlnd1;

        double dot = x1 * x2 + y1 * y2;
        double det = y1 * x2 - x1 * y2;
        double baselineAngle = Math.toDegrees(Math
                .atan2(det, dot));
        // Adding 360 before the modulo folds atan2's -180..180 result into 0..360, so -90 becomes
        // 270.
        baselineAngle = (baselineAngle + 360D) % 360D;

        // The baseline gets the same antenna-orientation rotation as the device heading. It is
        // computed even for single-antenna fixes but is used only when gps2 holds.
        baselineAngle = judgeAzimuth(antennaEnum, baselineAngle);


        boardTrack.setAngle(gps2 ? baselineAngle : view_angle);
        // Latitude, longitude and altitude are copied from antenna 1 only. Both quality values are
        // kept even when antenna 2 was not projected.
        boardTrack.setLat1(entity.latGps1);
        boardTrack.setLng1(entity.lngGps1);
        boardTrack.setAltGps(entity.altGps1);
        boardTrack.setTimestamp(entity.timestamp);
        boardTrack.setGpsQualitylnd1(entity.GpsQuality1);
        boardTrack.setGpsQualitylnd2(entity.GpsQuality2);
        boardTrack.setSatelliteNumb(entity.numSatellites);
        boardTrack.setSpeed(entity.speed);
        if(subject != null){
            subject.notifyBoardTrack(boardTrack);
        }
    }



    /**
     * 转向角
     *
     * @param mode  天线朝向
     * @param heading 航向角
     * @return 转向角
     */
    private float judgeAzimuth(AntennaEnum mode, double heading) {
        // Starts from the unrotated heading, which is returned for BEHIND and for any value
        // without a case. Examples: LEFT 30 gives (30-90+360)%360 = 300; RIGHT 300 gives 390%360 =
        // 30; FRONT 270 gives 450%360 = 90.
        float azimuth = (float) heading;
        switch (mode) {
            case LEFT:
                azimuth = (float) ((heading - 90 + 360D) % 360D);
                break;
            case RIGHT:
                azimuth = (float) ((heading + 90) % 360D);
                break;
            case FRONT:
                azimuth = (float) ((heading + 180) % 360D);
                break;
            case BEHIND:
                azimuth = (float) heading;
                break;
        }
        return azimuth;
    }

    /**
     * Public, so the offsets can be reloaded from configuration after construction, and it creates
     * pointCorrect if it is still null. All three reads happen before any setter runs. If any read
     * throws, no offset changes and the message is logged.
     */
    public void pointThreshold() {
        if (pointCorrect == null) {
            pointCorrect = new PointCorrect();
        }

        try {
            double gnssCorrectionX = ConfigUtil.getInstance().getGnssCorrectionX(); // 第一个天线偏移值 北
            double gnssCorrectionY = ConfigUtil.getInstance().getGnssCorrectionY(); // 第一个天线偏移值 东
            double gnssCorrectionZ = ConfigUtil.getInstance().getGnssCorrectionZ(); // 第一个天线偏移值 天
            pointCorrect.setDlatX(gnssCorrectionX);
            pointCorrect.setDltaY(gnssCorrectionY);
            pointCorrect.setDltaZ(gnssCorrectionZ);
        } catch (Exception e) {
            LogToFile.e(TAG, "pointThreshold fun:" + e.getMessage());
        }
    }


    /**
     * Each of these parser callbacks passes its event straight to the subject and does not touch
     * the track projection.
     */
    @Override
    public void ggaNotify(GGAEntity ggaEntity, String sentence) {
        subject.notifyGga(ggaEntity,sentence);
    }

    @Override
    public void vtgNotify(VTGEvent vtgEvent) {
        subject.notifyVtg(vtgEvent);
    }

    @Override
    public void gpsTimeNotify(long timestamp) {
        subject.notifyGpsTime(timestamp);
    }

    @Override
    public void gsvNotify(GSVMapEvent gsvMapEvent) {
        subject.notifyGsv(gsvMapEvent);
    }
}
