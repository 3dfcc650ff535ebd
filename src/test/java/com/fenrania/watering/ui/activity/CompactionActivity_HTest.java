/*
 * Robolectric tests of the compaction main screen. They cover creating a task locally or on an
 * HTTP task server, choosing a task from the list, opening the project manager from the menu, and
 * drawing the level gauge. Each test builds the activity with setup(), clicks real views, and
 * drains the main looper so dialog fragments are attached before they are looked up. AsyncTasks
 * run inline and the bus is opened before every test. Configuration and server wiring a test
 * changes are put back in finally blocks, because the ConfigUtil and CanBus singletons outlive a
 * test.
 */
package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpStandIn;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The main screen after login (the bus opened as the launcher does), no task server configured
 * unless a test says so.
 * The activity is never destroyed here: its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class CompactionActivity_HTest {

    @Before
    public void setUp() {
        // Runs every AsyncTask on the calling thread, so database work started by a click has
        // finished when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Opens the bus singleton whose databases both the screen and the DAOs used in the
        // assertions read.
        CanBus.Instance().open();
        // no current task (another test may have left one): the screen starts idle
        SysOperator.setSiteIntervalId(null);
    }

    /**
     * Drains the main looper first, since fragment transactions commit asynchronously. Returns the
     * first attached fragment of the type, and fails the test rather than returning null when none
     * is shown. The other screen tests reuse it.
     */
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
        // setup() runs create, start and resume, so the views exist and are laid out before they
        // are clicked.
        CompactionActivity_H main = Robolectric.buildActivity(CompactionActivity_H.class).setup().get();
        main.findViewById(R.id.btn_addtask_bulldozer).performClick();
        View dialog = shown(main, AddTaskDialog.class).getView();
        ((EditText) dialog.findViewById(R.id.et_layer_addTaskDialog)).setText("3");
        ((EditText) dialog.findViewById(R.id.et_elevation_addTaskDialog)).setText("12.5");
        // the first material of the base database's Material table
        String name = ((TextView) dialog.findViewById(R.id.ns_material_addTaskDialog)).getText() + "第3层";
        dialog.findViewById(R.id.btn_confirm_addTaskDialog).performClick();
        // Lets the dialog's result reach the activity and update the task title before the title
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(name, ((TextView) main.findViewById(R.id.tv_taskName_bulldozer)).getText().toString());
        // Counts local TaskModel rows that match both the name and the typed elevation; exactly
        // one shows the task was saved once with those values.
        assertEquals(1, new TaskDaoImpl().queryCount(new SqlParam.Builder("TaskModel")
                .selection("Name = ? AND Elevation = ?", new String[]{name, "12.5"}).build()));
    }

    /** With the task server (its stand-in): 新建任务 creates the task there and 任务列表 lists it from there. */
    @Test
    public void taskCreatedOnServerIsListed() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        // The server is closed when the try block ends, even if an assertion fails.
        try (HttpStandIn web = new HttpStandIn("{}")) {
            // The address and the HTTP mode are both set before initTaskServer, so it rebuilds the
            // task connection from the new configuration.
            config.setTaskSerial("127.0.0.1", web.port);
            config.setTaskTrans(DeviceTransEnum.HTTP);
            CanBus.Instance().getSsm().initTaskServer();
            // Done before the activity is built, so the screen starts with the task server already
            // set up.
            HttpStandIn.connected(CanBus.Instance().getSsm().get("SSM_TASK"), "SSM_TASK");
            CompactionActivity_H main = Robolectric.buildActivity(CompactionActivity_H.class).setup().get();
            main.findViewById(R.id.btn_addtask_bulldozer).performClick();
            View dialog = shown(main, AddTaskDialog.class).getView();
            ((EditText) dialog.findViewById(R.id.et_layer_addTaskDialog)).setText("4");
            ((EditText) dialog.findViewById(R.id.et_elevation_addTaskDialog)).setText("8.5");
            String name = ((TextView) dialog.findViewById(R.id.ns_material_addTaskDialog)).getText() + "第4层";
            dialog.findViewById(R.id.btn_confirm_addTaskDialog).performClick();
            // Reads the title field from the JSON body of the POST the server received on the
            // create path; it must equal the material-plus-layer name.
            assertEquals(name, web.received("POST", "/dam/Task/create").getAsJsonObject().get("title").getAsString());

            main.findViewById(R.id.btn_tasklist_bulldozer).performClick();
            ListView list = shown(main, DialogTaskList.class).getView().findViewById(R.id.lv_content_listDialog);
            // Exactly one row shows the list came from the server, which knows only the task just
            // created, and not from the local table that other tests fill.
            assertEquals(1, list.getAdapter().getCount());
            int row = ProjectManagerActivityTest.pick(list, "1"); // the id the server gave it
            assertEquals(name, ((TaskModel) list.getAdapter().getItem(row)).getName());
            // Elevation is compared as a float within 1e-6, so the typed 8.5 must survive the
            // round trip through the server.
            assertEquals(8.5f, ((TaskModel) list.getAdapter().getItem(row)).getElevation(), 1e-6f);
        } finally {
            // Restores CLOSE and rebuilds the task server, so later tests start without one.
            config.setTaskTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initTaskServer();
        }
    }

    /** 任务列表 lists the local tasks; picking one makes it the task on screen. */
    @Test
    public void taskListPicksTask() {
        // Inserted before the activity starts, so the list's first load already contains it.
        ProjectManagerActivityTest.addTask("L1");
        CompactionActivity_H main = Robolectric.buildActivity(CompactionActivity_H.class).setup().get();
        main.findViewById(R.id.btn_tasklist_bulldozer).performClick();
        ProjectManagerActivityTest.pick((ListView) shown(main, DialogTaskList.class).getView()
                .findViewById(R.id.lv_content_listDialog), "L1");
        // The screen shows the task's name, which addTask builds as 任务 plus the id.
        assertEquals("任务L1", ((TextView) main.findViewById(R.id.tv_taskName_bulldozer)).getText().toString());
    }

    /** 菜单 → 项目管理 opens the project manager. */
    @Test
    public void menuOpensProjectManager() {
        CompactionActivity_H main = Robolectric.buildActivity(CompactionActivity_H.class).setup().get();
        main.findViewById(R.id.btn_menu_bulldozer).performClick();
        shown(main, DialogMenu.class).getView().findViewById(R.id.btn_project_menuDialog).performClick();
        // getNextStartedActivity returns the intent the menu fired; only its target class is
        // checked, and the activity itself is not launched.
        assertEquals(ProjectManagerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The gauge's marks keep one scale for the 皮标校准 bounds -0.06~0.02 and -0.02~0.06. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gaugeScaleFollowsTheWiderBound() {
        // Saves the current bounds so finally can restore them, since ConfigUtil is shared across
        // tests.
        ConfigUtil config = ConfigUtil.getInstance();
        String min = config.getMinStandard(), max = config.getMaxStandard();
        // marks[i] counts the black pixels drawn for the i-th pair of bounds.
        int[] marks = new int[2];
        try {
            for (int i = 0; i < 2; i++) {
                // Pass 0 uses -0.06~0.02 and pass 1 its mirror -0.02~0.06. Both pairs span 0.08
                // and share the widest magnitude, 0.06.
                config.setMinStandard(i == 0 ? "-0.06" : "-0.02");
                config.setMaxStandard(i == 0 ? "0.02" : "0.06");
                // A fresh activity for each pass, so the gauge is created with the bounds just
                // set.
                View gauge = Robolectric.buildActivity(CompactionActivity_H.class).setup().get()
                        .findViewById(R.id.bv_left_bulldozer);
                // NATIVE graphics mode makes draw() render real pixels; the bitmap has the gauge's
                // laid-out size.
                Bitmap bmp = Bitmap.createBitmap(gauge.getWidth(), gauge.getHeight(), Bitmap.Config.ARGB_8888);
                gauge.draw(new Canvas(bmp));
                for (int x = 0; x < bmp.getWidth(); x++) {
                    for (int y = 0; y < bmp.getHeight(); y++) {
                        if (bmp.getPixel(x, y) == Color.BLACK) marks[i]++;
                    }
                }
            }
        } finally {
            config.setMinStandard(min);
            config.setMaxStandard(max);
        }
        // A positive count rules out two empty drawings passing the equality check trivially.
        assertTrue(marks[1] > 0);
        // Equal counts show that both pairs drew marks on the same scale.
        assertEquals(marks[0], marks[1]);
    }
}
