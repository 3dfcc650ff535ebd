/*
 * Checks that every DeviceTransEnum type number equals the position of its name in toArray, so a
 * stored spinner index maps back to the same constant. It also checks that fromInt falls back to
 * CLOSE for an unknown number.
 */
package com.tj.cn.commonutils.vo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceTransEnumTest {

    /** The device screens store the spinner position and select getType(): both must agree. */
    @Test
    public void spinnerPositionIsTypeAndUnknownTypeIsClose() {
        String[] names = DeviceTransEnum.toArray();
        assertEquals(DeviceTransEnum.values().length, names.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(i, DeviceTransEnum.fromInt(i).getType());
        }
        assertEquals("串口", names[DeviceTransEnum.SerialPort.getType()]);
        // 99 matches no type.
        assertEquals(DeviceTransEnum.CLOSE, DeviceTransEnum.fromInt(99));
    }
}
