/*
 * Checks that the ConfigUtil singleton writes the differential NTRIP account and caster address
 * through to the properties file and returns them from its getters. A separate CustomProperties
 * loads the file afresh, which shows the values reached disk and not only memory.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigUtilTest {

    /**
     * The NTRIP account and caster address are written to the config file at once (a new store
     * reads them) and come back from ConfigUtil as the CROS server is built from them.
     */
    @Test
    public void diffAccountPersistsAndReadsBack() throws Exception {
        NtripParam account = new NtripParam();
        account.setUserId("rover");
        account.setPwd("secret");
        account.setMountpoint("RTCM32");
        ConfigUtil config = ConfigUtil.getInstance();
        // Each setter returns true once the value is stored.
        assertTrue(config.setDiffNtrip(account));
        assertTrue(config.setDiffSerial("127.0.0.1", 2101));

        CustomProperties file = new CustomProperties();
        file.load();
        assertEquals("secret", file.getProperty("diffPwd", ""));
        // The port given to setDiffSerial is stored under diffBadurate and comes back from
        // getDiffSerial through getBaudrate.
        assertEquals("2101", file.getProperty("diffBadurate", ""));
        NtripParam read = config.getDiffParam();
        assertEquals("rover", read.getUserId());
        assertEquals("RTCM32", read.getMountpoint());
        assertEquals("127.0.0.1", config.getDiffSerial().getDevice());
        assertEquals(2101, config.getDiffSerial().getBaudrate());
    }
}
