/*
 * Pages and searches the edges of one task on TaskManagerActivity. It uses helpers from
 * ProjectManagerActivityTest: addTask creates task "9", insert writes 40 EdgeModel rows into
 * DB_BASE, pick selects the task in the task list, and onWorker wraps the clicks that change the
 * edge list. The main looper is idled after each action before counts and page labels are read. A
 * second, fresh screen checks that the query mode starts in page mode again.
 */
package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.po.EdgeModel;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerActivityTest {

    /**
     * 40 edges of the picked task: two pages of 20, one found by name; the list changes
     * on the UI thread only. Reopened, the screen is back in page mode.
     */
    @Test
    public void pagesAndFindsEdgesOfTask() throws Exception {
        // AsyncTasks run inline, so each query has finished when its click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CanBus.Instance().open();
        ProjectManagerActivityTest.addTask("9");
        // Edges E1 to E40 (UUIDs e1 to e40) all belong to task "9", so 20 per page gives exactly
        // two pages.
        for (int i = 1; i <= 40; i++) {
            EdgeModel edge = new EdgeModel();
            edge.setUUID("e" + i);
            edge.setName("E" + i);
            edge.setSiteIntervalId("9");
            ProjectManagerActivityTest.insert("DB_BASE", "EdgeModel", edge.getContentValues());
        }
        TaskManagerActivity activity = Robolectric.buildActivity(TaskManagerActivity.class).setup().get();
        ProjectManagerActivityTest.pick((ListView) activity.findViewById(R.id.lv_TaskList), "9");
        shadowOf(Looper.getMainLooper()).idle();
        ListView edges = activity.findViewById(R.id.lv_edge_task);
        TextView page = activity.findViewById(R.id.tv_edge_page);
        assertEquals("任务9", ((TextView) activity.findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals(20, edges.getAdapter().getCount());
        assertEquals("第1页/共2页", page.getText().toString());

        // The next-page click goes through onWorker with the edge list. The list is read only
        // after the main looper has run what was posted to it.
        ProjectManagerActivityTest.onWorker(edges, () -> activity.findViewById(R.id.btn_edge_nextpage).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, edges.getAdapter().getCount());
        assertEquals("第2页/共2页", page.getText().toString());

        ((NiceSpinner) activity.findViewById(R.id.ns_edge_querycondition)).setSelectedIndex(1);
        ((EditText) activity.findViewById(R.id.et_edge_querycontent)).setText("E7");
        ProjectManagerActivityTest.onWorker(edges, () -> activity.findViewById(R.id.btn_edge_query).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, edges.getAdapter().getCount());

        // reopened, the screen queries in 页码 mode, as its spinner shows
        TaskManagerActivity again = Robolectric.buildActivity(TaskManagerActivity.class).setup().get();
        ProjectManagerActivityTest.pick((ListView) again.findViewById(R.id.lv_TaskList), "9");
        ((EditText) again.findViewById(R.id.et_edge_querycontent)).setText("2");
        again.findViewById(R.id.btn_edge_query).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, ((ListView) again.findViewById(R.id.lv_edge_task)).getAdapter().getCount());
    }
}
