/*
 * Tests the project configuration page against a local HTTP server that answers with one JSON
 * reply. The reply holds a section name, one area with two sites and two piling zones. The upload
 * channel is pointed at that server with HTTP transport, and a SysOperator session is set up. The
 * test then downloads sites, picks one, downloads zones, picks one and saves, and checks the
 * choices in SysOperator. The finally block sets the upload transport to CLOSE and reinitialises
 * the upload server, so later tests get a closed channel, then closes the server.
 */
package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.activity.SettingActivity;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpStandIn;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** 项目配置 against the upload server's stand-in (stubs/http_servers.py). */
@RunWith(RobolectricTestRunner.class)
public class ProjectInfoFragmentTest {

    /** The reply arrives on the channel's thread; the picker shows once it is handled. */
    private static ListView pick(FragmentManager fm, String tag, int row) throws InterruptedException {
        // Waits up to 300 rounds of 10 ms for the tagged dialog, idling the main looper each round
        // so the handled reply can show it. If it never appears, the lookup below throws a
        // NullPointerException.
        for (int i = 0; i < 300 && fm.findFragmentByTag(tag) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = fm.findFragmentByTag(tag).getView().findViewById(R.id.lv_pickList);
        // Position and id are both the row index.
        list.performItemClick(null, row, row);
        return list;
    }

    /** The downloaded sites and piling zones are listed to pick from; 保存 keeps the picked ones. */
    @Test
    public void pickedSiteAndZoneAreSaved() throws Exception {
        // Zone Z7 belongs to site S2 and Z8 to S1, so once S2 is picked only Z7 should be offered.
        HttpStandIn web = new HttpStandIn("{\"sectname\":\"一标段\",\"areaList\":[{\"areaid\":\"A1\",\"siteList\":["
                + "{\"siteid\":\"S1\",\"sitecode\":\"GD01\"},{\"siteid\":\"S2\",\"sitecode\":\"GD02\"}]}],"
                + "\"zones\":[{\"siteIntervalId\":\"Z7\",\"siteId\":\"S2\",\"pilingZoneName\":\"七号桩区\"},"
                + "{\"siteIntervalId\":\"Z8\",\"siteId\":\"S1\",\"pilingZoneName\":\"八号桩区\"}]}");
        // Inline AsyncTask execution lets the save work finish within the click and idle calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CanBus.Instance().open();
        ConfigUtil.getInstance().setUploadSerial("127.0.0.1", web.port);
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        CanBus.Instance().getSsm().initUploadServer();
        HttpStandIn.connected(CanBus.Instance().getSsm().get("SSM_UPLOAD"), "SSM_UPLOAD");
        SysOperator.init("R1"); // logged in
        SysOperator.setRandomCode("R1");
        try {
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
            ((ListView) activity.findViewById(R.id.lv_setting_table_cfg)).performItemClick(null, 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            FragmentManager fm = activity.getSupportFragmentManager();
            View v = fm.getFragments().get(1).getView();

            v.findViewById(R.id.btn_download_site_project).performClick();
            // Two sites are listed; row 1 is S2, whose code GD02 lands in the site field.
            assertEquals(2, pick(fm, "dialog_pilelist_cfg", 1).getAdapter().getCount());
            assertEquals("GD02", ((TextView) v.findViewById(R.id.et_sitecode_project)).getText().toString());
            v.findViewById(R.id.btn_download_pilingzone_project).performClick();
            // Row 0 is the only zone of the picked site S2, namely Z7.
            pick(fm, "DialogInterval", 0); // the zones of the picked site S2
            assertEquals("七号桩区", ((TextView) v.findViewById(R.id.et_zoneName_project)).getText().toString());

            v.findViewById(R.id.btn_save_cfg).performClick();
            // Idle so any save work posted to the main looper has run before SysOperator is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("S2", SysOperator.getSiteId());
            assertEquals("Z7", SysOperator.getSiteIntervalId());
            assertEquals("一标段", SysOperator.getSectName());
        } finally {
            ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initUploadServer();
            web.close();
        }
    }
}
