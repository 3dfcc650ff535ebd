/*
 * Checks that CanBus.Instance registers the expected nodes, leaves the disabled ones out, and that
 * opening the bus starts the flowmeter server named in the settings. A Python script serves as the
 * serial device; the first line it prints is the device path, which is written into ConfigUtil
 * before open. An observer bound to SSM_FLOWMETER then has to receive the script's total within 5
 * s. The finally block turns the flowmeter transport off, unregisters the server and kills the
 * script, while leaving the shared bus open.
 */
package com.tj.cn.baseframework.bus.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowmeterObserver;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowmeterServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The bus as the splash screen opens it: the nodes are found by their @Node annotation, and the
 * sensor node starts the servers that the settings name (here a flowmeter on a pty stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanBusTest {

    @Test
    public void openFindsNodesAndStartsConfiguredSensors() throws Exception {
        Process device = new ProcessBuilder("python3", "stubs/serial_device.py", "flowmeter", "321.5").start();
        try {
            // readLine blocks until the script prints its path, so the settings below never see an
            // empty device.
            String path = new BufferedReader(new InputStreamReader(device.getInputStream())).readLine();
            ConfigUtil.getInstance().setFlowmeterTrans(DeviceTransEnum.SerialPort);
            ConfigUtil.getInstance().setFlowmeterSerial(path, 9600);

            // CanBus.Instance is shared across the JVM, so node registration is checked on
            // whatever instance earlier tests left.
            CanBus bus = CanBus.Instance();
            for (String tag : new String[]{NodeType.DB, NodeType.SYS, NodeType.SSM, NodeType.MOULD,
                    NodeType.BULLDOZER, NodeType.TILE, NodeType.STRATEGY, NodeType.TRACK}) {
                assertNotNull(tag, bus.get(tag));
            }
            // nodes marked use = false stay off the bus
            assertNull(bus.get(NodeType.PROCESS));
            assertNull(bus.get(NodeType.IOT));
            assertNull(bus.get(NodeType.BUSINESS));

            // open comes after the flowmeter settings are written, so the server it starts uses
            // the script's path at 9600.
            bus.open();
            FlowmeterServer server = (FlowmeterServer) bus.getSsm().get("SSM_FLOWMETER");
            final BlockingQueue<Float> totals = new LinkedBlockingQueue<>();
            server.bindSubject("test", new FlowmeterObserver() {
                @Override
                public void notifyAllValue(float value) {
                    totals.add(value);
                }
            });
            // poll waits up to 5 s; if nothing arrives it returns null, and unboxing that makes
            // the test fail with a NullPointerException.
            assertEquals(321.5f, totals.poll(5, TimeUnit.SECONDS), 0f);
        } finally {
            // the bus stays open for the other tests in this JVM (closing it is final, at app exit)
            ConfigUtil.getInstance().setFlowmeterTrans(DeviceTransEnum.CLOSE);
            // Unregistering and destroying the script stop the server from reading a closed device
            // in later tests.
            CanBus.Instance().getSsm().unRegister("SSM_FLOWMETER");
            device.destroy();
        }
    }
}
