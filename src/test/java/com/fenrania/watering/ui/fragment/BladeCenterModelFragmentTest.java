/*
 * The tests open CalibrationActivity and click rows of its list to show the blade pages. A pile
 * arriving through onActivityResult opens DialogCoordParam, and confirming the dialog writes
 * antenna install offsets, computed with SINS.Param, into the page. One test also goes through
 * PileLibraryActivity and its AddPileDialog, storing through PilePointDaoImpl. Every click that
 * commits a fragment or shows a dialog is followed by idling the main looper, so the fragment or
 * dialog exists before it is looked up by index or tag.
 */
package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.activity.CalibrationActivity;
import com.fenrania.watering.ui.activity.PileLibraryActivity;
import com.fenrania.watering.ui.dialog.AddPileDialog;
import com.fenrania.watering.ui.dialog.DialogCoordParam;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BladeCenterModelFragmentTest {

    /**
     * Casting to TextView also covers the EditText fields the pages use.
     */
    private static void set(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Reads a field's text, such as a formatted number.
     */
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
        // setup() takes the activity through create, start and resume, so its list and pages are
        // laid out.
        CalibrationActivity activity = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.lv_calibration_table_cfg)).performItemClick(null, 3, 3);
        // Lets the fragment transaction started by the row click commit.
        shadowOf(Looper.getMainLooper()).idle();
        // The page for row 3 sits at index 1 of the fragment list, matching the row - 2 mapping in
        // the next test.
        BladeCenterModelFragment page = (BladeCenterModelFragment) activity.getSupportFragmentManager().getFragments().get(1);
        View v = page.getView();
        set(v, R.id.et_currentX_gps_model, "100.00");
        set(v, R.id.et_currentY_gps_model, "200.00");
        set(v, R.id.et_currentH_gps_model, "10.00");
        set(v, R.id.et_mouldAngle_gps_model, "30.00");
        set(v, R.id.et_degreeX_gps_model, "1.00");
        set(v, R.id.et_degreeY_gps_model, "2.00");
        // The pile carries design X 101, Y 202 and H 8, which differ from the current position so
        // the dialog's two sides can be told apart.
        PilePointModel pile = new PilePointModel();
        pile.setPileName("P1");
        pile.setDesignX(101);
        pile.setDesignY(202);
        pile.setDesignH(8);
        // Request code 1 with the pile under the library's simple class name mimics what the
        // library returns.
        page.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(PileLibraryActivity.class.getSimpleName(), pile));
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog is found by its tag only after the looper has run.
        DialogCoordParam dialog = (DialogCoordParam) activity.getSupportFragmentManager().findFragmentByTag("DialogCoordParam");
        View d = dialog.getView();
        // The destination shows the pile's design X to four decimals, and the source shows the
        // typed current X.
        assertEquals("101.0000", text(d, R.id.et_dstX_coordParam));
        assertEquals("100.0000", text(d, R.id.et_srcX_coordParam));
        set(d, R.id.et_dstZ_coordParam, "");
        // A blank destination Z must keep the dialog open and toast.
        d.findViewById(R.id.btn_confirm_coordParam).performClick();
        assertTrue(dialog.isAdded());
        assertEquals("请填写完整的数值", ShadowToast.getTextOfLatestToast());

        set(d, R.id.et_dstZ_coordParam, "8");
        set(d, R.id.et_dstX_coordParam, "105");
        // Confirms with the edited X of 105, not the pile's 101, so the offsets must follow the
        // edit.
        d.findViewById(R.id.btn_confirm_coordParam).performClick();
        // Source and destination are passed as Y, X, H (200, 100, 10 and 202, 105, 8), and the
        // angles as degree X, degree Y and mould angle (1, 2, 30).
        double[] p = SINS.Param(new double[]{200, 100, 10}, new double[]{202, 105, 8}, new double[]{1, 2, 30});
        // The page shows p[0] as right, p[1] as front and p[2] as up, each to two decimals.
        assertEquals(DecimalConvert.numberFormat(p[0], "0.00"), text(v, R.id.et_gnssright_dropmachine_model));
        assertEquals(DecimalConvert.numberFormat(p[1], "0.00"), text(v, R.id.et_gnssfront_dropmachine_model));
        assertEquals(DecimalConvert.numberFormat(p[2], "0.00"), text(v, R.id.et_gnssup_dropmachine_model));
    }

    /**
     * Resetting first keeps a toast from an earlier step from passing the assertion.
     */
    private static void refusesPile(Fragment page) {
        ShadowToast.reset();
        // The page answers even a cancelled result with no intent with the refusal toast while
        // position or tilt is missing.
        page.onActivityResult(1, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无定位或倾角数据", ShadowToast.getTextOfLatestToast());
    }

    /**
     * On the center, left and right blade pages, a pile coming back from the library before the
     * board has filled the position, or (tilt method) the inclinometer the tilt, is refused.
     */
    @Test
    public void pileBeforePositionOrTiltIsRefused() {
        // One activity serves all three pages, so each later page is opened from the same list.
        CalibrationActivity activity = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        // Rows 3 to 5 are the center, left and right blade pages, found at fragment indexes 1 to
        // 3.
        for (int row = 3; row <= 5; row++) {
            ((ListView) activity.findViewById(R.id.lv_calibration_table_cfg)).performItemClick(null, row, row);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = activity.getSupportFragmentManager().getFragments().get(row - 2);
            View v = page.getView();
            ((NiceSpinner) v.findViewById(R.id.sp_method_dropmachine_model)).setSelectedIndex(0);
            refusesPile(page); // no position yet
            // Every position field, including H2 and the mould angle, is filled, but degree X and
            // Y stay blank, so only the tilt is missing.
            for (int id : new int[]{R.id.et_currentX_gps_model, R.id.et_currentY_gps_model,
                    R.id.et_currentH_gps_model, R.id.et_currentH2_gps_model, R.id.et_mouldAngle_gps_model}) {
                set(v, id, "1.00");
            }
            refusesPile(page); // position, but no tilt
        }
        // None of the refusals may have opened the parameter dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DialogCoordParam"));
    }

    /**
     * 计算 opens 桩库; its 添加 refuses a pile without 排数, stores a whole one, lists it, and the
     * tapped pile goes back with RESULT_OK.
     */
    @Test
    public void pileAddedInLibraryIsStoredAndHandedBack() {
        CalibrationActivity activity = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.lv_calibration_table_cfg)).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        View v = activity.getSupportFragmentManager().getFragments().get(1).getView();
        // This button starts the library for a result; the intent it sent is reused to build the
        // library.
        v.findViewById(R.id.btn_gnssSetting_dropmachine_model).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        PileLibraryActivity library = Robolectric.buildActivity(PileLibraryActivity.class, request).setup().get();

        library.findViewById(R.id.btn_add_pileLibrary).performClick();
        // Lets the add dialog's transaction commit so it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        AddPileDialog dialog = (AddPileDialog) library.getSupportFragmentManager().findFragmentByTag("AddPileDialog");
        View d = dialog.getView();
        // Submitting the empty form must fail first on the missing 排数.
        d.findViewById(R.id.btn_addPile_inputDialog).performClick();
        assertEquals("排数不能为空", ShadowToast.getTextOfLatestToast());
        set(d, R.id.et_row_inputDialog, "2");
        set(d, R.id.et_sequence_inputDialog, "5");
        set(d, R.id.et_pileName_inputDialog, "ADD-P25");
        set(d, R.id.et_mailage_value_inputDialog, "120.5");
        set(d, R.id.et_designX_inputDialog, "3012.5");
        set(d, R.id.et_designY_inputDialog, "5001.25");
        set(d, R.id.et_designH_inputDialog, "8.5");
        // With every field filled, the add goes through.
        d.findViewById(R.id.btn_addPile_inputDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A successful add dismisses the dialog.
        assertFalse(dialog.isAdded());
        // Exactly one stored row matches name, 排数, sequence and mileage, and has a UUID even
        // though none was typed.
        assertEquals(1, new PilePointDaoImpl().queryCount(new SqlParam.Builder("PilePointModel")
                .selection("PileName = ? AND Row = ? AND Sequence = ? AND MileValue = ? AND UUID IS NOT NULL",
                        new String[]{"ADD-P25", "2", "5", "120.5"}).build()));

        ListView list = library.findViewById(R.id.lv_pile_pileLibrary);
        // Each list item's text starts with the pile name and a space; the loop has no bound of
        // its own and relies on the added pile being listed.
        int row = 0;
        while (!String.valueOf(list.getAdapter().getItem(row)).startsWith("ADD-P25 ")) row++;
        shadowOf(list).performItemClick(row);
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        PilePointModel picked = shadowOf(library).getResultIntent().getParcelableExtra(PileLibraryActivity.class.getSimpleName());
        assertEquals("ADD-P25", picked.getPileName());
        // The design values must come through the parcel unchanged, hence zero tolerance.
        assertEquals(3012.5, picked.getDesignX(), 0);
        assertEquals(5001.25, picked.getDesignY(), 0);
        assertEquals(8.5, picked.getDesignH(), 0);
    }
}
