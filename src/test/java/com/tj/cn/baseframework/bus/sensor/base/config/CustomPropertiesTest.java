/*
 * Checks CustomProperties on a missing config file and across two instances that share it: the
 * first one writes and the second loads what was written.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.app.Application;

import com.tj.cn.commonutils.AppEnvironment;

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

    /**
     * First start: nothing to load, the first setting creates WData/config.properties and a new
     * store (the next start) reads it back. A null value is refused and the old one stays.
     */
    @Test
    public void settingsPersistAcrossStores() throws Exception {
        File file = new File(AppEnvironment.getConfigFilePath());
        // Removes the file and then its folder; deleting the folder succeeds only if it is empty,
        // so the run may still start with the directory present.
        file.delete();
        file.getParentFile().delete();
        CustomProperties first = new CustomProperties();
        try {
            first.load();
            fail("no file yet");
        } catch (FileNotFoundException expected) {
        }
        // Nothing was loaded, so the given default comes back.
        assertEquals("0", first.getProperty("taskTrans", "0"));
        assertTrue(first.setProperty("taskSerial", "127.0.0.1"));
        assertTrue(first.setProperty("company", "天津水务"));
        // The null write returns false and keeps the earlier value, which the second store then
        // reads back.
        assertFalse(first.setProperty("company", null));
        assertTrue(file.isFile());

        CustomProperties second = new CustomProperties();
        second.load();
        assertEquals("127.0.0.1", second.getProperty("taskSerial", ""));
        assertEquals("天津水务", second.getProperty("company", ""));
        // A key that was never set returns its default even after a successful load.
        assertEquals("1", second.getProperty("encoderFre", "1"));
    }
}
