/*
 * Robolectric test of the project manager's delete rule, plus helpers the other screen tests
 * share. insert writes a row through a bus database, and addTask builds a named task on top of it.
 * pick clicks a list row by task id, and onWorker runs a click with AsyncTasks on a real
 * background thread. The test opens the bus, adds two tasks and makes one of them current.
 * Deleting the current task must be refused, while deleting the other must ask for confirmation
 * and then remove both the list row and the stored row.
 */
package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.widget.ListView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.dialog.DialogTip;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectManagerActivityTest {

    /** A row written into one of the bus's databases, as the app's components write them. */
    static void insert(String db, String table, final ContentValues values) {
        // The callback ignores position and returns values for any row it is asked for.
        // Strategy.REPLACE is the conflict rule passed, so a repeated key is written over rather
        // than rejected.
        CanBus.Instance().getDb().getDb(db).insert(new SqlParam.Builder(table).build(), 0, 1, Strategy.REPLACE,
                new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int position) {
                        return values;
                    }
                });
    }

    /**
     * Only the id and the name are set; the name is what screens show, for example addTask("L1")
     * shows 任务L1.
     */
    static void addTask(String id) {
        TaskModel task = new TaskModel();
        task.setSiteIntervalId(id);
        task.setName("任务" + id);
        insert("DB_BASE", "TaskModel", task.getContentValues());
    }

    /** Taps the list row of the task with this id (tests share the app's database, so rows add up). */
    static int pick(ListView list, String id) {
        // Reads rows through getItem, so the adapter must hold TaskModel items. The first matching
        // row is clicked and its position returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((TaskModel) list.getAdapter().getItem(i)).getSiteIntervalId())) {
                // performItemClick with a null view calls the list's item listener with this
                // position and id, as a tap would.
                list.performItemClick(null, i, i);
                return i;
            }
        }
        throw new AssertionError("no task " + id);
    }

    /**
     * Runs click with the screen's AsyncTasks on a worker thread, as on a device. Until the UI
     * thread takes their results, list must hold the rows it was last told of (else its next
     * layout throws).
     */
    static void onWorker(ListView list, Runnable click) throws InterruptedException {
        // A single worker thread runs the screen's AsyncTasks one at a time, in the order they
        // were submitted.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(worker);
        try {
            click.run();
            // shutdown lets queued tasks finish but accepts no new ones. awaitTermination then
            // waits up to 10 seconds, and the test fails if the tasks are still running.
            worker.shutdown();
            assertTrue(worker.awaitTermination(10, TimeUnit.SECONDS));
            // getCount is the count the ListView last took from its adapter, so equality means the
            // adapter's data was not changed behind the list's back.
            assertEquals(list.getCount(), list.getAdapter().getCount());
        } finally {
            // Restores inline execution, which the other tests expect, even when the click or an
            // assertion throws.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        }
    }

    /** The current task is kept; another one is deleted once the tip is confirmed. */
    @Test
    public void deletesOnlyOtherTasks() {
        CanBus.Instance().open();
        addTask("p1");
        addTask("p2");
        // Logs in a user and makes p1 the current task, the one the screen must refuse to delete.
        SysOperator.init("u");
        SysOperator.setSiteIntervalId("p1");
        ProjectManagerActivity activity = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_task_projectManager);
        // Taken after setup, because rows from earlier tests share the database and the starting
        // count is not known in advance.
        int before = list.getAdapter().getCount();

        pick(list, "p1");
        activity.findViewById(R.id.btn_delete_projectManager).performClick();
        assertEquals("当前任务不能删除", ShadowToast.getTextOfLatestToast());

        pick(list, "p2");
        activity.findViewById(R.id.btn_delete_projectManager).performClick();
        CompactionActivity_HTest.shown(activity, DialogTip.class).getView()
                .findViewById(R.id.btn_confirm_tipDialog).performClick();
        // One row fewer in the list, and no stored row for p2, show the delete reached both the
        // list and the table.
        assertEquals(before - 1, list.getAdapter().getCount());
        assertEquals(0, new TaskDaoImpl().queryCount(new SqlParam.Builder("TaskModel")
                .selection("SiteIntervalId = ?", new String[]{"p2"}).build()));
    }
}
