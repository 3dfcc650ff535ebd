/*
 * Sits between InclinationParser and InclinationObserver. Each reading is optionally filtered,
 * stored as raw, zero-corrected and turned into verticality before all observers are notified.
 * publish and clearZero share the zero point, the filter flag and the filter queues, so every
 * access to them holds lock.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * Publishes the inclinometer's angles. X and Y are corrected by the stored zero point (ConfigUtil
 * angle X/Y, set by clearZero) and, when the stored filter is not 0, first smoothed by dropping the
 * extremes of the last five readings. Only the serial transport creates a device. Strategy 0 is a
 * two-axis sensor, 1 a three-axis one; any other value opens the port without decoding. The Modbus
 * address is the stored angle address.
 */
public class InclinationServer extends SensorServer<InclinationObserver, Subject<InclinationObserver>> {
    /**
     * Guards the raw, zero and filter fields, which both publish and clearZero use.
     */
    private final Object lock = new Object();
    /**
     * The latest filtered X before zero correction; clearZero stores it as the new zero.
     */
    private float rawX;
    private float rawY;
    private float zeroX;
    private float zeroY;
    private boolean filter;
    private RecycleQueue filterX;
    private RecycleQueue filterY;

    public InclinationServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans, int strategy) {
        super(sensorKey, new SubjectFactory<Subject<InclinationObserver>>() {
            @Override
            public Subject<InclinationObserver> create() {
                return new Subject<>();
            }
        });
        // Loaded before the device is registered, so the first reading already uses the stored
        // zero and filter.
        angleThreshold();
        if (trans == DeviceTransEnum.SerialPort) {
            InclinationParser parser = null;
            if (strategy == 0 || strategy == 1) {
                int address = ConfigUtil.getInstance().getAngleAddress();
                // strategy + 2 gives the axis count: 0 becomes 2 and 1 becomes 3.
                parser = new InclinationParser(address, strategy + 2, new InclinationParser.Callback() {
                    @Override
                    public void angleCallback(float x, float y, float z) {
                        publish(x, y, z);
                    }
                });
            }
            registerDevice(new SensorDevice("INCLINATION", new ImpSerialPort("INCLINATION", connection), parser));
        }
    }

    private void angleThreshold() {
        synchronized (lock) {
            zeroX = ConfigUtil.getInstance().getAngleX();
            zeroY = ConfigUtil.getInstance().getAngleY();
            filter = ConfigUtil.getInstance().getAngleFilter() != 0;
            // New queues drop earlier samples, so each reload restarts smoothing.
            filterX = new RecycleQueue(5, 3);
            filterY = new RecycleQueue(5, 3);
        }
    }

    private void publish(float x, float y, final float z) {
        final float dx;
        final float dy;
        synchronized (lock) {
            if (filter) {
                x = (float) filterX.autoFilter(x);
                y = (float) filterY.autoFilter(y);
            }
            // Stored after filtering, so clearZero zeroes the smoothed value.
            rawX = x;
            rawY = y;
            // Example: x of 2.30 with a zero of 1.50 publishes 0.80.
            dx = x - zeroX;
            dy = y - zeroY;
        }
        // Uses the corrected angles: dx 1° with dy 0 gives 100·tan(1°) ≈ 1.75 %, and dx = dy = 1°
        // gives about 2.47 %.
        final float vertical = (float) (100f * Math.sqrt(Math.pow(Math.tan(Math.toRadians(dx)), 2) + Math.pow(Math.tan(Math.toRadians(dy)), 2)));
        // Observers run after the lock has been released.
        subject.notifySubject(new ObserverNotify<InclinationObserver>() {
            @Override
            public void notify(InclinationObserver observer) {
                observer.notifyAngle(dx, dy, z, vertical);
            }
        });
    }

    /**
     * Stores the latest (filtered) X and Y as the zero point, so the current attitude reads 0, and
     * reloads zero point and filter setting from configuration.
     */
    public void clearZero() {
        synchronized (lock) {
            // The setter takes text, so a rawX of 1.5 is saved as 1.5 and read back as the zero.
            ConfigUtil.getInstance().setAngleX(String.valueOf(rawX));
            ConfigUtil.getInstance().setAngleY(String.valueOf(rawY));
        }
        // Called outside the first block; it takes lock itself and also resets both filter queues.
        angleThreshold();
    }
}
