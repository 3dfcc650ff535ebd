/*
 * Turns raw encoder counts from a serial encoder device into a count and a length for observers.
 * The constructor picks one of four parsing strategies by the strategy number, wires it with a
 * serial port into an EncoderDevice, registers it, then loads unit, base and direction from
 * ConfigUtil. Each count reaches encoderNotify, which stores it as the latest count, forwards it
 * to the subject, and derives length from the stored base, step and direction. clearZero makes the
 * latest count the new base and saves it; smallbig and smallsmall nudge the count randomly to
 * drive the same notifications without hardware.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class EncoderServer extends SensorServer<EncoderObserver, EncoderSubject> implements EncoderParserCallback {
    /**
     * Latest count, set by encoderNotify or the random test methods; clearZero copies it into
     * base.
     */
    private int encoder;
    private int base;
    private float step;
    private int cw;
    private RecycleQueue filter = new RecycleQueue(5,3);
    private EncoderDevice encoderDevice;
    /**
     * Reloads step, base and direction from ConfigUtil; call again after changing those settings
     * so the length formula uses them.
     */
    public void encodeThreshold(){
        step = ConfigUtil.getInstance().getEncoderUnit();
        base = ConfigUtil.getInstance().getEncoderBase();
        cw = ConfigUtil.getInstance().getEncoderCW();
    }

    //置零
    public void clearZero(){
        // Makes the current count read as zero length, e.g. count 1200 becomes base 1200, and
        // saves it so encodeThreshold restores it later.
        base = encoder;
        ConfigUtil.getInstance().setEncoderBase(base);
    }
    public EncoderServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans, int strategy,int addr) {
        super(sensorKey, new SubjectFactory<EncoderSubject>() {
            @Override
            public EncoderSubject create() {
                return new EncoderSubject();
            }
        });
        // Only serial transport creates a device; other transports leave encoderDevice null and no
        // counts arrive from hardware.
        if(trans == DeviceTransEnum.SerialPort) {
            MultiSensorStrategy sensorStrategy = null;
            switch (strategy) {
                case 0:
                    sensorStrategy = new BTMEncoder(addr, this);
                    break;
                case 1:
                    sensorStrategy = new JFSEncoder(addr, this);
                    break;
                case 2:
                    sensorStrategy = new ATEncoder(addr, this);
                    break;
                case 3:
                    sensorStrategy = new HallEncoder(addr, this);
                    break;
                // A strategy number outside 0 to 3 leaves sensorStrategy null, and that null is
                // still passed to EncoderDevice.
                default:
                    break;
            }
            AbsCommunication client = new ImpSerialPort("ENCODER", connection);
            this.encoderDevice = new EncoderDevice("ENCODER", client, sensorStrategy);
            registerDevice(this.encoderDevice);
        }

        // Runs last so step, base and direction are loaded whether or not a device was built.
        encodeThreshold();
    }

    @Override
    public void encoderNotify(int value) {
        this.encoder = value;
            if(subject!=null) {
                subject.notifyEncoder(value);
            }
            float length = 0;
            // A base of zero means not zeroed yet, so length stays 0 until clearZero sets a
            // nonzero base; e.g. base 1000, value 1100, step 0.5 and cw 0 give length 50, while a
            // nonzero cw gives -50.
            if (base != 0){
                if (cw == 0){
                    length += (value - base) * step;
                }else{
                    length += (base - value) * step;
                }
            }
            if(subject!=null) {
                subject.notifyLength(length);
            }
    }

    public void smallbig(){
        // Test helper: Math.random()*10 is added and the compound assignment truncates to int, so
        // a non-negative count grows by 0 to 9.
        encoder += Math.random()*10;
        if(subject!=null) {
            subject.notifyEncoder(encoder);
        }
        float length = 0;
        //测试用判断转正转反
        if (cw == 0){
            length += (encoder - base) * step;
        }else{
            length += (base - encoder) * step;
        }

        if(subject!=null) {
            subject.notifyLength(length);
        }
    }
    public void smallsmall(){
        // Mirror of smallbig; truncation of the compound assignment means a positive count drops
        // by 0 to 10.
        encoder -= Math.random()*10;
        if(subject!=null) {
            subject.notifyEncoder(encoder);
        }
        float length = 0;
        if (cw == 0){
            length += (encoder - base) * step;
        }else{
            length += (base - encoder) * step;
        }

        if(subject!=null) {
            subject.notifyLength(length);
        }
    }
}
