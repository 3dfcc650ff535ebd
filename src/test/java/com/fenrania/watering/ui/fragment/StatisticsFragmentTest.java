package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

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
    private static final long DAY = 978336000000L; // 2001-01-01, a day no other test stores tracks on

    private static void storeTrack(int orderNum) {
        SysTrackModel point = new SysTrackModel();
        point.Time = DAY + orderNum * 1000L;
        point.OrderNum = orderNum;
        point.VehicleID = "V9";
        point.SiteIntervalId = "T9";
        final ContentValues values = point.getContentValues();
        CanBus.Instance().getDb().getDb("DB_SYS").insert(new SqlParam.Builder("SysTrack").build(), 0, 1,
                Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int position) {
                        return values;
                    }
                });
    }

    /** A day's row, once 查询 lists it, syncs that day's track points to the server when confirmed. */
    @Test
    public void daySyncReachesRateServer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CanBus.Instance().open();
        storeTrack(1);
        storeTrack(2);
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
            v.findViewById(R.id.btn_query_statistics).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            ListView days = v.findViewById(R.id.lv_result_statistics);
            for (int i = 0; i < days.getAdapter().getCount(); i++) {
                if (((StatisticsModel) days.getAdapter().getItem(i)).getStartTime() == DAY + 1000) {
                    days.getAdapter().getView(i, null, days).findViewById(R.id.ll_dailyStatistics_item).performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : fm.getFragments()) {
                if (f instanceof DialogTip) f.getView().findViewById(R.id.btn_confirm_tipDialog).performClick();
            }
            JsonArray page = web.received("POST", "/reservoir/t1/datareload").getAsJsonArray();
            assertEquals(2, page.size());
            assertEquals("V9", page.get(0).getAsJsonObject().get("vehicleID").getAsString());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
        } finally {
            config.setRateTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initRateServer();
        }
    }
}
