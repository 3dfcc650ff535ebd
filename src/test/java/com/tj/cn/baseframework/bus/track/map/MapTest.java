/*
 * Renders the track Map under Robolectric with native graphics, so drawn pixels can be read back.
 * The first test has to set the data source, call nearRegon and then setLocation before draw. That
 * order loads the machine's region from AutoDataSource and draws its piles and the centre mark.
 * The second test checks that ZoomToBox fits a box to a 613 by 853 image along its limiting side.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.tj.cn.baseframework.bus.strategy.AutoDataSource;
import com.tj.cn.baseframework.bus.strategy.AutoDataSourceTest;
import com.tj.cn.commonutils.track.base.module.BoundingBox;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.tj.cn.baseframework.bus.strategy.AutoDataSourceTest.EAST;
import static com.tj.cn.baseframework.bus.strategy.AutoDataSourceTest.NORTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    @Test
    public void nearRegonLoadsTheMachinesRegionAndDrawsItsPiles() {
        // Stores the piles around EAST, NORTH that the data source loads.
        AutoDataSourceTest.storePiles();
        AutoDataSource ds = new AutoDataSource();
        Map map = new Map();
        map.setDataSource(ds);
        Point2D position = new Point2D(EAST, NORTH);
        map.nearRegon(position);
        map.setLocation(position);

        // The region loaded must be the one whose rid CutToRid builds from the machine's position.
        assertEquals(CutToRid.combine2Rid(EAST, NORTH), ds.getWorkPilingZone().get(0).rid);

        // The bitmap size matches the map edges that the zoom test finds at x 613 and y 853.
        Bitmap bitmap = Bitmap.createBitmap(613, 853, Bitmap.Config.ARGB_8888);
        map.draw(bitmap);
        // pile A, 5.6 m west and 0.5 m north of the machine, and the pile driver's centre mark
        PointF pile = map.WorldToImage(new Point2D(EAST - 5.6, NORTH + 0.5));
        PointF car = map.WorldToImage(position);
        // The pile only has to differ from the white background, while the centre mark must be
        // exactly red.
        assertNotEquals(Color.WHITE, bitmap.getPixel(Math.round(pile.x), Math.round(pile.y)));
        assertEquals(Color.RED, bitmap.getPixel(Math.round(car.x), Math.round(car.y)));
    }

    /**
     * Zooming to a box 50 wide shows its west and east edges at the map's left and right edges; a
     * box 80 wide and 300 tall, its south and north edges at the bottom and top.
     */
    @Test
    public void zoomToBoxFitsTheBoxToTheMap() {
        Map map = new Map();
        // 50 / 20 = 2.5 is wider than the image's 613 / 853, about 0.72, so the width sets the
        // scale. x 0 maps to 0 and x 50 to 613.
        map.ZoomToBox(new BoundingBox(0, 0, 50, 20));
        assertEquals(0, map.WorldToImage(new Point2D(0, 10)).x, 1);
        assertEquals(613, map.WorldToImage(new Point2D(50, 10)).x, 1);
        map.ZoomToBox(new BoundingBox(0, 0, 80, 300));
        // 80 / 300, about 0.27, is narrower than the image, so the height sets the scale. Image y
        // grows downward, so the south edge y = 0 sits at 853 and the north edge at 0.
        assertEquals(853, map.WorldToImage(new Point2D(40, 0)).y, 1);
        assertEquals(0, map.WorldToImage(new Point2D(40, 300)).y, 1);
    }
}
