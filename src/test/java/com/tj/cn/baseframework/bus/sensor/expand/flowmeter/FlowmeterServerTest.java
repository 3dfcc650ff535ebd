/*
 * Registers a FlowmeterServer into a SensorNode and checks three outputs together: values reaching
 * a FlowmeterObserver, the node's component register and unregister events, and the order of
 * device states. The device script's first stdout line is the serial path, read directly from the
 * process rather than through StandIn. The process is destroyed in finally.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.base.NodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The flowmeter on a serial port: the stand-in device (stubs/serial_device.py) sits on the other end
 * of a pseudo-terminal and answers the Modbus request FlowmeterParser registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowmeterServerTest {

    @Node(value = "SSM", use = false)
    static class TestNode extends SensorNode {
        @Override
        public void openSensors() {
        }

        @Override
        public void closeSenrsors() {
        }
    }

    @Test
    public void registeredServerPollsSerialFlowmeterAndNodeReportsItsState() throws Exception {
        Process device = new ProcessBuilder("python3", "stubs/serial_device.py", "flowmeter", "1234.5").start();
        try {
            // This readLine has no timeout, unlike StandIn.line, so a script that prints nothing
            // hangs the test.
            String path = new BufferedReader(new InputStreamReader(device.getInputStream())).readLine();
            ConnectionParam param = new ConnectionParam(Generator.encodeAddress(path, 9600));
            // The period sets how soon the second reading follows the first.
            param.setPeriod(100);
            FlowmeterServer server = new FlowmeterServer("SSM_FLOWMETER", param, DeviceTransEnum.SerialPort);
            final BlockingQueue<Float> totals = new LinkedBlockingQueue<>();
            server.bindSubject("test", new FlowmeterObserver() {
                @Override
                public void notifyAllValue(float value) {
                    totals.add(value);
                }
            });
            // states may be added from device threads while the test reads it, hence the
            // copy-on-write list.
            final List<String> states = new CopyOnWriteArrayList<>();
            final List<String> components = new ArrayList<>();
            TestNode node = new TestNode();
            node.bindSubject("test", new ServerNodeObserver() {
                @Override
                public void notifyDeviceState(SensorDeviceState state) {
                    states.add(state.getDeviceKey() + ":" + DeviceStateEnum.int2map(state.getType()));
                }
            });
            node.bindComponentObserver("test", new NodeObserver() {
                @Override
                public void componentRegister(String n, String component) {
                    components.add("+" + n + "/" + component);
                }

                @Override
                public void componentUnRegister(String n, String component) {
                    components.add("-" + n + "/" + component);
                }
            });

            node.register(server);
            // Two readings within the waits show the server polls repeatedly, not once.
            assertEquals(1234.5f, totals.poll(5, TimeUnit.SECONDS), 0f);
            assertEquals(1234.5f, totals.poll(2, TimeUnit.SECONDS), 0f); // polled again after the period
            node.unRegister("SSM_FLOWMETER");

            // Exactly one register and one unregister event, named by the node value "SSM" from
            // @Node and the server key.
            assertEquals(Arrays.asList("+SSM/SSM_FLOWMETER", "-SSM/SSM_FLOWMETER"), components);
            // Only the first two states and the last are checked, because the number of RECV
            // states in between depends on timing.
            assertEquals("FLOWMETER:CONNECT", states.get(0));
            assertEquals("FLOWMETER:RECV", states.get(1));
            assertEquals("FLOWMETER:DISCONNECT", states.get(states.size() - 1));
        } finally {
            // Destroyed in finally so the device process never outlives a failed test.
            device.destroy();
        }
    }
}
