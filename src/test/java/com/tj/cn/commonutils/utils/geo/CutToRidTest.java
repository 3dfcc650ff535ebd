/*
 * Checks CutToRid's cell ids. Easting and northing are floored to cells RID_LEN wide. The north
 * row is packed into the high 32 bits of a long and the east column into the low 32 bits, and the
 * long is returned as a decimal string.
 */
package com.tj.cn.commonutils.utils.geo;

import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.bus.tile.dev.RidUtil;

import org.junit.Test;

public class CutToRidTest {

    @Test
    public void ridPacksNorthRowHighAndEastColumnLow() {
        String rid = CutToRid.combine2Rid(512345.6, 3456789.0);
        // 512345.6 and 3456789.0 give column 5123 and row 34567, so the cells here are 100 units
        // wide.
        assertEquals(String.valueOf(RidUtil.int2Long(34567, 5123)), rid);
        assertEquals(CutToRid.combineInt2Rid(CutToRid.north2High(3456789.0), CutToRid.east2Low(512345.6)), rid);
        // decoded as AutoDataSource.asynLoadData(String) does
        long r = Long.parseLong(rid);
        assertEquals(34567, (int) (r >>> 32));
        assertEquals(5123, (int) (r & 0x00000000ffffffffL));
        // the cell one RID_LEN further north is the next row
        assertEquals(CutToRid.combineInt2Rid(34568, 5123), CutToRid.combine2Rid(512345.6, 3456789.0 + CutToRid.RID_LEN));
    }

    @Test
    public void cellsStartAtMultiplesOfRidLenOnBothSidesOfZero() {
        assertEquals(0, CutToRid.east2Low(0));
        assertEquals(0, CutToRid.east2Low(CutToRid.RID_LEN - 0.01));
        assertEquals(1, CutToRid.east2Low(CutToRid.RID_LEN));
        // Flooring, not truncation: -0.5 falls in cell -1, not 0.
        assertEquals(-1, CutToRid.north2High(-0.5));
        // A negative column fills the low 32 bits with ones; the int cast reads back -1, and the
        // high half still reads 7 because >>> shifts in zeros.
        long r = Long.parseLong(CutToRid.combineInt2Rid(7, -1));
        assertEquals(7, (int) (r >>> 32));
        assertEquals(-1, (int) r);
    }
}
