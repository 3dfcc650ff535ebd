/*
 * Checks that DeepClone.deepClone returns a separate SysTrackModel with the same field values, and
 * reports an object it cannot copy as IllegalArgumentException.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;

import com.tj.cn.baseframework.po.SysTrackModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepCloneTest {

    @Test
    public void sysTrackCopyIsIndependent() {
        SysTrackModel m = new SysTrackModel();
        m.VehicleID = "07";
        m.CoordX = 512345.25;
        m.IsHistory = 1;
        SysTrackModel copy = (SysTrackModel) DeepClone.deepClone(m);
        assertNotSame(m, copy);
        assertEquals(512345.25, copy.CoordX, 0);
        assertEquals(1, copy.IsHistory);
        // The copy shares no state with the original, so changing it leaves m as it was.
        copy.VehicleID = "08";
        assertEquals("07", m.VehicleID);
    }

    @Test(expected = IllegalArgumentException.class)
    public void objectWithoutSerialFormIsRejected() {
        // java.lang.Object does not implement Serializable.
        DeepClone.deepClone(new Object());
    }
}
