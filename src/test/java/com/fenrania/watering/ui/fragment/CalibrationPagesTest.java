/*
 * The tests open SettingActivity, pick a calibration page by its row label, and watch it fill from
 * a serial device. Each device is a process started by StandIn running python3
 * stubs/serial_device.py; its line is configured as the device's serial port before the SSM server
 * is built. Readings arrive off the main thread, so the helpers sleep and idle the main looper in
 * a loop until a field changes. The static screen controller is set by page() and ended by
 * noReadingAfterLeaving(). Every test saves the ConfigUtil values it changes and, in finally,
 * closes the transport, unregisters the SSM entry and restores those values.
 */
package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.activity.SettingActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.cros.StandIn;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The calibration pages of the settings screen, each with its sensor stand-in on a pty opened
 * through the bus as the device settings do.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationPagesTest {
    /**
     * Holds the ConfigUtil singleton; the changes the tests make to it are shared state and are
     * undone in finally.
     */
    private final ConfigUtil config = ConfigUtil.getInstance();
    /**
     * Only the screen built most recently is kept, and it is the one noReadingAfterLeaving ends.
     */
    private static ActivityController<SettingActivity> screen;

    @Before
    public void setUp() {
        // The bus is opened before each test so the servers built inside the tests have it to run
        // on.
        CanBus.Instance().open();
    }

    /** Opens the settings screen and the page whose row reads label, as the user does. */
    private static View page(Class<? extends Fragment> type, String text) {
        // setup() takes the screen to resumed, so the list adapter has its rows.
        screen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = screen.get();
        ListView list = activity.findViewById(R.id.lv_setting_table_cfg);
        // Clicks every row whose label equals the text, so a label listed twice is clicked twice;
        // if none match, nothing is clicked and the lookup below fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // Lets the page's fragment transaction commit before the fragments are searched.
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Hidden pages of the same type are skipped, so the visible one is returned.
            if (type.isInstance(f) && !f.isHidden()) return f.getView();
        }
        throw new AssertionError("no page " + text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (5 s at most) until the field shows something other than before. */
    private static String change(View page, int id, String before) throws InterruptedException {
        EditText field = page.findViewById(id);
        for (int i = 0; i < 50 && before.equals(field.getText().toString()); i++) {
            Thread.sleep(100);
            // Each round runs the main looper so that updates posted from the reading thread reach
            // the field.
            idle();
        }
        return field.getText().toString();
    }

    /** Leaves the settings screen: the field of the page, blanked, gets no reading in 2.5 s. */
    private static void noReadingAfterLeaving(View page, int id) throws InterruptedException {
        // Ends the screen completely before waiting, so any reading that still arrives would come
        // through a page that should no longer listen.
        screen.pause().stop().destroy();
        ((EditText) page.findViewById(id)).setText("");
        // 25 rounds of 100 ms with looper runs give about 2.5 s for a stray reading to refill the
        // blanked field.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("", text(page, id));
    }

    private static String text(View page, int id) {
        return ((EditText) page.findViewById(id)).getText().toString();
    }

    private static void click(View page, int id) {
        // Runs the main looper after the click so any toast or field update it posts is visible to
        // the next check.
        page.findViewById(id).performClick();
        idle();
    }

    /**
     * 编码校准: counts from start and end mark give the unit length for the real length; the base
     * taken from the count and saved makes the page show the distance run since.
     */
    @Test
    public void encoderCalibration() throws Exception {
        // Keeps every encoder setting the test changes so the finally block can restore it.
        float unit = config.getEncoderUnit();
        int base = config.getEncoderBase(), cw = config.getEncoderCW(), fre = config.getEncoderFre();
        int type = config.getEncoderType(), address = config.getEncoderAddress();
        // Try-with-resources ends the device process when the test leaves the block.
        try (StandIn device = new StandIn("python3", "stubs/serial_device.py", "encoder", "btm", "1", "1000", "10")) {
            config.setEncoderSerial(device.line(), 9600);
            config.setEncoderType(0);
            config.setEncoderAddress("1");
            config.setEncoderFre("10");
            config.setEncoderTrans(DeviceTransEnum.SerialPort);
            // The server is built only after the serial line, type, address and frequency are set,
            // since it reads them from config.
            CanBus.Instance().getSsm().initEncoderServer();
            View page = page(TransducerFragment.class, "编码校准");

            // Waits for the first count so the start mark is taken from a real reading.
            change(page, R.id.et_number_transducerFragment, "");
            click(page, R.id.btn_startEncode_transducerFragment);
            String start = text(page, R.id.et_startEncode_transducerFragment);
            ((EditText) page.findViewById(R.id.et_endEncode_transducerFragment)).setText(start);
            ((EditText) page.findViewById(R.id.et_length_transducerFragment)).setText("5");
            String unitBefore = text(page, R.id.et_unit_transducerFragment);
            // Equal marks give zero distance, which must be refused before any division.
            click(page, R.id.btn_caculate_transducerFragment); // no distance between the marks
            assertEquals("结束编码须不同于起始编码", ShadowToast.getTextOfLatestToast());
            ((EditText) page.findViewById(R.id.et_length_transducerFragment)).setText("-");
            // "-" is not a number and must be refused the same way.
            click(page, R.id.btn_caculate_transducerFragment);
            assertEquals("请输入正确数值", ShadowToast.getTextOfLatestToast());
            // Neither refusal may have changed the shown unit.
            assertEquals(unitBefore, text(page, R.id.et_unit_transducerFragment));
            // Waits until the count has moved past the start mark, so the end mark differs from
            // it.
            change(page, R.id.et_number_transducerFragment, start);
            click(page, R.id.btn_endEncode_transducerFragment);
            String end = text(page, R.id.et_endEncode_transducerFragment);
            ((EditText) page.findViewById(R.id.et_length_transducerFragment)).setText("5");
            click(page, R.id.btn_caculate_transducerFragment);
            // The unit is the length divided by the counts between the marks; for example, marks
            // 1000 and 1010 would give 5 / 10 = 0.5.
            float expected = 5f / (Integer.parseInt(end) - Integer.parseInt(start));
            assertEquals(expected, Float.parseFloat(text(page, R.id.et_unit_transducerFragment)), 1e-6f);

            // The base is taken from the current count.
            click(page, R.id.btn_baseEncode_transducerFragment);
            int zero = Integer.parseInt(text(page, R.id.et_base_transducerFragment));
            ((NiceSpinner) page.findViewById(R.id.ns_clock_transducerFragment)).setSelectedIndex(0);
            // Saving writes the unit and base to config, where they are checked next.
            click(page, R.id.btn_save_transducerFragment);
            assertEquals(expected, config.getEncoderUnit(), 1e-6f);
            assertEquals(zero, config.getEncoderBase());

            // Waits for the offset shown after saving to change.
            String shown = change(page, R.id.et_offset_transducerFragment, text(page, R.id.et_offset_transducerFragment));
            int count = Integer.parseInt(text(page, R.id.et_number_transducerFragment));
            // The count is read after the offset, so it may have moved on; the tolerance allows
            // ten units of travel plus rounding.
            assertEquals((count - zero) * expected, Float.parseFloat(shown), 10 * expected + 0.01f);
            // The counter has only grown since the base was taken, so the distance is positive.
            assertTrue(Float.parseFloat(shown) > 0);
        } finally {
            config.setEncoderTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().unRegister("SSM_ENCODER");
            config.setEncoderUnit(unit);
            config.setEncoderBase(base);
            config.setEncoderCW(cw);
            // Frequency and address are restored through their String setters, so the saved ints
            // are converted.
            config.setEncoderFre(String.valueOf(fre));
            config.setEncoderType(type);
            config.setEncoderAddress(String.valueOf(address));
        }
    }

    /** 霍尔校准: speed and direction as read, direction swapped by the spinner, both saved. */
    @Test
    public void hallCalibration() throws Exception {
        // Keeps the block and direction settings for restoring.
        int block = config.getHallBlock(), cw = config.getHallCw();
        try (StandIn device = new StandIn("python3", "stubs/serial_device.py", "hall", "30", "2")) {
            // Block 0 and direction 0 fix what the page shows before the spinner is used.
            config.setHallBlock(0);
            config.setHallCw(0);
            config.setHallSerial(device.line(), 9600);
            config.setHallTrans(DeviceTransEnum.SerialPort);
            CanBus.Instance().getSsm().initHallServer();
            View page = page(HallFragment.class, "霍尔校准");

            // Speed shows as the device reports it, with no scaling.
            assertEquals("30", change(page, R.id.et_speed_hall, ""));
            // With direction setting 0 the page reports 反转.
            assertEquals("反转", change(page, R.id.et_direction_hall, ""));
            ((NiceSpinner) page.findViewById(R.id.ns_cw_hall)).setSelectedIndex(1);
            // Choosing spinner index 1 flips the shown direction to 正转 without saving.
            assertEquals("正转", change(page, R.id.et_direction_hall, "反转"));
            ((EditText) page.findViewById(R.id.et_block_hall)).setText("0");
            click(page, R.id.btn_save_hallFragment);
            // The saved direction comes from the spinner index.
            assertEquals(1, config.getHallCw());
        } finally {
            config.setHallTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().unRegister("SSM_HALL");
            config.setHallBlock(block);
            config.setHallCw(cw);
        }
    }

    /**
     * 倾角校准: the live angles; 保存 zeroes on the current X/Y, shown as the calibration; none
     * reach the page once the screen is left.
     */
    @Test
    public void inclinationClearZero() throws Exception {
        // Keeps the calibration, filter and type settings for restoring.
        float x = config.getAngleX(), y = config.getAngleY();
        int filter = config.getAngleFilter(), type = config.getAngleType();
        try (StandIn device = new StandIn("python3", "stubs/serial_device.py", "inclination", "3", "-4", "90.5")) {
            // Zero calibration and no filter let the raw angles show unchanged.
            config.setAngleX("0");
            config.setAngleY("0");
            config.setAngleFilter(0);
            config.setAngleType(1);
            config.setAngleAddress("1");
            config.setAngleSerial(device.line(), 9600);
            config.setAngleTrans(DeviceTransEnum.SerialPort);
            CanBus.Instance().getSsm().initInclinationServer();
            View page = page(InclinationFragment.class, "倾角校准");

            // Y is read without waiting, as the same reading that filled X is expected to have
            // filled it.
            assertEquals("3.0", change(page, R.id.et_currentX_inclinationFragment, ""));
            assertEquals("-4.0", text(page, R.id.et_currentY_inclinationFragment));
            // 保存 takes the current X and Y as the new zero.
            click(page, R.id.btn_save_inclinationFragment);
            assertEquals(3f, config.getAngleX(), 0f);
            // The calibration fields show the stored offsets, 3 and -4.
            assertEquals("3.0", text(page, R.id.et_calibrationX_inclinationFragment));
            assertEquals("-4.0", text(page, R.id.et_calibrationY_inclinationFragment));
            // Later readings minus the calibration give 0.0 on X.
            assertEquals("0.0", change(page, R.id.et_currentX_inclinationFragment, "3.0"));
            // After the screen is gone, the live X field must stay blank.
            noReadingAfterLeaving(page, R.id.et_currentX_inclinationFragment);
        } finally {
            config.setAngleTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().unRegister("SSM_INCLINATION");
            config.setAngleX(String.valueOf(x));
            config.setAngleY(String.valueOf(y));
            config.setAngleFilter(filter);
            config.setAngleType(type);
        }
    }

    /**
     * 电流校准: the reading minus the target is the threshold, which 保存 stores; no reading
     * reaches the page once the screen is left.
     */
    @Test
    public void electricCalibration() throws Exception {
        // Keeps the stored threshold for restoring.
        String threshold = config.getElectricThreshold();
        try (StandIn device = new StandIn("python3", "stubs/serial_device.py", "electric", "5.5")) {
            config.setElectricSerial(device.line(), 9600);
            config.setElectricTrans(DeviceTransEnum.SerialPort);
            CanBus.Instance().getSsm().initElectricServer();
            View page = page(ElectricFragment.class, "电流校准");

            // The page shows the current to two decimals.
            assertEquals("5.50", change(page, R.id.et_currentValue_electric, ""));
            ((EditText) page.findViewById(R.id.et_targetValue_electric)).setText("5");
            click(page, R.id.btn_caculate_electric);
            // The threshold is the reading minus the target: 5.5 - 5 = 0.5.
            assertEquals("0.5", text(page, R.id.et_thredholds_electric));
            click(page, R.id.btn_save_electric);
            // The threshold is stored as the same string the page shows.
            assertEquals("0.5", config.getElectricThreshold());
            // After the screen is gone, the current field must stay blank.
            noReadingAfterLeaving(page, R.id.et_currentValue_electric);
        } finally {
            config.setElectricTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().unRegister("SSM_ELECTRIC");
            config.setElectricThreshold(threshold);
        }
    }
}
