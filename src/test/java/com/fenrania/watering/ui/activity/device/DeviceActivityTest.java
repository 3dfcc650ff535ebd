package com.fenrania.watering.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;

import android.app.Application;
import android.widget.EditText;

import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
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
        ActivityManager.init();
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
        config.setTaskSerial("127.0.0.1", 18080);
        config.setTaskTrans(DeviceTransEnum.HTTP);
        ssm.initTaskServer();
        config.setUploadSerial("127.0.0.1", 18081);
        config.setUploadTrans(DeviceTransEnum.HTTP);
        ssm.initUploadServer();
        try {
            TaskDeviceActivity activity = Robolectric.setupActivity(TaskDeviceActivity.class);
            activity.findViewById(R.id.btn_save_task_device).performClick();
            assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

            ((EditText) activity.findViewById(R.id.et_trans_port)).setText("18081");
            activity.findViewById(R.id.btn_save_task_device).performClick();
            assertEquals("当前通讯被占用", ShadowToast.getTextOfLatestToast());
            assertEquals(18080, config.getTaskSerial().getBaudrate());
        } finally {
            ssm.unRegister("SSM_TASK");
            ssm.unRegister("SSM_UPLOAD");
        }
    }

    /**
     * Serial port, baud rate, encoder type, frequency and address picked on the screen are stored
     * and the encoder server is registered. Needs a serial port on the machine.
     */
    @Test
    public void encoderSerialSettingsSaved() {
        String[] devices = SerialDeviceUtil.getDevice();
        assumeTrue(devices.length > 0);
        EncoderDeviceActivity activity = Robolectric.setupActivity(EncoderDeviceActivity.class);
        ((NiceSpinner) activity.findViewById(R.id.sp_trans)).setSelectedIndex(DeviceTransEnum.SerialPort.getType());
        ((NiceSpinner) activity.findViewById(R.id.sp_trans_baudreate)).setSelectedIndex(3);
        ((NiceSpinner) activity.findViewById(R.id.sp_type_encoder)).setSelectedIndex(1);
        ((NiceSpinner) activity.findViewById(R.id.sp_fre_encoder)).setSelectedIndex(3);
        ((EditText) activity.findViewById(R.id.et_address_encoder)).setText("3");
        try {
            activity.findViewById(R.id.btn_save_encoder_device).performClick();

            ConfigUtil config = ConfigUtil.getInstance();
            assertEquals(DeviceTransEnum.SerialPort, config.getEncoderTrans());
            assertEquals(devices[0], config.getEncoderSerial().getDevice());
            assertEquals(9600, config.getEncoderSerial().getBaudrate());
            assertEquals(1, config.getEncoderType());
            assertEquals(10, config.getEncoderFre());
            assertEquals(3, config.getEncoderAddress());
            assertNotNull(CanBus.Instance().getSsm().get("SSM_ENCODER"));
        } finally {
            CanBus.Instance().getSsm().unRegister("SSM_ENCODER");
        }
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
        assertNull(CanBus.Instance().getSsm().get("SSM_TJS"));
    }
}
