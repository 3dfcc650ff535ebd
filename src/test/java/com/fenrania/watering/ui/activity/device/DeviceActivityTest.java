/*
 * The tests click the save buttons of the task, upload/rate and TJS device screens. They check the
 * toast, the values in the ConfigUtil singleton, and what the CanBus SsmNode holds afterwards.
 * Servers are built first through the ssm init calls from config values, so the screen has live
 * entries to compare against. Each finally block closes the transports and unregisters the named
 * SSM entries, so no server outlives its test.
 */
package com.fenrania.watering.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.EditText;

import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The device screens as the user saves them: the stored settings and the server the bus builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceActivityTest {

    @Before
    public void setUp() {
        // Activities need the ActivityManager set up before they start.
        ActivityManager.init();
        // ShadowToast only sees texts shown through an initialised ToastUtil.
        ToastUtil.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The task server's own address may be saved again; an address another server uses is refused
     * and the stored one stays.
     */
    @Test
    public void taskAddressOccupiedOnlyByAnotherServer() {
        ConfigUtil config = ConfigUtil.getInstance();
        SsmNode ssm = CanBus.Instance().getSsm();
        // The task and upload servers share one host on neighbouring ports, both over HTTP, so the
        // only clash is the port.
        config.setTaskSerial("127.0.0.1", 18080);
        config.setTaskTrans(DeviceTransEnum.HTTP);
        // The task server has to be registered for the screen to recognise its own address.
        ssm.initTaskServer();
        config.setUploadSerial("127.0.0.1", 18081);
        config.setUploadTrans(DeviceTransEnum.HTTP);
        // The upload server is registered so that its port counts as occupied by another server.
        ssm.initUploadServer();
        try {
            TaskDeviceActivity activity = Robolectric.setupActivity(TaskDeviceActivity.class);
            // Saving the unchanged address means saving the task server's own address, which must
            // be accepted.
            activity.findViewById(R.id.btn_save_task_device).performClick();
            assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

            ((EditText) activity.findViewById(R.id.et_trans_port)).setText("18081");
            // Port 18081 belongs to the upload server, so this save is refused.
            activity.findViewById(R.id.btn_save_task_device).performClick();
            assertEquals("当前通讯被占用", ShadowToast.getTextOfLatestToast());
            // The port stored through setTaskSerial is read back through getBaudrate and must
            // still be the original 18080.
            assertEquals(18080, config.getTaskSerial().getBaudrate());
        } finally {
            // Closing both transports and unregistering both entries leaves the bus as the other
            // tests expect it.
            config.setTaskTrans(DeviceTransEnum.CLOSE);
            config.setUploadTrans(DeviceTransEnum.CLOSE);
            ssm.unRegister("SSM_TASK");
            ssm.unRegister("SSM_UPLOAD");
        }
    }

    /**
     * The task and rate server screens opened on 关闭 (their address panel never shown) save it
     * and say so.
     */
    @Test
    public void closedServersSaveWithoutAddressPanel() {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setTaskTrans(DeviceTransEnum.CLOSE);
        // With CLOSE the address panel is never filled in, yet the save must still go through.
        Robolectric.setupActivity(TaskDeviceActivity.class).findViewById(R.id.btn_save_task_device).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceTransEnum.CLOSE, config.getTaskTrans());

        config.setRateTrans(DeviceTransEnum.CLOSE);
        Robolectric.setupActivity(UploadDeviceActivity.class).findViewById(R.id.btn_save_server_device).performClick();
        // Exactly two toasts mean each save showed one message and nothing else was toasted.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceTransEnum.CLOSE, config.getRateTrans());
    }

    /**
     * Saving a screen that opened on 关闭 (its serial panel never shown) keeps the device closed.
     */
    @Test
    public void closedTjsSavesWithoutSerialPanel() {
        ConfigUtil.getInstance().setTjsTrans(DeviceTransEnum.CLOSE);
        TJSDeviceActivity activity = Robolectric.setupActivity(TJSDeviceActivity.class);
        activity.findViewById(R.id.btn_save_tjs_device).performClick();
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getTjsTrans());
        // Saving a closed TJS screen must leave no SSM_TJS server on the bus.
        assertNull(CanBus.Instance().getSsm().get("SSM_TJS"));
    }
}
