package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.activity.SettingActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * 项目配置 against a local HTTP server standing in for the upload server's /pileport/ replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectInfoFragmentTest {
    private HttpServer web;

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The reply arrives on the channel's thread; the picker shows once it is handled. */
    private static ListView pickList(FragmentManager fm, String tag) throws InterruptedException {
        for (int i = 0; i < 300 && fm.findFragmentByTag(tag) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fm.findFragmentByTag(tag).getView().findViewById(R.id.lv_pickList);
    }

    @After
    public void stop() {
        CanBus.Instance().getSsm().unRegister("SSM_UPLOAD");
        web.stop(0);
    }

    /** The downloaded sites and piling zones are listed to pick from; 保存 keeps the picked ones. */
    @Test
    public void pickedSiteAndZoneAreSaved() throws Exception {
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/pileport/downSiteBySectId", ex -> reply(ex, "{\"resultcode\":\"0:成功\",\"data\":"
                + "{\"sectname\":\"一标段\",\"areaList\":[{\"areaid\":\"A1\",\"siteList\":["
                + "{\"siteid\":\"S1\",\"sitecode\":\"GD01\"},{\"siteid\":\"S2\",\"sitecode\":\"GD02\"}]}]}}"));
        web.createContext("/pileport/downSiteSiteInterval", ex -> reply(ex, "{\"resultcode\":\"0:成功\",\"data\":"
                + "{\"siteintervallist\":[{\"siteIntervalId\":\"Z7\",\"pilingZoneName\":\"七号桩区\"}]}}"));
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

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.lv_setting_table_cfg);
        rows.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View v = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProjectInfoFragment) v = f.getView();
        }
        FragmentManager fm = activity.getSupportFragmentManager();

        v.findViewById(R.id.btn_download_site_project).performClick();
        ListView sites = pickList(fm, "dialog_pilelist_cfg");
        assertEquals(2, sites.getAdapter().getCount());
        sites.performItemClick(null, 1, 1);
        assertEquals("GD02", text(v, R.id.et_sitecode_project));

        v.findViewById(R.id.btn_download_pilingzone_project).performClick();
        ListView zones = pickList(fm, "DialogInterval");
        zones.performItemClick(null, 0, 0);
        assertEquals("七号桩区", text(v, R.id.et_zoneName_project));

        v.findViewById(R.id.btn_save_cfg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("S2", SysOperator.getSiteId());
        assertEquals("Z7", SysOperator.getSiteIntervalId());
    }
}
