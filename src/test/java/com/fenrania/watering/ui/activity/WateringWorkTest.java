/*
 * Runs a whole watering job as a user would and checks what it leaves behind. Python
 * serial_device.py processes play the GNSS board and the flowmeter, the spray bar is calibrated 2
 * m either side of the antenna, and the built-in account logs in. A task is then created and 开始 is
 * pressed. The test polls until the task's tile database holds the watered strip and the flow
 * gauge has given three readings, checks the map pixels around the bar, saves a composited
 * screenshot and presses 停止. The finally block restores the saved blade settings, closes both
 * transports, unregisters both nodes and logs out.
 */
package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.dialog.AddTaskDialog;
import com.fenrania.watering.ui.dialog.DialogLogin;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.cros.StandIn;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.base.map.MapView;
import com.tj.cn.baseframework.bus.tile.dev.Tile;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's job as its user runs it (app from its manifest): the GNSS board and the flowmeter on
 * ptys, login, 新建任务, 开始; the spray bar's track is painted into the task's tiles and onto the
 * map. Saves target/watering-work.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h640dp-land-mdpi")
public class WateringWorkTest {

    /**
     * Runs every main-looper task queued so far.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reloads the saved operator and checks out only when it is logged in (mode 1), so neither an
     * earlier login nor this test's login leaks into other tests.
     */
    private static void logOut() {
        SysOperator.init(null);
        if (SysOperator.getMode() == 1) SysOperator.checkOut();
    }

    /** Watered cells of the task's stored 总洒水量 tiles, and the water they hold. */
    private static float[] watered(DbComponent db, String task) {
        // Reads the Type 0 tiles from the table named after the task. Each cell is 5 bytes: a flag
        // byte, then the water as big-endian float bits. For example, bytes 1, 0x3F, 0x80, 0, 0
        // count one cell holding 1.0. Cells whose flag is 0 are skipped, and a trailing group
        // shorter than 5 bytes is ignored.
        float[] cellsAndWater = new float[2];
        List<Tile> rows = db.query("Select * From [" + task + "] Where Type = ?", new String[]{"0"}, Tile.class);
        for (Tile tile : rows) {
            byte[] px = tile.getPixels();
            for (int i = 0; i + 4 < px.length; i += 5) {
                if (px[i] != 0) {
                    cellsAndWater[0]++;
                    cellsAndWater[1] += Float.intBitsToFloat(((px[i + 1] & 0xFF) << 24) | ((px[i + 2] & 0xFF) << 16)
                            | ((px[i + 3] & 0xFF) << 8) | (px[i + 4] & 0xFF));
                }
            }
        }
        return cellsAndWater;
    }

    /**
     * Driving east at 4.5 km/h with a 4 m spray bar and the water flowing, the strip behind the
     * machine is stored in the task's tile database and drawn on the map (流量图层: green, 饱和);
     * the flow gauge keeps showing the change between the flowmeter's last two totals; the title
     * bar shows the fixed solution; 停止 closes the task's tile database.
     */
    @Test
    public void workPaintsTheWateredStrip() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ConfigUtil config = ConfigUtil.getInstance();
        // The current blade settings are kept so finally can put them back.
        BladeModelSet left = config.getBladeLeftMoudleSet();
        BladeModelSet right = config.getBladeRightMoudleSet();
        SsmNode ssm = CanBus.Instance().getSsm();
        try (StandIn gnss = new StandIn("python3", "stubs/serial_device.py", "gnss", "30.5", "108", "90", "4.5");
             StandIn flowmeter = new StandIn("python3", "stubs/serial_device.py", "flowmeter", "100", "0.5")) {
            // 设备设置: the board and the flowmeter; 标定: spray bar ends 2 m left and right of the antenna
            config.setGnssSerial(gnss.line(), 115200);
            config.setGnssTrans(DeviceTransEnum.SerialPort);
            config.setFlowmeterSerial(flowmeter.line(), 9600);
            config.setFlowmeterTrans(DeviceTransEnum.SerialPort);
            // The left end is set at x = 2 and the right at x = -2, giving the 4 m spray bar the
            // checks below rely on.
            config.setBladeLeftModelSet(0, 0, 2, 0, 0);
            config.setBladeRightModelSet(0, 0, -2, 0, 0);
            CanBus.Instance().getDb().open();
            // Any stored login is cleared first so the splash screen shows the login dialog.
            logOut();

            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            View login = CompactionActivity_HTest.shown(splash, DialogLogin.class).getView();
            // the built-in account (no upload server to check another one here)
            ((EditText) login.findViewById(R.id.et_username_loginDialog)).setText(BaseApp.getInstance().getDefaultUser());
            ((EditText) login.findViewById(R.id.et_password_loginDialog)).setText(BaseApp.getInstance().getDefaultPassword());
            login.findViewById(R.id.btn_login_loginDialog).performClick();
            idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The main screen is built from the intent the splash screen started after the login.
            CompactionActivity_H main = Robolectric.buildActivity(CompactionActivity_H.class, next).setup().get();

            main.findViewById(R.id.btn_addtask_bulldozer).performClick();
            View add = CompactionActivity_HTest.shown(main, AddTaskDialog.class).getView();
            ((EditText) add.findViewById(R.id.et_layer_addTaskDialog)).setText("1");
            ((EditText) add.findViewById(R.id.et_elevation_addTaskDialog)).setText("40");
            add.findViewById(R.id.btn_confirm_addTaskDialog).performClick();
            idle();
            // The new task's id is read from SysOperator. It names both the tile database and the
            // table inside it.
            String task = SysOperator.getSiteIntervalId();
            Button work = main.findViewById(R.id.btn_work_bulldozer);
            work.performClick();
            idle();
            // The work button's label turning to 停止 shows the job has started.
            assertEquals("停止", work.getText().toString());

            // the write-back loop stores changed tiles every 5 s
            DbComponent tiles = CanBus.Instance().getDb().getDb("DB_TILE_" + task);
            // The loop stops once at least 3200 cells and some water are stored and three gauge
            // readings are taken, or after 20 s.
            long until = System.currentTimeMillis() + 20000;
            float[] stored = watered(tiles, task);
            TextView flowGauge = main.findViewById(R.id.tv_flowmeter_bulldozer);
            // the gauge's values once a second, from 2 s after its first flow above 0 (the first total only seeds it)
            List<String> flows = new ArrayList<>();
            long take = 0;
            while ((stored[0] < 3200 || stored[1] == 0 || flows.size() < 3) && System.currentTimeMillis() < until) {
                Thread.sleep(500);
                idle();
                stored = watered(tiles, task);
                String shown = flowGauge.getText().toString(); // 流量 until the first value
                long now = System.currentTimeMillis();
                // Skipped: the non-numeric 流量 label, samples before the next take time, and zero
                // readings before the first nonzero one. The first nonzero reading only arms the
                // timer 2 s ahead; after that, one reading is kept every 1 s. For example, a first
                // 0.50 at 3.0 s means readings are kept from 5.0 s, then from 6.0 s, and so on.
                if (!shown.matches("[0-9.]+") || now < take || take == 0 && Float.parseFloat(shown) == 0) continue;
                if (take > 0 && flows.size() < 3) flows.add(shown);
                take = now + (take == 0 ? 2000 : 1000);
            }
            assertEquals("flow gauge", Arrays.asList("0.50", "0.50", "0.50"), flows);
            // 3200 is 2 m of travel along the 4 m bar in 5 cm cells: 40 × 80.
            assertTrue("watered cells " + stored[0], stored[0] >= 3200); // 2 m of the 4 m strip in 5 cm cells
            assertTrue("water " + stored[1], stored[1] > 0);

            // Clicking the layer row switches the map to 流量图层, which the pixel checks below read.
            main.findViewById(R.id.ll_layer_bulldozer).performClick();
            assertEquals(main.getString(R.string.bulldozer_flowmeter_layer),
                    ((TextView) main.findViewById(R.id.tv_layer_bulldozer)).getText().toString());
            assertEquals("固定解", ((TextView) main.findViewById(R.id.tv_gpsQuality)).getText().toString());

            main.findViewById(R.id.btn_pluszoom_bulldozer).performClick();
            main.findViewById(R.id.btn_pluszoom_bulldozer).performClick();
            idle();
            // the screen; over the map's hole, its surface as MapView's draw thread fills it and the views above it
            View screen = main.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            MapView mapView = main.findViewById(R.id.map_bulldozer);
            Map map = mapView.getMap();
            Bitmap tilesLayer = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
            Bitmap carLayer = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
            map.RenderMapV(tilesLayer);
            map.RenderMapC(carLayer);
            int[] at = new int[2];
            mapView.getLocationInWindow(at);
            Canvas canvas = new Canvas(shot);
            canvas.drawBitmap(tilesLayer, at[0], at[1], null);
            canvas.drawBitmap(carLayer, at[0], at[1], null);
            ViewGroup frame = (ViewGroup) mapView.getParent();
            for (int i = frame.indexOfChild(mapView) + 1; i < frame.getChildCount(); i++) {
                View above = frame.getChildAt(i);
                if (above.getVisibility() == View.VISIBLE) {
                    above.getLocationInWindow(at);
                    canvas.save();
                    canvas.translate(at[0], at[1]);
                    above.draw(canvas);
                    canvas.restore();
                }
            }
            try (FileOutputStream out = new FileOutputStream("target/watering-work.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // heading east: 1.5 m behind the spray bar and 1 m to either side is watered, 3 m to the side is not
            PointF bar = map.WorldToImage(map.getCurPoint());
            float m = 1 / map.getPixelSize();
            assertEquals(0xFF00FF00, tilesLayer.getPixel((int) (bar.x - 1.5f * m), (int) (bar.y - m)));
            assertEquals(0xFF00FF00, tilesLayer.getPixel((int) (bar.x - 1.5f * m), (int) (bar.y + m)));
            assertEquals(map.getBackColor(), tilesLayer.getPixel((int) (bar.x - 1.5f * m), (int) (bar.y - 3 * m)));

            work.performClick();
            idle();
            assertEquals("开始", work.getText().toString());
            // After 停止 the task's tile database must be closed.
            assertTrue(tiles.isClose());
        } finally {
            // Runs whether or not an assertion failed, so later tests get no open transports,
            // registered nodes, changed blade settings or logged-in user.
            config.setGnssTrans(DeviceTransEnum.CLOSE);
            config.setFlowmeterTrans(DeviceTransEnum.CLOSE);
            ssm.unRegister("SSM_BOARD");
            ssm.unRegister("SSM_FLOWMETER");
            config.setBladeLeftModelSet(left.getGnssModelMethod(), left.getGnssModelTrans(), left.getGnssModelX(),
                    left.getGnssModelY(), left.getGnssModelH());
            config.setBladeRightModelSet(right.getGnssModelMethod(), right.getGnssModelTrans(), right.getGnssModelX(),
                    right.getGnssModelY(), right.getGnssModelH());
            logOut();
        }
    }
}
