/*
 * Exercises SettingActivity's left-hand list and its legend page. row() finds a row index by
 * label, legendPage() clicks 图例设置 and returns the LegendFragment's view, and add() fills the two
 * range fields and presses 添加. The tests click rows into device screens and page fragments, then
 * use the legend page's 默认, recolour, 修改, 保存, 添加 and delete buttons, checking toasts, adapter
 * counts, the Legend table and the main screen's legend. setUp opens CanBus before each test,
 * ahead of any activity being built.
 */
package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.dialog.DialogMenu;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.fenrania.watering.ui.activity.device.UploadDeviceActivity;
import com.fenrania.watering.ui.fragment.LegendFragment;
import com.fenrania.watering.ui.fragment.LoginFragment;
import com.fenrania.watering.ui.fragment.ProjectInfoFragment;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.dao.impl.LegendDaoImpl;
import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        CanBus.Instance().open();
    }

    /**
     * Scans the adapter and compares each item to label with equals, so the adapter must hold the
     * label strings themselves. With duplicate labels the first match wins, and a missing label
     * fails the test with an AssertionError instead of returning -1.
     */
    static int row(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * A device row opens its settings screen; a page row replaces the page on the right, the page
     * shown before staying added but hidden.
     */
    @Test
    public void rowsOpenDeviceScreensAndSwitchPages() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_setting_table_cfg);

        int upload = row(list, activity.getString(R.string.upload_device_setting));
        // The click passes a null view, and the position doubles as the row id.
        list.performItemClick(null, upload, upload);
        assertEquals(UploadDeviceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        int project = row(list, activity.getString(R.string.projectInfo));
        list.performItemClick(null, project, project);
        // Fragment transactions are posted to the main looper, so it is run before the fragment
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment login = null, info = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) login = f;
            if (f instanceof ProjectInfoFragment) info = f;
        }
        // Both fragments must still be in the manager: the earlier page is hidden, not removed.
        assertTrue(login.isHidden());
        assertFalse(info.isHidden());
        assertNotNull(info.getView().findViewById(R.id.btn_download_site_project));
    }

    /**
     * 菜单 → 设置 → 图例设置: 默认 fills ranges 0~1 … 11~12; a row recoloured through the RGB bars
     * and 修改 is saved with the rest by 保存; back on the main screen the legend of 累计流量图层
     * lists the twelve ranges, as wide as the widest of them on a screen of density 1.5.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void legendPageSavesTheAllFlowmeterLegend() {
        // AsyncTasks run inline on the calling thread, so the legend's loads and saves finish
        // before the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SysOperator.setSiteIntervalId(null);
        ActivityController<CompactionActivity_H> screen = Robolectric.buildActivity(CompactionActivity_H.class).setup();
        CompactionActivity_H main = screen.get();
        main.findViewById(R.id.btn_menu_bulldozer).performClick();
        // Opens the menu dialog and presses its 设置 button, which starts SettingActivity. The main
        // screen is then paused and stopped, as it would be once covered.
        CompactionActivity_HTest.shown(main, DialogMenu.class).getView().findViewById(R.id.btn_setting_menuDialog).performClick();
        screen.pause().stop();
        // The settings screen is built from the intent the main screen started, so it receives
        // whatever that intent carries.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View page = legendPage(activity);
        ListView list = page.findViewById(R.id.colorList);

        page.findViewById(R.id.btnDefault).performClick();
        assertEquals(12, list.getAdapter().getCount());
        // Index 2 is the third range 默认 created, 2~3, so the single recoloured row saved below
        // must be named "2-3".
        list.performItemClick(null, 2, 2);
        ((SeekBar) page.findViewById(R.id.seekBarR)).setProgress(10);
        ((SeekBar) page.findViewById(R.id.seekBarG)).setProgress(20);
        ((SeekBar) page.findViewById(R.id.seekBarB)).setProgress(30);
        // 修改 gives the selected row the bar colour rgb(10, 20, 30). 保存 then writes all twelve
        // rows.
        page.findViewById(R.id.btnAlter).performClick();
        page.findViewById(R.id.btnSave).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Reads back only the legend rows whose LegendType is the ALLFLOWMETER index. Exactly one
        // of them may carry the new colour.
        List<LegendModel> saved = new LegendDaoImpl().query(new SqlParam.Builder("Legend")
                .selection("LegendType = ?", new String[]{String.valueOf(LayerTypeEnum.ALLFLOWMETER.getIndex())})
                .build());
        assertEquals(12, saved.size());
        int recoloured = 0;
        for (LegendModel model : saved) {
            if (model.getLegendColor() == Color.rgb(10, 20, 30)) {
                assertEquals("2-3", model.getLegendName());
                recoloured++;
            }
        }
        assertEquals(1, recoloured);

        // Coming back to the foreground, the main screen must show the 累计流量 layer and a legend
        // built from the saved rows.
        screen.restart().resume();
        assertEquals(main.getString(R.string.bulldozer_allflowmeter_layer),
                ((TextView) main.findViewById(R.id.tv_layer_bulldozer)).getText().toString());
        ListView shown = main.findViewById(R.id.legend_bulldozer).findViewById(R.id.colorList);
        assertEquals(12, shown.getAdapter().getCount());
        View third = shown.getAdapter().getView(2, null, shown);
        assertEquals("2-3", ((TextView) third.findViewById(R.id.text_count)).getText().toString());

        // The legend is as wide as its widest row (already in pixels at this density).
        shadowOf(Looper.getMainLooper()).idle();
        int widest = 0;
        for (int i = 0; i < 12; i++) {
            View item = shown.getAdapter().getView(i, null, shown);
            // A measure spec of 0 is UNSPECIFIED, so each row takes its natural width. The legend
            // must then be the widest row plus the list's horizontal padding plus 5 px; for
            // example, a widest row of 90 with padding 4 and 4 gives 103.
            item.measure(0, 0);
            widest = Math.max(widest, item.getMeasuredWidth());
        }
        assertEquals(widest + shown.getPaddingLeft() + shown.getPaddingRight() + 5,
                main.findViewById(R.id.legend_bulldozer).getMeasuredWidth());
    }

    /** 图例设置 picked from the settings list: the legend page shown. */
    static View legendPage(SettingActivity activity) {
        ListView rows = activity.findViewById(R.id.lv_setting_table_cfg);
        int legend = row(rows, "图例设置");
        rows.performItemClick(null, legend, legend);
        return CompactionActivity_HTest.shown(activity, LegendFragment.class).getView();
    }

    static void add(View page, String start, String end) {
        ((TextView) page.findViewById(R.id.etNum)).setText(start);
        ((TextView) page.findViewById(R.id.etNumEnd)).setText(end);
        page.findViewById(R.id.btnAdd).performClick();
    }

    /**
     * 图例设置's 添加 puts a range after the last one or into a gap, starting at the previous end as
     * 保存 needs; one lying wholly inside an earlier range is refused.
     */
    @Test
    public void legendAddedRangesJoinTheirNeighboursAndSave() {
        // Built directly, without the main screen, because only the legend page's own add and save
        // rules are checked here.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View page = legendPage(activity);
        ListView list = page.findViewById(R.id.colorList);
        page.findViewById(R.id.btnDefault).performClick();

        // 0~0 lies wholly inside the default 0~1, so it is refused and the count stays 12.
        add(page, "0", "0");
        assertEquals("该数之间存在重复定义的数，请检查后重新定义", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getCount());
        // 12~15 starts where the last default range ends, so it is appended, making 13 rows.
        add(page, "12", "15");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(13, list.getAdapter().getCount());

        // With index 5 selected, three deletes take the count from 13 to 10, as the 11 after the
        // next add shows. This opens the gap that 7~8 and then 5~7 fill, so 保存 still accepts the
        // rows.
        list.performItemClick(null, 5, 5);
        for (int i = 0; i < 3; i++) {
            page.findViewById(R.id.btnDelete).performClick();
        }
        add(page, "7", "8");
        assertEquals(11, list.getAdapter().getCount());
        add(page, "5", "7");
        assertEquals(12, list.getAdapter().getCount());
        page.findViewById(R.id.btnSave).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
