/*
 * Checks that a machine heard through the vehicle relay is listed in 周边车辆. The relay process
 * prints its port, the app's SSM_SYS server is pointed at it over TCP, and a second SysServer on
 * the same port sends heartbeats for "f2-car". Once the sys component's car map holds that id, the
 * main screen is built and its dialog is opened. The finally block closes the second server,
 * restores the saved sys connection, sets the sys transport to CLOSE and unregisters SSM_SYS.
 */
package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.dialog.DialogSysCars;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.expand.cros.StandIn;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.sys.SysComponent;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * 周边车辆 on the main screen, with the app's system server on the vehicle relay stand-in
 * (stubs/sys_relay.py).
 */
@RunWith(RobolectricTestRunner.class)
public class SysCarsTest {

    /** Another machine heard through the relay is listed by its id. */
    @Test
    public void otherMachineOnTheRelayIsListed() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CanBus.Instance().open();
        CanBus.Instance().getDb().open();
        SysOperator.setSiteIntervalId(null);
        ConfigUtil config = ConfigUtil.getInstance();
        // Saved first so finally can restore the device and baudrate that were configured before
        // this test.
        DeviceConnection sysSerial = config.getSysSerial();
        SysServer other = null;
        try (StandIn relay = new StandIn("python3", "stubs/sys_relay.py", "0")) {
            // The relay's line() is parsed as the TCP port that both servers connect to.
            int port = Integer.parseInt(relay.line().trim());
            config.setSysSerial("127.0.0.1", port);
            config.setSysTrans(DeviceTransEnum.TCP);
            CanBus.Instance().getSsm().initSysServer();
            // A second server with the same name, built here and not through initSysServer, plays
            // the other machine.
            other = new SysServer("SSM_SYS", DeviceTransEnum.TCP,
                    new ConnectionParam(Generator.encodeAddress("127.0.0.1", port)));
            other.open(null);
            SysComponent sys = CanBus.Instance().getSys().getSysComponent();
            // Heartbeats repeat every 100 ms until the app's car map contains "f2-car", giving up
            // after 50 tries, about 5 s.
            for (int i = 0; i < 50 && !sys.getCars().containsKey("f2-car"); i++) {
                other.notifyHeart("f2-car");
                Thread.sleep(100);
            }

            CompactionActivity_H main = Robolectric.buildActivity(CompactionActivity_H.class).setup().get();
            main.findViewById(R.id.btn_systask_bulldozer).performClick();
            ListView list = CompactionActivity_HTest.shown(main, DialogSysCars.class).getView()
                    .findViewById(R.id.lv_content_listDialog);
            boolean listed = false;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // The row must start with "f2-car " including the space, so an id such as
                // "f2-car2" would not count.
                listed |= String.valueOf(list.getAdapter().getItem(i)).startsWith("f2-car ");
            }
            assertTrue(listed);
        } finally {
            if (other != null) other.close();
            config.setSysTrans(DeviceTransEnum.CLOSE);
            config.setSysSerial(sysSerial.getDevice(), sysSerial.getBaudrate());
            CanBus.Instance().getSsm().unRegister("SSM_SYS");
        }
    }
}
