package com.tj.cn.baseframework.bus.base;

import org.junit.Test;

import java.net.URI;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class GeneratorTest {

    /**
     * SsmNode keys a server by the configured device and baud rate; a device screen checks
     * occupancy with the key it builds from what was typed. The channels then use the key as the
     * connection address.
     */
    @Test
    public void addressIsSharedKeyAndUsableConnectionAddress() {
        // The same device and baud rate must give equal keys each time, or a screen's occupancy
        // check would miss the running server.
        assertEquals(Generator.encodeAddress("/dev/ttyS3", 9600), Generator.encodeAddress("/dev/ttyS3", 9600));
        assertNotEquals(Generator.encodeAddress("/dev/ttyS3", 9600), Generator.encodeAddress("/dev/ttyS3", 115200));
        assertNotEquals(Generator.encodeAddress("/dev/ttyS3", 9600), Generator.encodeAddress("/dev/ttyS4", 9600));

        URI mqtt = URI.create("tcp://" + Generator.encodeAddress("127.0.0.1", 1883));
        assertEquals("127.0.0.1", mqtt.getHost());
        assertEquals(1883, mqtt.getPort());
    }

    @Test
    public void httpAddressTakesRequestPath() throws Exception {
        URL url = new URL(Generator.encodeAddress("http://127.0.0.1", 8080) + "/reservoir/pull");
        assertEquals(8080, url.getPort());
        assertEquals("/reservoir/pull", url.getPath());
    }

    /**
     * The four bridges SsmNode registers must have four keys: each end and each direction counts.
     */
    @Test
    public void bridgeKeysKeepEndsAndDirection() {
        String board = Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
        String cros = Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
        String sixents = Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS");
        String radio = Generator.encodeBridgeAddress("SSM_RADIO", "RADIO");

        // Swapping the two ends must give a different key, so each direction of a bridge is kept
        // separately.
        assertNotEquals(Generator.encodeBridges(board, cros), Generator.encodeBridges(cros, board));
        // Sharing one end is not enough for two bridges to match: the other end must count too.
        assertNotEquals(Generator.encodeBridges(cros, radio), Generator.encodeBridges(sixents, radio));
        assertNotEquals(Generator.encodeBridges(board, cros), Generator.encodeBridges(board, sixents));
    }

    /**
     * SysServer keeps the shared TCP link under "SYS"; removing one car must not address it.
     */
    @Test
    public void sysCarKeyIsPerCar() {
        // A car's key must not equal the bare "SYS" key or another car's key, and it must be the
        // same on every call for the same car.
        assertNotEquals("SYS", Generator.encodeSysCar("SYS", "car1"));
        assertNotEquals(Generator.encodeSysCar("SYS", "car1"), Generator.encodeSysCar("SYS", "car2"));
        assertEquals(Generator.encodeSysCar("SYS", "car1"), Generator.encodeSysCar("SYS", "car1"));
    }
}
