package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServerTest;
import com.tj.cn.baseframework.bus.sensor.expand.cros.StandIn;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * SixentsServer logs in to the stand-in Sixents service (stubs/ntrip_caster.py --sixents) with the
 * account SsmNode builds; the corrections it answers a GGA with reach the radio through
 * DiffSDKOutputBridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SixentsServerTest {
    private static final String GGA = "$GPGGA,020000.00,3907.2000,N,11712.0000,E,4,12,0.8,10.5,M,-5.2,M,1.0,0000*6A";

    private static SixentsServer sixents(String port, String sn) {
        SdkCorsParam param = new SdkCorsParam(Generator.encodeAddress("127.0.0.1", Integer.parseInt(port)));
        param.setMountpoint("RTCM33_GRCEJ");
        param.setType(1);
        param.setSn(sn);
        param.setAk("ak1");
        param.setAs("as1");
        return new SixentsServer("SSM_SIXENTS", param, DeviceTransEnum.TCP);
    }

    @Test
    public void logsInWithAccountAndCorrectionsReachRadio() throws Exception {
        try (StandIn service = new StandIn("python3", "stubs/ntrip_caster.py", "0", "ak1", "as1", "RTCM33_GRCEJ", "--sixents", "SN001");
             StandIn radio = new StandIn("python3", "stubs/serial_device.py", "radio")) {
            String port = service.line();
            CrosServerTest.TestNode node = new CrosServerTest.TestNode();
            node.register(sixents(port, "SN999"));
            assertEquals("refused sn SN999", service.line());
            assertTrue(node.await("SIXENTS:FAIL"));

            node.register(sixents(port, "SN001"));
            assertTrue(service.await("accepted ak1 RTCM33_GRCEJ"));
            assertTrue(node.await("SIXENTS:CONNECT"));
            node.register(new RadioServer("SSM_RADIO", new ConnectionParam(Generator.encodeAddress(radio.line(), 38400)), DeviceTransEnum.SerialPort));
            assertTrue(node.await("RADIO:CONNECT"));
            // The bridge is registered only after both servers report CONNECT, and it names each
            // end by server and device name.
            node.registerBridge(new DiffSDKOutputBridge(Generator.encodeBridges(
                    Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS"), Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"))));
            ByteWrapper gga = new ByteWrapper();
            gga.setBytes((GGA + "\r\n").getBytes("US-ASCII"));
            assertTrue(node.get("SSM_SIXENTS").getDevice("SIXENTS").blockWrite(gga));

            assertEquals("gga " + GGA, service.line());
            StringBuilder hex = new StringBuilder();
            String chunk;
            // The radio prints hex in chunks. Lines are joined until 50 characters (25 bytes)
            // arrive or its output ends, and the assertion then needs exactly 50 characters
            // starting with RTCM_1005, so a longer last chunk fails it.
            while (hex.length() < 50 && (chunk = radio.line()) != null) {
                hex.append(chunk);
            }
            assertTrue(hex.toString(), hex.indexOf(CrosServerTest.RTCM_1005) == 0 && hex.length() == 50);
            node.unRegister("SSM_RADIO");
            node.unRegister("SSM_SIXENTS");
        }
    }
}
