/*
 * Drives Convertor.BLHtoxyh, which turns latitude, longitude and height into plane x, y and h,
 * against the datum held in the static Convertor.mDatumPar. setUp rebuilds that datum before every
 * test. Each test then changes the shared datum or its projection parameters pp before converting,
 * so the order of steps inside a test matters. The last test also sends the datum through
 * Convertor.saveDam and back through Convertor.init.
 */
package com.tj.cn.commonutils.coord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tj.cn.commonutils.coord.oberver.CoordObserverType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ZHD.Coordlib.struct.ZHDDatumPar;

@RunWith(RobolectricTestRunner.class)
// AppEnvironment needs Android's Environment, not the app
@Config(application = android.app.Application.class)
public class ConvertorTest {

    /**
     * Same object as par.PPs of the installed datum, so changes made through pp reach Convertor
     * without being installed again.
     */
    private ZHDDatumPar.ProjPar pp;

    @Before
    public void setUp() {
        ZHDDatumPar par = new ZHDDatumPar();
        par.setA(6378137);
        par.setF(298.257222101);
        pp = par.PPs;
        pp.setNorth(true);
        pp.setEath(true);
        pp.setKo(1);
        // Installed only after every field is set; parametersSavedAndLoaded calls setUp again to
        // swap in a fresh datum.
        Convertor.mDatumPar = par;
    }

    /**
     * Converts at zero height with every offset and angle argument zero, so the result depends
     * only on b, l and the datum.
     */
    private double[] convert(double b, double l) {
        return Convertor.BLHtoxyh(b, l, 0, 4, 0, 0, 0f, 0, 0, 0, 0L, CoordObserverType.GPS1);
    }

    /** Snyder, Map Projections - A Working Manual, transverse Mercator example (Clarke 1866). */
    @Test
    public void gaussKrugerMatchesPublishedPoint() {
        Convertor.mDatumPar.setA(6378206.4);
        Convertor.mDatumPar.setF(294.9786982);
        pp.setLo(-75);
        pp.setKo(0.9996);
        // The published x and y come out shifted by the 1 and 2 passed after the angle. The height
        // is 100 plus 10, minus 2, plus 0.5, taken from the other arguments.
        double[] p = Convertor.BLHtoxyh(40.5, -73.5, 100, 4, 10, 2, 90f, 1, 2, 0.5, 0L,
                CoordObserverType.GPS1);
        assertEquals(4484124.4 + 1, p[0], 0.1);
        assertEquals(127106.5 + 2, p[1], 0.1);
        assertEquals(100 + 10 - 2 + 0.5, p[2], 1e-9);
    }

    @Test
    public void zoneNumberPlaneHeightAndAxes() {
        Convertor.mDatumPar.setProjModel(2);
        pp.setLo(117);
        pp.setEF(500000);
        pp.setbAdd(true);
        // With bAdd set, y at the central meridian is the zone of 117°, 20 here, times 1000000
        // plus the 500000 false easting.
        assertEquals(20500000, convert(0, 117)[1], 1e-6);

        double x = convert(30, 117)[0];
        // at the equator the mean radius is the semi-minor axis b
        pp.setPH(6356752.314140356 / 1000);
        // Taking R = b as in the comment above, PH = b / 1000 makes the plane-height factor (R +
        // PH) / R exactly 1.001.
        assertEquals(x * 1.001, convert(30, 117)[0], 1e-6);

        pp.setNorth(false);
        pp.setNF(100);
        // With North off, x is mirrored about the false northing: 100 minus the scaled x.
        assertEquals(100 - x * 1.001, convert(30, 117)[0], 1e-6);

        // UTM: fixed scale, 10000 km false northing in the south, zone 50
        Convertor.mDatumPar.setProjModel(13);
        // PH is cleared so that UTM's fixed 0.9996 is the only scale on x.
        pp.setPH(0);
        pp.setNorth(true);
        pp.setNF(0);
        // Transverse Mercator northing changes sign with latitude, so x at -30 is minus x at +30;
        // the southern false northing of 10000000 is added to that.
        assertEquals(10000000 - x * 0.9996, convert(-30, 117)[0], 1e-6);
        // Zone 50 for 117°, times 1000000, plus 500000.
        assertEquals(50500000, convert(-30, 117)[1], 1e-6);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownModelIsRejected() {
        // 14 is not a model Convertor accepts, so the conversion throws instead of returning a
        // point.
        Convertor.mDatumPar.setProjModel(14);
        convert(30, 117);
    }

    @Test
    public void parametersSavedAndLoaded() {
        Convertor.mDatumPar.setProjModel(7);
        pp.setLo(114.5);
        pp.setBo(22);
        pp.setB1(21);
        pp.setB2(23);
        pp.setEF(800000);
        pp.setEath(false);
        double[] before = convert(22.5, 114);
        // Writes the current mDatumPar where init reads it back.
        Convertor.saveDam();

        // The fresh datum has model 0 and Eath true, so the asserts below pass only if init really
        // loaded the saved values.
        setUp();
        Convertor.init(RuntimeEnvironment.getApplication());

        ZHDDatumPar loaded = Convertor.mDatumPar;
        assertEquals(7, loaded.getProjModel());
        assertEquals(298.257222101, loaded.getF(), 0);
        assertEquals(23, loaded.PPs.getB2(), 0);
        assertFalse(loaded.PPs.getEath());
        double[] after = convert(22.5, 114);
        assertEquals(before[0], after[0], 1e-9);
        assertEquals(before[1], after[1], 1e-9);
    }
}
