package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.fenrania.watering.ui.activity.SettingActivity;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransducerFragmentTest {

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Encoder calibration from the settings list: the pulse length is the real length over the
     * encoder span (a negative count is refused), and saving stores it with the base count.
     */
    @Test
    public void unitLengthFromEncoderSpanIsSaved() {
        CanBus.Instance().open();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_setting_table_cfg);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("编码校准".equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View v = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TransducerFragment) v = f.getView();
        }
        type(v, R.id.et_startEncode_transducerFragment, "-1");
        type(v, R.id.et_endEncode_transducerFragment, "1124");
        type(v, R.id.et_length_transducerFragment, "8");
        v.findViewById(R.id.btn_caculate_transducerFragment).performClick();
        assertEquals(activity.getString(R.string.toast_big_0), ShadowToast.getTextOfLatestToast());

        type(v, R.id.et_startEncode_transducerFragment, "100");
        v.findViewById(R.id.btn_caculate_transducerFragment).performClick();
        assertEquals("0.0078125000", ((TextView) v.findViewById(R.id.et_unit_transducerFragment)).getText().toString());
        type(v, R.id.et_base_transducerFragment, "100");
        v.findViewById(R.id.btn_save_transducerFragment).performClick();
        assertEquals(0.0078125f, ConfigUtil.getInstance().getEncoderUnit(), 0f);
        assertEquals(100, ConfigUtil.getInstance().getEncoderBase());
    }
}
