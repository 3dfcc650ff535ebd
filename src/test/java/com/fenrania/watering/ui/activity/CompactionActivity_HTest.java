package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.dialog.AddTaskDialog;
import com.fenrania.watering.ui.dialog.DialogMenu;
import com.fenrania.watering.ui.dialog.DialogTaskList;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The main screen after login (the bus opened as the launcher does), no task server configured.
 * The activity is never destroyed here: its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class CompactionActivity_HTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CanBus.Instance().open();
        // no current task (another test may have left one): the screen starts idle
        SysOperator.setSiteIntervalId(null);
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** 新建任务 with a layer and an elevation: the task, named material + layer, is saved locally and shown. */
    @Test
    public void addTaskSavesAndShowsIt() {
        CompactionActivity_H main = Robolectric.buildActivity(CompactionActivity_H.class).setup().get();
        main.findViewById(R.id.btn_addtask_bulldozer).performClick();
        View dialog = shown(main, AddTaskDialog.class).getView();
        ((EditText) dialog.findViewById(R.id.et_layer_addTaskDialog)).setText("3");
        ((EditText) dialog.findViewById(R.id.et_elevation_addTaskDialog)).setText("12.5");
        // the first material of the base database's Material table
        String name = ((TextView) dialog.findViewById(R.id.ns_material_addTaskDialog)).getText() + "第3层";
        dialog.findViewById(R.id.btn_confirm_addTaskDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(name, ((TextView) main.findViewById(R.id.tv_taskName_bulldozer)).getText().toString());
        assertEquals(1, new TaskDaoImpl().queryCount(new SqlParam.Builder("TaskModel")
                .selection("Name = ? AND Elevation = ?", new String[]{name, "12.5"}).build()));
    }

    /** 任务列表 lists the local tasks; picking one makes it the task on screen. */
    @Test
    public void taskListPicksTask() {
        ProjectManagerActivityTest.addTask("L1");
        CompactionActivity_H main = Robolectric.buildActivity(CompactionActivity_H.class).setup().get();
        main.findViewById(R.id.btn_tasklist_bulldozer).performClick();
        ProjectManagerActivityTest.pick((ListView) shown(main, DialogTaskList.class).getView()
                .findViewById(R.id.lv_content_listDialog), "L1");
        assertEquals("任务L1", ((TextView) main.findViewById(R.id.tv_taskName_bulldozer)).getText().toString());
    }

    /** 菜单 → 项目管理 opens the project manager. */
    @Test
    public void menuOpensProjectManager() {
        CompactionActivity_H main = Robolectric.buildActivity(CompactionActivity_H.class).setup().get();
        main.findViewById(R.id.btn_menu_bulldozer).performClick();
        shown(main, DialogMenu.class).getView().findViewById(R.id.btn_project_menuDialog).performClick();
        assertEquals(ProjectManagerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
