/*
 * Runs a one-shot SNTP server on a loopback UDP socket that reports a time one hour ahead of this
 * machine; the socket is opened before and closed after each test. answerOnce serves a single
 * request on a background thread. skew measures how far NTP's corrected clock sits from the system
 * clock, so a successful sync shows up as a skew near one hour. The test first checks a direct
 * sync that must reject the reply, then lets PlatfromDataManager.init pick up the server from the
 * ntp_server global setting.
 */
package com.tj.cn.baseframework.bus.sensor.base.ntp;

import android.app.Application;
import android.provider.Settings;

import com.tj.cn.baseframework.bus.sensor.base.platfrom.PlatfromDataManager;
import com.tj.cn.commonutils.utils.BaseContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTPTest {
    private static final long HOUR = 3600000L;

    private DatagramSocket server;

    @Before
    public void startServer() throws Exception {
        server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** SNTP server one hour ahead of this machine; echo=false answers without the request's time. */
    private void answerOnce(final boolean echo) {
        new Thread(() -> {
            try {
                DatagramPacket request = new DatagramPacket(new byte[48], 48);
                server.receive(request);
                byte[] reply = new byte[48];
                reply[0] = 0x1C;
                reply[1] = 1;
                if (echo) {
                    // Copying the request's transmit timestamp (bytes 40 to 47) into the reply's
                    // originate field (24 to 31) lets the client match the reply to its request;
                    // without it the reply must be rejected.
                    System.arraycopy(request.getData(), 40, reply, 24, 8);
                }
                // 2208988800 is the number of seconds between the NTP and Unix epochs, added to
                // convert Unix seconds to NTP seconds.
                long seconds = (System.currentTimeMillis() + HOUR) / 1000 + 2208988800L;
                // Writes the low 32 bits big-endian into the whole-second words of the receive
                // (32) and transmit (40) timestamps. The fraction bytes stay zero, so the served
                // time is truncated to the second, which is well within the 2 s tolerance.
                for (int i = 3; i >= 0; i--, seconds >>= 8) {
                    reply[32 + i] = (byte) seconds;
                    reply[40 + i] = (byte) seconds;
                }
                server.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
            } catch (Exception ignored) {
            }
        }).start();
    }

    /**
     * Positive when NTP's time is ahead of the system clock.
     */
    private long skew() {
        return NTP.currentTimeMillis() - System.currentTimeMillis();
    }

    @Test
    public void spoofedReplyIsIgnoredAndConfiguredServerSetsUploadClock() throws Exception {
        String address = "127.0.0.1:" + server.getLocalPort();
        answerOnce(false);
        // Answered without the echo, the sync must fail and leave the clock uncorrected.
        assertFalse(NTP.sync(address));
        assertTrue(Math.abs(skew()) < 2000);

        Application app = RuntimeEnvironment.getApplication();
        BaseContext.init(app);
        // PlatfromDataManager.init is expected to read the server address from this global
        // setting.
        Settings.Global.putString(app.getContentResolver(), "ntp_server", address);
        answerOnce(true);
        PlatfromDataManager.init();
        long deadline = System.currentTimeMillis() + 5000;
        // The sync started by init finishes on another thread, so the skew is polled for up to 5
        // s.
        while (Math.abs(skew() - HOUR) > 2000 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue("skew " + skew(), Math.abs(skew() - HOUR) < 2000);
    }
}
