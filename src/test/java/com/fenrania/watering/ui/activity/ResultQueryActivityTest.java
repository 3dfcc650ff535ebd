/*
 * Robolectric tests of the result query screen: listing a zone's results, opening one in the
 * detail dialog, uploading it with and without an HTTP upload server, and searching by pile name
 * or by page. openResult seeds a zone and one result for pile P1, opens the screen, picks the zone
 * and opens the dialog. The query helper sets the spinner and the text, then clicks 查询 with
 * AsyncTasks on a worker thread. Tests that change the upload settings restore them in finally,
 * since the configuration and the bus are shared singletons.
 */
package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.dialog.DialogResult;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpStandIn;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultQueryActivityTest {

    /** Stores pile P1's result in zone, picks the zone and opens the result's details. */
    private static View openResult(String zoneId, String uuid) {
        // Inline AsyncTasks, so the zone and result lists load within the clicks that trigger
        // them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CanBus.Instance().open();
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId(zoneId);
        ProjectManagerActivityTest.insert("DB_BASE", "PilingZoneModel", zone.getContentValues());
        ResultModel result = new ResultModel();
        result.setUUID(uuid);
        result.setSiteIntervalId(zoneId);
        result.setPileNo("P1");
        // A timestamp in milliseconds; the upload test expects it sent as seconds, 1700000100.
        result.setTimesTamp(1700000100000L);
        ProjectManagerActivityTest.insert("DB_BASE", "ResultModel", result.getContentValues());

        ResultQueryActivity activity = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
        // Drains the looper so the zone list has loaded before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView zones = activity.findViewById(R.id.lv_pilingZone_resultQuery);
        // Clicks every row carrying the zone id. Each caller uses its own id (z, z2, z3), so
        // normally exactly one row matches.
        for (int i = 0; i < zones.getAdapter().getCount(); i++) {
            if (zoneId.equals(((PilingZoneModel) zones.getAdapter().getItem(i)).getSiteIntervalId())) {
                zones.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView results = activity.findViewById(R.id.lv_result_resultQuery);
        // Exactly one result is expected, because the zone id is new for this test.
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        return CompactionActivity_HTest.shown(activity, DialogResult.class).getView();
    }

    /**
     * A zone's results are listed when it is picked; a result opens its details, and uploading it
     * with the upload server closed (the default) says so.
     */
    @Test
    public void resultDetailsAndUploadWithoutServer() {
        View dialog = openResult("z", "r1");
        // The details text must begin with the pile number line for P1.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content_resultDialog)).getText().toString().startsWith("桩号: P1"));
        dialog.findViewById(R.id.btn_upload_resultDialog).performClick();
        // The upload transport is closed by default, so the dialog shows this toast instead of
        // sending anything.
        assertEquals("当前上传未打开", ShadowToast.getTextOfLatestToast());
    }

    /** Sets the query mode and text and taps 查询, its query run on a worker thread. */
    private static void query(ResultQueryActivity activity, int mode, String text) throws InterruptedException {
        ((NiceSpinner) activity.findViewById(R.id.ns_condition_resultQuery)).setSelectedIndex(mode);
        ((EditText) activity.findViewById(R.id.et_condition_resultQuery)).setText(text);
        // The results ListView is passed in so onWorker can check the adapter stays in step with
        // it while the query runs off the UI thread.
        ProjectManagerActivityTest.onWorker(activity.findViewById(R.id.lv_result_resultQuery),
                () -> activity.findViewById(R.id.btn_query_resultQuery).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 夯点名 P1 finds one of the zone's two results and 页码 1 lists both again, each list changed
     * on the UI thread only; reopened after a 夯点名 search, the screen queries in 页码 mode, as its
     * spinner shows, and 20 results are one page.
     */
    @Test
    public void nameAndPageQueries() throws Exception {
        // Seeds zone z3 with result r3 for P1, and ignores the dialog this opens; the lines below
        // add r3b for P2.
        openResult("z3", "r3");
        ResultModel second = new ResultModel();
        second.setUUID("r3b");
        second.setSiteIntervalId("z3");
        second.setPileNo("P2");
        ProjectManagerActivityTest.insert("DB_BASE", "ResultModel", second.getContentValues());
        // Two fresh activities: the first runs the searches and ends in name mode, and the second
        // checks which mode a newly opened screen uses.
        for (int open = 0; open < 2; open++) {
            ResultQueryActivity activity = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
            ListView zones = activity.findViewById(R.id.lv_pilingZone_resultQuery);
            for (int i = 0; i < zones.getAdapter().getCount(); i++) {
                if ("z3".equals(((PilingZoneModel) zones.getAdapter().getItem(i)).getSiteIntervalId())) {
                    zones.performItemClick(null, i, i);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            ListView results = activity.findViewById(R.id.lv_result_resultQuery);
            assertEquals(2, results.getAdapter().getCount());
            if (open == 0) {
                // Mode 1 filters by pile name, so only r3 (P1) remains; mode 0 with page 1 then
                // brings back both results.
                query(activity, 1, "P1");
                assertEquals(1, results.getAdapter().getCount());
                query(activity, 0, "1");
                assertEquals(2, results.getAdapter().getCount());
                // Leaves the first screen in name mode, so the second pass can show that this mode
                // is not carried over.
                query(activity, 1, "P1");
            } else {
                ((EditText) activity.findViewById(R.id.et_condition_resultQuery)).setText("1");
                activity.findViewById(R.id.btn_query_resultQuery).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(2, results.getAdapter().getCount());
                assertEquals("第1页/共1页", ((TextView) activity.findViewById(R.id.tv_page_resultQuery)).getText().toString());
                // 18 more results bring zone z3 to 20, exactly one page: the list shows all 20 and
                // the label still reads page 1 of 1.
                for (int i = 0; i < 18; i++) {
                    ResultModel more = new ResultModel();
                    more.setUUID("r3-" + i);
                    more.setSiteIntervalId("z3");
                    ProjectManagerActivityTest.insert("DB_BASE", "ResultModel", more.getContentValues());
                }
                // Queries again with the same text, so page 1 is loaded again with the new rows
                // included.
                activity.findViewById(R.id.btn_query_resultQuery).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(20, results.getAdapter().getCount());
                assertEquals("第1页/共1页", ((TextView) activity.findViewById(R.id.tv_page_resultQuery)).getText().toString());
            }
        }
    }

    /** With the upload server (its stand-in), the result reaches it and the upload is reported done. */
    @Test
    public void uploadReachesServer() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        try (HttpStandIn web = new HttpStandIn("{}")) {
            // Points the upload transport at the local server and selects HTTP before
            // initUploadServer builds the connection from these settings.
            config.setUploadSerial("127.0.0.1", web.port);
            config.setUploadTrans(DeviceTransEnum.HTTP);
            CanBus.Instance().open();
            CanBus.Instance().getSsm().initUploadServer();
            HttpStandIn.connected(CanBus.Instance().getSsm().get("SSM_UPLOAD"), "SSM_UPLOAD");
            openResult("z2", "r2").findViewById(R.id.btn_upload_resultDialog).performClick();

            // The form must carry the result's uuid, its pile number and the timestamp in seconds:
            // 1700000100000 ms divided by 1000.
            JsonObject form = web.received("POST", "/pileport/upLoadCFGPile").getAsJsonObject();
            assertEquals("r2", form.get("uuid").getAsString());
            assertEquals("P1", form.get("pileno").getAsString());
            assertEquals("1700000100", form.get("timestamp").getAsString()); // seconds
            // Polls up to 300 times at 10 ms intervals, about 3 seconds in all, draining the
            // looper each time, because the success toast only appears after the server has
            // answered.
            for (int i = 0; i < 300 && !"上传成功:上传成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("上传成功:上传成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // Closes the upload transport again and rebuilds the server, so later tests see the
            // default.
            config.setUploadTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initUploadServer();
        }
    }
}
