/*
 * Robolectric tests drive the coordinate screens the way a user would. ProjectionActivity writes
 * the parameters held in Convertor.mDatumPar to the dam file on back, and Convertor.init reads
 * them back from that file. PointCorrectionActivity starts PileLibraryActivity for a result, and
 * the test hands the picked pile back to it by hand. Both tests use state that lives beyond one
 * activity (the static datum, the dam file and the CanBus database). The first test therefore
 * copies and restores what it changes, and setUp initialises the app-wide helpers before each
 * test.
 */
package com.fenrania.watering.ui.activity.coord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.activity.PileLibraryActivity;
import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;

import org.angmarch.views.NiceSpinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import ZHD.Coordlib.struct.ZHDDatumPar;

/**
 * The projection and point correction screens, and the pile library they pick from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoordActivityTest {

    @Before
    public void setUp() {
        // The activities rely on the ActivityManager being set up, so it is initialised before
        // every test rather than once.
        ActivityManager.init();
        // Toasts go through ToastUtil, which needs the application context; without this,
        // ShadowToast would have no text to report.
        ToastUtil.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Casts the view to EditText, so it fails with ClassCastException if the id names some other
     * kind of view.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A two-parallel Lambert projection typed in shows its rows and, on back, is what the dam file
     * gives the next start.
     */
    @Test
    public void projectionSavedOnBack() {
        // Keeps the shared static datum so the finally block can put it back for later tests.
        ZHDDatumPar original = Convertor.mDatumPar;
        // The Gson round trip gives the screen its own copy to edit, so the kept object is not
        // changed by the typing below.
        Convertor.mDatumPar = new Gson().fromJson(new Gson().toJson(original), ZHDDatumPar.class);
        try {
            ProjectionActivity activity = Robolectric.setupActivity(ProjectionActivity.class);
            ((NiceSpinner) activity.findViewById(R.id.sp_projection_projection_coord)).setSelectedIndex(7);
            // Index 7 is the two-parallel model: the second-latitude row must show and the
            // plane-altitude row must stay hidden.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_secondLat_projection_coord).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.ll_planeAlt_projection_coord).getVisibility());
            type(activity, R.id.et_centerlmeridian_projection_coord, "117");
            type(activity, R.id.et_firstLat_projection_coord, "30");
            // The degrees:minutes text is read as 40 + 30/60 = 40.5, the value checked after
            // reload.
            type(activity, R.id.et_secondLat_projection_coord, "40:30");
            // Back is what saves the typed projection to the dam file.
            activity.findViewById(R.id.ll_back).performClick();

            // A blank datum ensures that every value asserted below can only have come from the
            // file that Convertor.init reads.
            Convertor.mDatumPar = new ZHDDatumPar();
            Convertor.init(activity);
            assertEquals(7, Convertor.mDatumPar.getProjModel());
            assertEquals(117, Convertor.mDatumPar.PPs.getLo(), 0);
            assertEquals(30, Convertor.mDatumPar.PPs.getB1(), 0);
            // A small tolerance is allowed because 40.5 is produced by the minutes conversion
            // rather than typed.
            assertEquals(40.5, Convertor.mDatumPar.PPs.getB2(), 1e-9);
        } finally {
            Convertor.mDatumPar = original;
            // Removes the dam file so no later start picks up this test's projection.
            new File(AppEnvironment.getDamPath()).delete();
        }
    }

    /**
     * Builds a pile whose UUID equals its name and whose design Y is X + 1; for example,
     * pile("LIB-B7", 200) gives X 200 and Y 201.
     */
    private static PilePointModel pile(String name, double x) {
        PilePointModel pile = new PilePointModel();
        pile.setUUID(name);
        pile.setPileName(name);
        pile.setDesignX(x);
        pile.setDesignY(x + 1);
        return pile;
    }

    /**
     * 选桩校正 opens the pile library; the pile found by name there comes back to the correction
     * screen, which has no fixed mould position on this bus to correct against.
     */
    @Test
    public void pilePickedInLibraryReturnsToCorrection() {
        // The database must be open before the DAO can insert.
        CanBus.Instance().getDb().open();
        // REPLACE keeps a rerun from failing on the same UUIDs already being stored.
        new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.REPLACE,
                Arrays.asList(pile("LIB-A1", 100), pile("LIB-B7", 200)));
        PointCorrectionActivity correction = Robolectric.setupActivity(PointCorrectionActivity.class);
        correction.findViewById(R.id.btn_correct_correction_coord).performClick();
        // The library is built from the exact intent the correction screen sent, so it sees the
        // same extras.
        Intent request = shadowOf(correction).getNextStartedActivityForResult().intent;

        PileLibraryActivity library = Robolectric.buildActivity(PileLibraryActivity.class, request).setup().get();
        // "LIB-B" matches LIB-B7 but not LIB-A1, so exactly one row should remain.
        type(library, R.id.et_query_pileLibrary, "LIB-B");
        library.findViewById(R.id.btn_query_pileLibrary).performClick();
        ListView list = library.findViewById(R.id.lv_pile_pileLibrary);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        Intent data = shadowOf(library).getResultIntent();
        // The pile travels under the library's simple class name as the extra key.
        PilePointModel picked = data.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
        assertEquals("LIB-B7", picked.getPileName());
        assertEquals(200, picked.getDesignX(), 0);
        // Robolectric does not carry the result between activities, so it is delivered to the
        // correction screen by hand.
        shadowOf(correction).receiveResult(request, Activity.RESULT_OK, data);
        // The main looper is run until idle so that work the result handler posts has shown its
        // toast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前未固定", ShadowToast.getTextOfLatestToast());
    }
}
