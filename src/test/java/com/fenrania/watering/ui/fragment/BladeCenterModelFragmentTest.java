package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.activity.CalibrationActivity;
import com.fenrania.watering.ui.activity.PileLibraryActivity;
import com.fenrania.watering.ui.dialog.DialogCoordParam;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BladeCenterModelFragmentTest {

    private static void set(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A pile picked from the library opens the parameter dialog with the current position and the
     * pile's design point; a blank value keeps it open, and the confirmed (edited) values give the
     * antenna install offsets.
     */
    @Test
    public void pickedPileCalibratesInstallOffsets() {
        CalibrationActivity activity = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.lv_calibration_table_cfg)).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        BladeCenterModelFragment page = (BladeCenterModelFragment) activity.getSupportFragmentManager().getFragments().get(1);
        View v = page.getView();
        set(v, R.id.et_currentX_gps_model, "100.00");
        set(v, R.id.et_currentY_gps_model, "200.00");
        set(v, R.id.et_currentH_gps_model, "10.00");
        set(v, R.id.et_mouldAngle_gps_model, "30.00");
        set(v, R.id.et_degreeX_gps_model, "1.00");
        set(v, R.id.et_degreeY_gps_model, "2.00");
        PilePointModel pile = new PilePointModel();
        pile.setPileName("P1");
        pile.setDesignX(101);
        pile.setDesignY(202);
        pile.setDesignH(8);
        page.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(PileLibraryActivity.class.getSimpleName(), pile));
        shadowOf(Looper.getMainLooper()).idle();

        DialogCoordParam dialog = (DialogCoordParam) activity.getSupportFragmentManager().findFragmentByTag("DialogCoordParam");
        View d = dialog.getView();
        assertEquals("101.0000", text(d, R.id.et_dstX_coordParam));
        assertEquals("100.0000", text(d, R.id.et_srcX_coordParam));
        set(d, R.id.et_dstZ_coordParam, "");
        d.findViewById(R.id.btn_confirm_coordParam).performClick();
        assertTrue(dialog.isAdded());
        assertEquals("请填写完整的数值", ShadowToast.getTextOfLatestToast());

        set(d, R.id.et_dstZ_coordParam, "8");
        set(d, R.id.et_dstX_coordParam, "105");
        d.findViewById(R.id.btn_confirm_coordParam).performClick();
        double[] p = SINS.Param(new double[]{200, 100, 10}, new double[]{202, 105, 8}, new double[]{1, 2, 30});
        assertEquals(DecimalConvert.numberFormat(p[0], "0.00"), text(v, R.id.et_gnssright_dropmachine_model));
        assertEquals(DecimalConvert.numberFormat(p[1], "0.00"), text(v, R.id.et_gnssfront_dropmachine_model));
        assertEquals(DecimalConvert.numberFormat(p[2], "0.00"), text(v, R.id.et_gnssup_dropmachine_model));
    }
}
