/*
 * Converts Hall sensor readings into a speed and direction for observers. For serial transport the
 * constructor wires a parser, serial client and device and registers the device, then loads the
 * block count from ConfigUtil. When block is zero the parser's speed passes through unchanged;
 * otherwise the callback derives speed from the time since the previous reading.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class HallServer extends SensorServer<HallObserver, HallSubject> {
    private XYKJ07M18HallDevice device;
    private int block = 0;
    private int preDirection = 0;
    /**
     * Starts at construction time, so the first reading's interval is measured from when the
     * server was built.
     */
    private long preTimestamp = System.currentTimeMillis();
    private int stopCount = 0;
    private static final int MAX_STOP = 5;

    public HallServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<HallSubject>() {
            @Override
            public HallSubject create() {
                return new HallSubject();
            }
        });
        if(trans == DeviceTransEnum.SerialPort) {
            HallParserCallback callback = new HallParserCallback() {
                @Override
                public void hallCallback(int speed, int direction) {
                    int useSpeed = speed;
                    if(block!=0) {//使用脉冲换算模式
                        // t is the interval in milliseconds since the previous reading;
                        // preTimestamp is reset below only in block mode.
                        long t = System.currentTimeMillis() - preTimestamp;
                        // Over 5 s counts as stopped; under 0.5 s speed is zeroed when direction
                        // is 0; otherwise speed is 60/(block*t/1000), e.g. block 4 and t 1000 ms
                        // give s 4.0 and speed 15.
                        if (t > 5000) {
                            useSpeed = 0;
                        }else if(t<500){
                            if (direction == 0) {
                                useSpeed = 0;
                            }else{
                                float s = block*t/1000.0f;
                                useSpeed = (int)(60.0f/s);
                            }
                        }else {
                            float s = block*t/1000.0f;
                            useSpeed = (int) (60.0f / s);
                        }
                        // A computed speed over 100 is reported as 0; e.g. block 1 and t 500 ms
                        // give 120, so 0 is sent.
                        if(useSpeed>100){
                            useSpeed=0;
                        }
                        preTimestamp = System.currentTimeMillis();
                    }
                    if (subject != null) {
                        subject.notifyHall(useSpeed, direction);
                    }
                }
            };
            XYKJ07M18HallParser parser = new XYKJ07M18HallParser("HALL", callback);
            ImpSerialPort client = new ImpSerialPort("HALL", connection);
            this.device = new XYKJ07M18HallDevice("HALL", client, parser);
            registerDevice(device);
        }
        hallThreshold();
    }

    /**
     * Reloads block from ConfigUtil; call after changing that setting to switch between
     * pass-through (0) and interval mode.
     */
    public void hallThreshold(){
        block = ConfigUtil.getInstance().getHallBlock();
    }

}
