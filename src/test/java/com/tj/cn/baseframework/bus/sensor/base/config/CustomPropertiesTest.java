package com.tj.cn.baseframework.bus.sensor.base.config;

import android.app.Application;

import com.tj.cn.commonutils.AppEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomPropertiesTest {
    private final File file = new File(AppEnvironment.getConfigFilePath());

    @Before
    public void noConfigYet() {
        file.delete();
        file.getParentFile().delete();
    }

    /** First start: nothing to load, the first setting creates WData/config.properties. */
    @Test
    public void firstSettingCreatesTheFileAndANewStoreReadsItBack() throws Exception {
        CustomProperties first = new CustomProperties();
        try {
            first.load();
            fail("no file yet");
        } catch (FileNotFoundException expected) {
        }
        assertEquals("0", first.getProperty("taskTrans", "0"));
        assertTrue(first.setProperty("taskSerial", "127.0.0.1"));
        assertTrue(first.setProperty("company", "天津水务"));
        assertTrue(file.isFile());

        CustomProperties second = new CustomProperties();
        second.load();
        assertEquals("127.0.0.1", second.getProperty("taskSerial", ""));
        assertEquals("天津水务", second.getProperty("company", ""));
        assertEquals("1", second.getProperty("encoderFre", "1"));
    }

    /** A null value is refused and the stored one stays, in memory and on disk. */
    @Test
    public void nullValueIsRefused() throws Exception {
        CustomProperties store = new CustomProperties();
        store.setProperty("diffUser", "rtk");
        assertFalse(store.setProperty("diffUser", null));
        assertEquals("rtk", store.getProperty("diffUser", ""));
        CustomProperties reloaded = new CustomProperties();
        reloaded.load();
        assertEquals("rtk", reloaded.getProperty("diffUser", ""));
    }
}
