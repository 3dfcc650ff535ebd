/*
 * Tests the statistics page's day sync against a local HTTP server used as the rate server. Track
 * points are written to the SysTrack table on a fixed day: two with IsHistory 1 and one with
 * IsHistory 0. The rate channel is pointed at the server, the page is opened and queried, and the
 * day's row is confirmed for upload. The test checks the posted page of points and that their
 * IsHistory flags are cleared. It then closes the server and checks that a new point stays
 * flagged. The finally block closes the rate transport and reinitialises its server.
 */
package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.activity.SettingActivity;
import com.fenrania.watering.ui.dialog.DialogTip;
import com.google.gson.JsonArray;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpStandIn;
import com.tj.cn.baseframework.po.StatisticsModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** 数据统计 with the rate server (its stand-in, /reservoir/). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {
    /**
     * A fixed day keeps these rows and the counted time range apart from tracks stored by other
     * tests.
     */
    private static final long DAY = 978336000000L; // 2001-01-01, a day no other test stores tracks on

    private static void storeTrack(int orderNum, int isHistory) {
        SysTrackModel point = new SysTrackModel();
        // Points 1 to 3 get times DAY+1000 to DAY+3000, all inside the range that notUploaded
        // counts.
        point.Time = DAY + orderNum * 1000L;
        point.IsHistory = isHistory;
        point.OrderNum = orderNum;
        point.VehicleID = "V9";
        point.SiteIntervalId = "T9";
        final ContentValues values = point.getContentValues();
        // Inserts one row with the REPLACE strategy; the callback returns the values prepared
        // above for that row.
        CanBus.Instance().getDb().getDb("DB_SYS").insert(new SqlParam.Builder("SysTrack").build(), 0, 1,
                Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int position) {
                        return values;
                    }
                });
    }

    private static int notUploaded() {
        // Counts rows in the day's range with IsHistory 1. The expectations below treat these as
        // not yet uploaded: 2 before the first sync, 0 after it.
        return CanBus.Instance().getDb().getDb("DB_SYS").queryCount(new SqlParam.Builder("SysTrack")
                .selection("IsHistory = ? And Time Between ? And ?", new String[]{"1", String.valueOf(DAY), String.valueOf(DAY + 3000)}).build());
    }

    /** Taps the day's row and confirms the upload. */
    private static void syncDay(ListView days, FragmentManager fm) {
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            // The day's row is found by its start time, DAY+1000, the time of the earliest stored
            // point.
            if (((StatisticsModel) days.getAdapter().getItem(i)).getStartTime() == DAY + 1000) {
                // The row's view is made through the adapter and its item layout clicked, which
                // asks for confirmation.
                days.getAdapter().getView(i, null, days).findViewById(R.id.ll_dailyStatistics_item).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms whichever DialogTip the row click opened; idling first commits its transaction.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogTip) f.getView().findViewById(R.id.btn_confirm_tipDialog).performClick();
        }
    }

    /**
     * A day's row, once 查询 lists it (the list changing on the UI thread only), syncs that day's
     * track points not yet uploaded to the server when confirmed, and marks them uploaded; with the
     * server gone, the toast says so and the point stays not uploaded.
     */
    @Test
    public void daySyncReachesRateServer() throws Exception {
        // Inline execution while the screen and page are set up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CanBus.Instance().open();
        storeTrack(1, 1);
        storeTrack(2, 1);
        storeTrack(3, 0); // uploaded already
        ConfigUtil config = ConfigUtil.getInstance();
        try (HttpStandIn web = new HttpStandIn("{}")) {
            config.setRateSerial("127.0.0.1", web.port);
            config.setRateTrans(DeviceTransEnum.HTTP);
            CanBus.Instance().getSsm().initRateServer();
            HttpStandIn.connected(CanBus.Instance().getSsm().get("SSM_RATE"), "RATE_HTTP");
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
            ((ListView) activity.findViewById(R.id.lv_setting_table_cfg)).performItemClick(null, 2, 2);
            shadowOf(Looper.getMainLooper()).idle();
            FragmentManager fm = activity.getSupportFragmentManager();
            View v = fm.getFragments().get(1).getView();
            List<Runnable> tasks = new ArrayList<>();
            // From here tasks are queued, so the query can be run by hand and the list checked
            // before the main looper runs.
            ShadowPausedAsyncTask.overrideExecutor(tasks::add);
            v.findViewById(R.id.btn_query_statistics).performClick();
            ListView days = v.findViewById(R.id.lv_result_statistics);
            tasks.get(0).run(); // the query, off the UI thread
            // The query has run, yet the list is still empty: the rows reach the adapter only
            // through the main looper.
            assertEquals(0, days.getAdapter().getCount());
            // Inline again before idling, so the sync work started next runs within the clicks.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            shadowOf(Looper.getMainLooper()).idle();

            syncDay(days, fm);
            JsonArray page = web.received("POST", "/reservoir/t1/datareload").getAsJsonArray();
            // Only the two points with IsHistory 1 are posted; point 3 was already uploaded.
            assertEquals(2, page.size());
            assertEquals("V9", page.get(0).getAsJsonObject().get("vehicleID").getAsString());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
            // Both posted points now have IsHistory cleared.
            assertEquals(0, notUploaded());

            // Point 2 is flagged again; with the server closed the sync must fail and leave
            // exactly this point flagged.
            storeTrack(2, 1); // one more, with the server gone
            web.close();
            syncDay(days, fm);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("同步失败", ShadowToast.getTextOfLatestToast());
            assertEquals(1, notUploaded());
        } finally {
            // Closing the transport and reinitialising the rate server leaves later tests without
            // this channel.
            config.setRateTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initRateServer();
        }
    }
}
