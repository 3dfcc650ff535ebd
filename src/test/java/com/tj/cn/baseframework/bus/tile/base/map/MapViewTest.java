/*
 * Renders a MapView's Map into Robolectric native bitmaps over a TMS whose region at (100, 199)
 * holds TMSTest.strip(). The first test centres on the owner car with refreshCar and checks a
 * strip pixel and a background pixel. The second test centres with setCenter2 before any car
 * point, then turns the view with the car, measures the car's extent in a separate RenderMapC
 * bitmap, and zooms to boxes. Both tests init BaseContext with the Robolectric application before
 * building a MapView. The blade settings changed in ConfigUtil are restored in finally.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;

import com.tj.cn.baseframework.R;
import com.tj.cn.baseframework.bus.db.TileDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.tile.base.module.Point2D;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.bus.tile.dev.TMSTest;
import com.tj.cn.commonutils.utils.BaseContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The view's map, centred on the owner car, draws the watered strip in the layer colour over
     * the background colour set by the layout attribute.
     */
    @Test
    public void mapDrawsWateredTileOverItsBackground() {
        Application app = RuntimeEnvironment.getApplication();
        BaseContext.init(app);
        // "#ff0000ff" is opaque blue in Android's #AARRGGBB form, which is why the background
        // pixel below must equal Color.BLUE.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.BackGround, "#ff0000ff").build();
        Map map = new MapView(app, attrs).getMap();
        TileDbComponent db = new TileDbComponent("DB_TILE_12", dir.getRoot().getPath(), "12");
        db.openDatabase();
        TMS tms = TMSTest.tms(db);
        tms.addRegon(100, 199, TMSTest.strip());
        map.setDataSource(tms);
        map.setOwnerCar("me");
        map.refreshCar("me", new Point2D(102, 200), 0, true);

        // 853 x 613 pixels of 0.1: the car at (102, 200) is pixel (426.5, 306.5)
        Bitmap bmp = Bitmap.createBitmap(853, 613, Bitmap.Config.ARGB_8888);
        map.RenderMapV(bmp);
        assertEquals(TMSTest.GREEN, bmp.getPixel(426, 306));
        // This pixel is 56 pixels (5.6 units) above the car, outside the strip, where only the
        // background shows.
        assertEquals(Color.BLUE, bmp.getPixel(426, 250));
        db.closeDatabase();
    }

    /**
     * Dragged over the strip before the owner car's first point, the map still draws it; turned
     * with the car (rotary), the car heading 90 is drawn pointing up; zoomed to a box, the whole
     * box is in view, the zoom stays within its limits and pixels take the new scale.
     */
    @Test
    public void mapDrawsBeforeOwnerTurnsCarAndZoomsToBox() {
        Application app = RuntimeEnvironment.getApplication();
        BaseContext.init(app);
        ConfigUtil config = ConfigUtil.getInstance();
        BladeModelSet left = config.getBladeLeftMoudleSet();
        BladeModelSet right = config.getBladeRightMoudleSet();
        // Left blade X 2 and right blade X −2 give the car its 4-unit width. The previous settings
        // were saved above and are written back in finally.
        config.setBladeLeftModelSet(0, 0, 2, 0, 0);
        config.setBladeRightModelSet(0, 0, -2, 0, 0);
        TileDbComponent db = new TileDbComponent("DB_TILE_12", dir.getRoot().getPath(), "12");
        db.openDatabase();
        try {
            MapView view = new MapView(app, Robolectric.buildAttributeSet().build());
            Map map = view.getMap();
            TMS tms = TMSTest.tms(db);
            tms.addRegon(100, 199, TMSTest.strip());
            map.setDataSource(tms);
            map.setOwnerCar("me");
            // Centres on the strip without any refreshCar, so the owner car has no point yet when
            // the map is drawn.
            map.setCenter2(new Point2D(102, 200));
            Bitmap bmp = Bitmap.createBitmap(853, 613, Bitmap.Config.ARGB_8888);
            map.RenderMapV(bmp);
            assertEquals(TMSTest.GREEN, bmp.getPixel(426, 306));

            // the car, 4 wide and 6 long (40 x 60 pixels), heads east; the map turns it up
            view.rotary();
            map.refreshCar("me", new Point2D(102, 200), 90, true);
            map.RenderMapV(bmp);
            // The cars are drawn into their own bitmap so that the bounding box of non-transparent
            // pixels covers only the car.
            Bitmap cars = Bitmap.createBitmap(853, 613, Bitmap.Config.ARGB_8888);
            map.RenderMapC(cars);
            // The start values lie outside the pixel range, so the first drawn pixel sets all four
            // bounds.
            int minX = 853, maxX = 0, minY = 613, maxY = 0;
            for (int y = 0; y < 613; y++) {
                for (int x = 0; x < 853; x++) {
                    if (Color.alpha(cars.getPixel(x, y)) != 0) {
                        minX = Math.min(minX, x);
                        maxX = Math.max(maxX, x);
                        minY = Math.min(minY, y);
                        maxY = Math.max(maxY, y);
                    }
                }
            }
            // An upright car is taller than it is wide, about 40 pixels across and 60 down. The
            // message prints the box if the check fails.
            assertTrue(minX + "-" + maxX + " x " + minY + "-" + maxY, maxX - minX < maxY - minY);

            // For a box of 100 by 80 the map must show at least the full 80 in height. Pixel size
            // must equal zoom / 853, the zoom being the width shown across the 853-pixel bitmap.
            map.ZoomToBox(new BoundingBox(0, 0, 100, 80));
            assertTrue(map.getMapHeight() >= 80 - 1e-9);
            assertEquals(map.getZoom() / 853, map.getPixelSize(), 1e-6);
            // For a box 1000 by 10, the zoom is expected to stop at getMaximumZoom.
            map.ZoomToBox(new BoundingBox(0, 0, 1000, 10));
            assertEquals(map.getMaximumZoom(), map.getZoom(), 1e-9);
        } finally {
            config.setBladeLeftModelSet(left.getGnssModelMethod(), left.getGnssModelTrans(), left.getGnssModelX(),
                    left.getGnssModelY(), left.getGnssModelH());
            config.setBladeRightModelSet(right.getGnssModelMethod(), right.getGnssModelTrans(), right.getGnssModelX(),
                    right.getGnssModelY(), right.getGnssModelH());
            db.closeDatabase();
        }
    }
}
