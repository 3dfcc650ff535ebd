/*
 * Drives the first calibration page through a CalibrationActivity built by Robolectric, reading
 * and writing the process-wide ConfigUtil instance. The first test saves the stored display mode
 * and address, forces the mode to true, and clicks through the page's switch and save button. It
 * then checks what reaches ConfigUtil, and its finally block writes the saved values back so later
 * tests start from the same settings. The second test opens another page from the list, recreates
 * the activity and checks that the fragment manager holds only the first page again.
 */
package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.activity.CalibrationActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 网页模式, the first calibration page: the switch shows the address row in web mode; the switch
 * and the address are saved together.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayFragmentTest {

    @Test
    public void webModeNeedsAnAddressAndSavesIt() {
        ConfigUtil config = ConfigUtil.getInstance();
        // Both values are read before anything changes so the finally block can put them back even
        // if an assertion fails.
        boolean mode = config.getDisplayMode();
        String url = config.getDisplayUrl();
        CanBus.Instance().open();
        // The page is built with mode true, in which the address row starts GONE. After the switch
        // and a valid save the stored mode is false, so in this code false goes with the visible
        // address row.
        config.setDisplayMode(true);
        try {
            CalibrationActivity activity = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
            View v = activity.getSupportFragmentManager().getFragments().get(0).getView();
            assertEquals(View.GONE, v.findViewById(R.id.ll_displayFragment).getVisibility());
            v.findViewById(R.id.rl_switch_display_fragment).performClick(); // map -> web
            assertEquals(View.VISIBLE, v.findViewById(R.id.ll_displayFragment).getVisibility());
            TextView et = v.findViewById(R.id.et_url_displayFragment);
            // An empty address is refused with a toast, and the stored mode stays true: flipping
            // the switch alone is never persisted.
            et.setText("");
            v.findViewById(R.id.btn_save_displayFragment).performClick();
            assertEquals("请输入完整Url地址", ShadowToast.getTextOfLatestToast());
            assertEquals(true, config.getDisplayMode());

            // Once an address is present, one save writes both the flipped mode (false) and the
            // address.
            et.setText("http://127.0.0.1:8202/#/f1");
            v.findViewById(R.id.btn_save_displayFragment).performClick();
            assertFalse(config.getDisplayMode());
            assertEquals("http://127.0.0.1:8202/#/f1", config.getDisplayUrl());
        } finally {
            config.setDisplayMode(mode);
            config.setDisplayUrl(url);
        }
    }

    /** After another page was opened and the screen recreated (a rotation), only the first page is there. */
    @Test
    public void recreatedScreenShowsOnlyTheFirstPage() {
        CanBus.Instance().open();
        ActivityController<CalibrationActivity> screen = Robolectric.buildActivity(CalibrationActivity.class).setup();
        ((ListView) screen.get().findViewById(R.id.lv_calibration_table_cfg)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() tears the activity down and rebuilds it as a configuration change would. The
        // check below expects the restored fragment manager to hold one page, and that page to be
        // a DisplayFragment.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = screen.get().getSupportFragmentManager().getFragments();
        assertEquals(1, pages.size());
        assertTrue(pages.get(0) instanceof DisplayFragment);
    }
}
