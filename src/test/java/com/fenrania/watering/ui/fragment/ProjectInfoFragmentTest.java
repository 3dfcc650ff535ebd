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
import com.sun.net.httpserver.HttpServer;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;

/** 项目配置 against a local HTTP server standing in for the upload server's /pileport/ replies. */
@RunWith(RobolectricTestRunner.class)
public class ProjectInfoFragmentTest {

    /** The reply arrives on the channel's thread; the picker shows once it is handled. */
    private static ListView pick(FragmentManager fm, String tag, int row) throws InterruptedException {
        for (int i = 0; i < 300 && fm.findFragmentByTag(tag) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = fm.findFragmentByTag(tag).getView().findViewById(R.id.lv_pickList);
        list.performItemClick(null, row, row);
        return list;
    }

    /** The downloaded sites and piling zones are listed to pick from; 保存 keeps the picked ones. */
    @Test
    public void pickedSiteAndZoneAreSaved() throws Exception {
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[][] replies = {{"downSiteBySectId", "{\"sectname\":\"一标段\",\"areaList\":[{\"areaid\":\"A1\",\"siteList\":["
                + "{\"siteid\":\"S1\",\"sitecode\":\"GD01\"},{\"siteid\":\"S2\",\"sitecode\":\"GD02\"}]}]}"},
                {"downSiteSiteInterval", "{\"siteintervallist\":[{\"siteIntervalId\":\"Z7\",\"pilingZoneName\":\"七号桩区\"}]}"}};
        for (String[] r : replies) {
            byte[] body = ("{\"resultcode\":\"0:成功\",\"data\":" + r[1] + "}").getBytes("UTF-8");
            web.createContext("/pileport/" + r[0], ex -> {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
        }
        web.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CanBus.Instance().open();
        ConfigUtil.getInstance().setUploadSerial("127.0.0.1", web.getAddress().getPort());
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        CanBus.Instance().getSsm().initUploadServer();
        UploadServer upload = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        for (int i = 0; i < 500 && !upload.getDevice("SSM_UPLOAD").getClient().isConnected(); i++) {
            Thread.sleep(10);
        }
        SysOperator.init("R1"); // logged in
        SysOperator.setRandomCode("R1");
        try {
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
            ((ListView) activity.findViewById(R.id.lv_setting_table_cfg)).performItemClick(null, 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            FragmentManager fm = activity.getSupportFragmentManager();
            View v = fm.getFragments().get(1).getView();

            v.findViewById(R.id.btn_download_site_project).performClick();
            assertEquals(2, pick(fm, "dialog_pilelist_cfg", 1).getAdapter().getCount());
            assertEquals("GD02", ((TextView) v.findViewById(R.id.et_sitecode_project)).getText().toString());
            v.findViewById(R.id.btn_download_pilingzone_project).performClick();
            pick(fm, "DialogInterval", 0);
            assertEquals("七号桩区", ((TextView) v.findViewById(R.id.et_zoneName_project)).getText().toString());

            v.findViewById(R.id.btn_save_cfg).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("S2", SysOperator.getSiteId());
            assertEquals("Z7", SysOperator.getSiteIntervalId());
        } finally {
            CanBus.Instance().getSsm().unRegister("SSM_UPLOAD");
            web.stop(0);
        }
    }
}
