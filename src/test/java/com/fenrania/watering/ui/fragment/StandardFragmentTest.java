/*
 * Checks the standard calibration page of SettingActivity: valid minimum and maximum bounds are
 * stored in ConfigUtil on the first save. A second save right after is refused with a countdown
 * toast and leaves the stored minimum unchanged. The bounds are read before the test and restored
 * in the finally block.
 */
package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.activity.SettingActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 皮标校准: the bounds are saved, and a second save within 5 s is refused. */
@RunWith(RobolectricTestRunner.class)
public class StandardFragmentTest {

    @Test
    public void savesBoundsThenRefusesAQuickSecondSave() {
        ConfigUtil config = ConfigUtil.getInstance();
        String min = config.getMinStandard(), max = config.getMaxStandard();
        CanBus.Instance().open();
        try {
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
            ((ListView) activity.findViewById(R.id.lv_setting_table_cfg)).performItemClick(null, 7, 7);
            shadowOf(Looper.getMainLooper()).idle();
            View v = activity.getSupportFragmentManager().getFragments().get(1).getView();
            TextView etMin = v.findViewById(R.id.et_min_standardFragment);
            TextView etMax = v.findViewById(R.id.et_max_standardFragment);
            etMin.setText("-0.25");
            etMax.setText("0.3");
            // The first save stores both bounds as the typed strings, unchanged.
            v.findViewById(R.id.btn_save_standardFragment).performClick();
            assertEquals("-0.25", config.getMinStandard());
            assertEquals("0.3", config.getMaxStandard());

            // Only the minimum changes, and the save follows at once, well inside the refusal
            // window.
            etMin.setText("-1");
            v.findViewById(R.id.btn_save_standardFragment).performClick();
            // The toast ends with a seconds-remaining suffix; its full text doubles as the failure
            // message. The stored minimum must still be -0.25.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("s后再进行校准"));
            assertEquals("-0.25", config.getMinStandard());
        } finally {
            config.setMinStandard(min);
            config.setMaxStandard(max);
        }
    }
}
