package com.tj.cn.baseframework.bus.tile.base.map;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;

import com.tj.cn.baseframework.R;
import com.tj.cn.baseframework.bus.db.TileDbComponent;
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
        assertEquals(Color.BLUE, bmp.getPixel(426, 250));
        db.closeDatabase();
    }
}
